package bale.yaowoo.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.dialog.CustomProgressDialog;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.request.Request;

import java.util.Map;

/**
 * What BaseActivity gives screens, for fragments: the HTTP client and executor (ready from
 * onAttach), requests, the progress dialog and the initView, initData, setEvent order.
 */
public abstract class BaseFragment extends Fragment {

	public LiteHttpClient client;

	public HttpAsyncExecutor httpAsyncExecutor;

	public CustomProgressDialog progressDialog;

	public TextView titleView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		client = LiteHttpClient.newApacheHttpClient(activity);
		httpAsyncExecutor = HttpAsyncExecutor.newInstance(client);
	}

	protected void initViewEvent() {
		initView();
		initData();
		setEvent();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setEvent();

	/** With no network a toast says so; the request is still built and returned. */
	protected Request getRequest(Map<String, String> params) {
		if (CommontUtils.getNetType() == Constants.NET_TYPE_NONE) {
			CommontUtils.showToast("网络好像出问题了，请检查一下网络");
		}
		return CommontUtils.getRequest(params);
	}

	public void showProgressDialog() {
		// One dialog at a time, as in BaseActivity.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.show();
		}
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
