/*
 * Runs a keyword search and shows the results as a grouped list whose groups are all expanded.
 * Pressing Enter with non-empty text sends the query to the search action, shows a progress dialog
 * and hides the keyboard. A successful reply is parsed into SearchModel items and handed to
 * SearchAdapter; every group is then expanded, the list scrolls to the top and it takes the place
 * of the placeholder image. Group clicks are swallowed so groups cannot collapse, text changes
 * scroll the list back to the top, and the cancel view closes the screen.
 */
package bale.yaowoo.activtiy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.adapter.SearchAdapter;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.SearchModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.widget.view.EditTextDel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditTextDel inputView;
    private ExpandableListView expandableListView;
    private ImageView defView;
    private SearchAdapter searchAdapter;
    private InputMethodManager inputManager;
    private TextView cancelView;
    private Gson gson = new Gson();
    /**
     * TypeToken captures the generic List<SearchModel> type, which a plain class literal cannot
     * express; the same gson and type are reused for every request.
     */
    private Type type = new TypeToken<List<SearchModel>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setEvent() {
        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter with a non-empty trimmed keyword starts a search and is
                // consumed. Every other event returns false, including the key-down of Enter, so
                // ordinary typing still reaches the field.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    String keyword = inputView.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            getSearchData(keyword);
                            // The keyboard is hidden only when the input method manager reports
                            // itself active.
                            if (inputManager.isActive()) {
                                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        inputView.setTextChangeListner(listener);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes every group click, so the groups that getSearchData
                // expands stay open.
                return true;
            }
        });
        cancelView.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchAdapter = new SearchAdapter(getContext());
        expandableListView.setAdapter(searchAdapter);
    }

    @Override
    protected void initView() {
        defView = (ImageView) findViewById(R.id.search_def);
        expandableListView = (ExpandableListView) findViewById(R.id.search_list);
        inputView = (EditTextDel) findViewById(R.id.search_input);
        // A null indicator removes the default expand arrow from group rows.
        expandableListView.setGroupIndicator(null);
        cancelView = (TextView) findViewById(R.id.search_cancel);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    private void getSearchData(String keyword) {
        // The dialog is stopped on both reply paths, including when the body fails to parse as
        // JSON.
        showProgressDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("query", keyword);
        Request request = getRequest(map);
        request.addUrlParam("m", "member");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "search");
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus hs, NameValuePair[] headers) {
                try {
                    ResultModel resultModel = res.getObject(ResultModel.class);
                    if (resultModel != null) {
                        if (resultModel.getResult() == 1) {
                            // A non-null list replaces the adapter's contents. The placeholder is
                            // hidden and the list shown on the first results, and nothing in this
                            // class reverses that.
                            List<SearchModel> searchModels = gson.fromJson(resultModel.getData(), type);
                            if (searchModels != null) {
                                defView.setVisibility(View.GONE);
                                expandableListView.setVisibility(View.VISIBLE);
                                searchAdapter.setValue(searchModels);
                                searchAdapter.notifyDataSetChanged();
                                // Groups are expanded after notifyDataSetChanged so that the count
                                // reflects the new data; with 3 groups, indexes 0, 1 and 2 are
                                // expanded.
                                int count = searchAdapter.getGroupCount();
                                for (int i = 0; i < count; i++) {
                                    expandableListView.expandGroup(i);
                                }
                                expandableListView.smoothScrollToPosition(0);
                            }
                        } else {
                            CommontUtils.showToast(resultModel.getError_msg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A JSON syntax error while parsing is caught here, so control still reaches
                    // stopProgressDialog below.
                    e.printStackTrace();
                }
                stopProgressDialog();
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                stopProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == cancelView) {
            finish();
        }
    }

    /**
     * Each text change only scrolls the list to the top; the results themselves are replaced only
     * on the next Enter.
     */
    EditTextDel.TextChangerListener listener = new EditTextDel.TextChangerListener() {
        @Override
        public void onTextChanger() {
            expandableListView.smoothScrollToPosition(0);
        }
    };
}
