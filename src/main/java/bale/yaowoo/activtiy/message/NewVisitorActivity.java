/*
 * Lists the visitors returned by the member/api/guest_list call and opens a member's profile when
 * a row is tapped. initView sets the title, the empty-state view and the disabled pull mode.
 * initData styles the list and attaches a VisitorAdapter before calling getVisitor. setEvent
 * registers this activity as item, refresh, back and title listener. getVisitor shows a progress
 * dialog, decodes the reply's data element into UserModel objects for the adapter, and closes the
 * dialog on both outcomes.
 */
package bale.yaowoo.activtiy.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.adapter.message.VisitorAdapter;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.Constants;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewVisitorActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    private PullToRefreshListView refreshListView;
    private LinearLayout.LayoutParams params;
    private VisitorAdapter visitorAdapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so view lookups made while the base class runs
        // find these views.
        setContentView(R.layout.fragment_square);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setEvent() {
        refreshListView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(this);
        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        findViewById(R.id.fragment_bg).setBackgroundColor(getResources().getColor(R.color.bg_second));
        params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 15-unit top margin is scaled by the density stored on the application object; with a
        // density of 2.0 the list starts 30 pixels down.
        params.topMargin=(int) (YaoWooApplication.getInstance().windowsDensity*15);
        refreshListView.setLayoutParams(params);
        visitorAdapter = new VisitorAdapter(getContext());
        refreshListView.setAdapter(visitorAdapter);
        getVisitor();
    }

    @Override
    protected void initView() {
        titleView.setText(R.string.title_activity_visitor);
        titleView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_square_list);
        refreshListView.setBackgroundColor(getResources().getColor(R.color.bg_second));
        refreshListView.getRefreshableView().setDividerHeight(0);
        // With the mode DISABLED, user pulls do not trigger the two refresh callbacks below.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        View emptyView=View.inflate(getContext(), R.layout.item_report_text, null);
        emptyText=(TextView) emptyView.findViewById(R.id.textView);
        refreshListView.setEmptyView(emptyView);
        emptyText.setText(R.string.fan_empty);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The parent is the inner ListView, whose getItemAtPosition returns the adapter item for
        // the tapped row, so the cast relies on VisitorAdapter handing out UserModel objects.
        UserModel userModel = (UserModel) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.setClass(getContext(), UserInfoActivity.class);
        // UserInfoActivity receives the member id under Constants.USEID as its only extra.
        intent.putExtra(Constants.USEID, userModel.getMemberid());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
        if (v==titleView) {
            // Tapping the title bar scrolls the list smoothly back to its first row.
            refreshListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    private void getVisitor() {
        // The dialog is shown here rather than in initData, so each call to getVisitor opens its
        // own dialog, which the callbacks then close.
        showProgressDialog();
        Map<String, String> map = new HashMap<String, String>();
        Request request = getRequest(map);
        request.addUrlParam("m", "member");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "guest_list");
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {

            @Override
            protected void onSuccess(Response res, HttpStatus status,
                                     NameValuePair[] headers) {
                ResultModel resultModel = res.getObject(ResultModel.class);
                // When parsing fails the adapter keeps its earlier rows; on the first load the
                // empty view with the fan_empty text stays visible.
                if (resultModel != null) {
                    Gson gson = new Gson();
                    List<UserModel> userModels = gson.fromJson(resultModel.getData(), new TypeToken<List<UserModel>>() {
                    }.getType());
                    visitorAdapter.setValue(userModels);
                    visitorAdapter.notifyDataSetChanged();
                }
                stopProgressDialog();
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                stopProgressDialog();
            }
        });
    }

}
