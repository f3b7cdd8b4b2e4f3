/*
 * Shows a full-screen list of report reasons and sends the reason the user picks to the server as
 * a report on one object. The reasons come from a cached JSON string read once during
 * construction, and the adapter reads that same reasonList for its row count and row text. Callers
 * set the object id through repotrId and setModuleId before showPopup, because sendReport reads
 * both fields when a row is tapped. A tap on a row or on cancel closes the window, and only a row
 * tap fires the request.
 */
package bale.yaowoo.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.util.CommontUtils;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPopup extends PopupWindow {

    private LiteHttpClient client;
    private View view;
    private List<String> reasonList;
    private ListView listView;
    private TextView cancel;
    /**
     * Sent as the objectid parameter; it holds whatever repotrId last stored, and nothing here
     * sets it.
     */
    private String reportId;
    private Context mContext;
    /**
     * Sent as the moduleid parameter, so a popup whose setModuleId is never called reports module
     * 0.
     */
    private int moduleId = 0;
    private HttpAsyncExecutor httpAsyncExecutor;


    public ReportPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ReportPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReportPopup(Context context) {
        super(context);
        initView(context);
    }

    public void repotrId(String id) {
        this.reportId = id;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }


    /**
     * The reasons are loaded before the adapter is attached, so the first getCount already sees
     * them. If the cache is empty or unusable, reasonList stays null and the list shows no rows.
     */
    private void initView(Context context) {
        // One client and executor per popup, so each report request made by this instance runs
        // through the same executor.
        client = LiteHttpClient.newApacheHttpClient(context);
        httpAsyncExecutor = HttpAsyncExecutor.newInstance(client);
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.popup_report_choose, null);
        listView = (ListView) view.findViewById(R.id.report_list);
        cancel = (TextView) view.findViewById(R.id.report_cancel);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        getRepotrList();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setAdapter(new ReportAdapter());
        // Any touch that reaches the root view closes the window; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Rows exist only when reasonList has entries, so the position always indexes
                // into it.
                sendReport(reasonList.get(position));
            }
        });
    }

    /**
     * Builds the request from CommontUtils.getRequest with an empty map, then adds the m, c and a
     * parameters that route it to the report call, plus the object id, module id and reason text.
     */
    private void sendReport(String reason) {
        Request request = CommontUtils.getRequest(new HashMap<String, String>());
        request.addUrlParam("m", "system");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "report");
        request.addUrlParam("objectid", reportId);
        // The int is turned into text by concatenation, so moduleId 3 becomes the parameter value
        // "3".
        request.addUrlParam("moduleid", "" + moduleId);
        request.addUrlParam("reason", reason);
        // The thanks toast appears before the request is even queued, so the user sees it whatever
        // the server answers.
        CommontUtils.showToast("谢谢您的支持！");
        // Both handlers are empty, so neither a success nor a failure changes what the user sees.
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus status, NameValuePair[] nvps) {

            }

            @Override
            protected void onFailure(Response res, HttpException e) {

            }
        });
    }


    public void showPopup() {
        showAtLocation(this.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Fills reasonList only when the cached JSON has result equal to 1, taking the strings stored
     * under the keys "1" to "4" of its data object.
     */
    private void getRepotrList() {
        String cache = CommontUtils.getReport();
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONObject object = new JSONObject(cache);
                if (object.optInt("result", 0) == 1) {
                    reasonList = new ArrayList<>();
                    object = object.getJSONObject("data");
                    // The loop runs for i = 1, 2, 3 and 4, so a full read gives exactly four
                    // reasons in key order.
                    for (int i = 1; i < 5; i++) {
                        reasonList.add(object.getString("" + i));
                    }

                }
            } catch (JSONException e) {
                // If result is 1 but a key such as "3" is absent, getString throws here after "1"
                // and "2" were added, so the list keeps those two and the popup shows two rows.
                e.printStackTrace();
            }
        }
    }

    class ViewHolder {
        TextView textView;
    }

    /**
     * Row count and row text both come from the outer reasonList, which is filled once in
     * initView.
     */
    class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reasonList == null ? 0 : reasonList.size();
        }

        /**
         * getItem and getItemId give no real data; the click handler reads the reason by position
         * from reasonList instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their TextView in a ViewHolder tag, so findViewById runs only
            // when a row view is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report_text, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(reasonList.get(position));
            return convertView;
        }
    }

}
