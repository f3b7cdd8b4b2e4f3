/*
 * Lets a user sign in with a phone number and an SMS code. Tapping the code button checks the
 * number and posts a send_sms request; a success reply disables the button and starts a one-second
 * countdown that uses the shared handler and the time field. Tapping login posts the number and
 * code to the login action; on success the returned user data is parsed, saved through
 * CommontUtils, announced through the application's login broadcast, and the screen closes. Both
 * requests read a ResultModel envelope, where a result of 1 means success; any other reply shows
 * the server's error message, and a null envelope or transport failure shows a generic error
 * toast.
 */
package bale.yaowoo.activtiy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginByPhoneActivtiy extends BaseActivity implements View.OnClickListener {

    private EditText inputPhone;
    private EditText inputAuth;
    private Button getAuth;
    private Button loginButton;
    /**
     * Created on the thread that builds the activity, which is the main thread, so the countdown
     * runnables it runs can update the button directly.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left on the code button; getSMS resets it to 59 and refreshTime counts it down, so
     * the button shows 59, then 58, and so on down to 1.
     */
    private int time = 59;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set ahead of super.onCreate because initView's findViewById calls find
        // nothing unless this layout is already set when they run.
        setContentView(R.layout.activity_login_phone);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setEvent() {
        backView.setOnClickListener(this);
        getAuth.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        titleView.setText(R.string.login_phone_title);
        backView.setVisibility(View.VISIBLE);
        inputPhone = (EditText) findViewById(R.id.login_phone);
        inputAuth = (EditText) findViewById(R.id.login_auth_number);
        getAuth = (Button) findViewById(R.id.login_auth);
        loginButton = (Button) findViewById(R.id.login_login);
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
    public void onClick(View v) {

        // A code is requested only for a non-empty trimmed number that passes
        // CommontUtils.isPhone; otherwise the field shows the matching error and no request is
        // sent.
        if (v == getAuth) {
            String phone = inputPhone.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                if (CommontUtils.isPhone(phone)) {
                    getSMS(phone);
                } else {
                    inputPhone.setError(getString(R.string.phone_error));
                }
            } else {
                inputPhone.setError(getString(R.string.phone_null));
            }
        }

        // The code field is checked before the phone field, so if both are empty only the code
        // field is flagged; here each field is only tested for emptiness.
        if (v == loginButton) {
            String auth = inputAuth.getText().toString().trim();
            String phone = inputPhone.getText().toString().trim();
            if (!TextUtils.isEmpty(auth)) {
                if (!TextUtils.isEmpty(phone)) {
                    login(phone, auth);
                } else {
                    inputPhone.setError(getString(R.string.phone_null));
                }
            } else {
                inputAuth.setError(getString(R.string.auth_null));
            }
        }

        if (v == backView) {
            finish();
        }
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void getSMS(String phone) {
        // The body carries the number and a fixed method value, and the m, c and a URL parameters
        // select the send_sms action on the member API.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        map.put("method", "0");
        Request request = getRequest(map);
        request.addUrlParam("m", "member");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "send_sms");
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus hs, NameValuePair[] headers) {
                ResultModel resultModel = res.getObject(ResultModel.class);
                if (resultModel != null) {
                    if (resultModel.getResult() == 1) {
                        CommontUtils.showToast(getString(R.string.send_auth));
                        // Disabling the button before the countdown starts blocks repeat requests
                        // until refreshTime enables it again.
                        getAuth.setEnabled(false);
                        time = 59;
                        getAuth.setText("" + time);
                        refreshTime();
                    } else {
                        CommontUtils.showToast(resultModel.getError_msg());
                    }
                } else {
                    CommontUtils.showToast(getString(R.string.login_error));
                }
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                CommontUtils.showToast(getString(R.string.login_error));
            }
        });
    }

    /**
     * 手机号&验证码登录
     *
     * @param mobile
     * @param code
     */
    private void login(String mobile, String code) {
        // Same request shape as getSMS, but the body carries the number and the typed code, and
        // the a parameter selects the login action.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("code", code);
        Request request = getRequest(map);
        request.addUrlParam("m", "member");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "login");
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus hs, NameValuePair[] headers) {
                ResultModel resultModel = res.getObject(ResultModel.class);
                if (resultModel != null) {
                    if (resultModel.getResult() == 1) {
                        Gson gson = new Gson();
                        // A TypeToken gives Gson the UserModel type used to read the envelope's
                        // data payload.
                        Type type = new TypeToken<UserModel>() {
                        }.getType();
                        UserModel userModel = gson.fromJson(resultModel.getData(), type);
                        // The user is saved and the login broadcast is sent before finish, so both
                        // happen before the screen closes.
                        CommontUtils.saveUserInfo(userModel);
                        YaoWooApplication.getInstance().sendLoginBoardCast();
                        finish();
                    } else {
                        CommontUtils.showToast(resultModel.getError_msg());
                    }
                } else {
                    CommontUtils.showToast(getString(R.string.login_error));
                }
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                CommontUtils.showToast(getString(R.string.login_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 验证码倒计时
     */
    private void refreshTime() {
        // Each tick runs one second after the previous one. While time is above 1, the tick
        // decrements it and reposts itself, so starting from 59 the button shows 58, 57 and so on
        // down to 1. The tick that finds 1 re-enables the button, about 59 seconds after the code
        // was sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (time > 1) {
                    time--;
                    getAuth.setText("" + time);
                    handler.postDelayed(this, 1000);
                } else {
                    // At the end the button gets its prompt text back and is clickable again, and
                    // because nothing is reposted the chain of ticks stops here.
                    getAuth.setEnabled(true);
                    getAuth.setText(getString(R.string.input_phone_auth));
                    handler.removeCallbacks(this);
                }
            }
        }, 1000);
    }
}
