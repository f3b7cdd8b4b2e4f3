/*
 * Startup screen that either walks a first-time user through four swipeable guide images with dot
 * indicators, or shows the logo or a cached launch ad for a delay before opening
 * FragmentTabActivity. initView must fill the view fields before initData and setEvent use them,
 * and getLaunchInfo must load the cached ad settings before initData branches on them. In parallel
 * it fetches report types and settings from the server; the settings reply stores flags and option
 * lists, caches the next launch ad and runs the version check. That check can cancel the delayed
 * start posted on mHandler and show an update dialog instead.
 */
package bale.yaowoo.activtiy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.model.LaunchModel;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.VersionModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.util.ImageLoaderUtil;
import bale.yaowoo.util.UpdateManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Kept in a field so the upgrade button's listener can pass the parsed version to
     * updateManager after the dialog closes.
     */
    private VersionModel versionModel;
    private ViewPager viewPager;
    private ImageView logoView;
    /**
     * True when the "setting" preferences have no stored false for "isFrist", which selects the
     * guide instead of the logo or ad.
     */
    public boolean isFrist;
    private UpdateManager updateManager;
    /**
     * Index of the dot currently disabled to mark the selected page; addDotView resets it to 0.
     */
    private int lastPosition;
    private List<ImageView> dotList;
    private LinearLayout dotLayout;
    /**
     * Launch ad settings read from the "login" preferences at startup; later compared with the
     * server's copy to decide whether to prefetch a newer image.
     */
    private LaunchModel luanchInfo;
    private FrameLayout viewLayout;
    private ImageView adView;
    /**
     * The "setting" preferences file, opened in initData and shared by the guide's last page and
     * every settings saver below.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate, so the views exist whenever the find
        // calls in initView run.
        setContentView(R.layout.activity_welcome);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setEvent() {
        // The listener is attached on every launch, but pages are only selected once the guide
        // adapter is set on first launch.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 滑动指示事件
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // The dots are hidden on the last of the four pages, where tapping the image leaves
            // the guide.
            if (position == dotList.size() - 1) {
                dotLayout.setVisibility(View.GONE);
            } else {
                dotLayout.setVisibility(View.VISIBLE);
            }
            // The new page's dot is disabled and the previous one re-enabled; for example, swiping
            // from page 1 to 2 disables child 2, enables child 1 and stores 2.
            dotLayout.getChildAt(position).setEnabled(false);
            dotLayout.getChildAt(lastPosition).setEnabled(true);
            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * 加载数据
     */
    @Override
    protected void initData() {
        // A missing "isFrist" key defaults to true, so a fresh install shows the guide.
        preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        isFrist = preferences.getBoolean("isFrist", true);
        // Launch info must be loaded here, before the branch below reads it and before the
        // settings reply compares cache times against it.
        getLaunchInfo();
        getReportInfo();
        getSetting();
        // On first launch no start is posted; only a tap on the last guide page leaves the screen.
        if (isFrist) {
            logoView.setVisibility(View.GONE);
            viewLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new WelcomeAdapter());
            addDotView();
        } else {
            logoView.setVisibility(View.VISIBLE);
            viewLayout.setVisibility(View.GONE);
            // isshow defaults to 0, so no ad is shown until a settings reply has saved one.
            if (luanchInfo.getIsshow() == 1) {
                ImageLoader.getInstance().displayImage(luanchInfo.getSource(), adView, ImageLoaderUtil.getInstance().getTransparentOptions());
                adView.setVisibility(View.VISIBLE);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling the pending start stops FragmentTabActivity from opening on
                        // top of the ad's target screen.
                        mHandler.removeCallbacks(startActivity);
                        CommontUtils.getIntent(getContext(), luanchInfo.getType(), luanchInfo.getData());
                        finish();
                    }
                });
                logoView.setVisibility(View.GONE);
                // showtime is in seconds: a stored 3 posts the start after 3000 ms; a stored 0
                // starts almost at once.
                mHandler.postDelayed(startActivity, luanchInfo.getShowtime() * 1000);
            } else {
                // Without an ad the logo stays for waitTime, 5000 ms.
                mHandler.postDelayed(startActivity, waitTime);
            }
        }
        // Created after the requests are sent; showDialog needs it when a settings reply asks for
        // an update.
        updateManager = new UpdateManager(getContext());
    }

    /**
     * Builds four dots to match the adapter's four pages, each 15 dp square, so density 2.0 gives
     * 30 px, with 10 px raw side margins.
     */
    private void addDotView() {
        int dotSize = (int) (15 * YaoWooApplication.getInstance().windowsDensity);
        dotList = new ArrayList<ImageView>(4);
        for (int i = 0; i < 4; i++) {
            ImageView pointImageView = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.setMargins(10, 0, 10, 0);
            pointImageView.setLayoutParams(lp);
            pointImageView.setBackgroundResource(R.drawable.selector_point_style);
            dotList.add(pointImageView);
            dotLayout.addView(pointImageView);
        }
        lastPosition = 0;
        // Page 0 starts selected, so its dot starts disabled, matching lastPosition.
        dotLayout.getChildAt(0).setEnabled(false);
    }

    /**
     * 得到控件
     */
    @Override
    protected void initView() {
        adView = (ImageView) findViewById(R.id.welcome_ad);
        logoView = (ImageView) findViewById(R.id.logo);
        viewPager = (ViewPager) findViewById(R.id.welcome_view_pager);
        dotLayout = (LinearLayout) findViewById(R.id.welcome_view_dot_layout);
        viewLayout = (FrameLayout) findViewById(R.id.viewpager_layout);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * 启动Activity
     */
    Runnable startActivity = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(getContext(), FragmentTabActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Fixed four-page guide whose page count must stay equal to the dot count in addDotView.
     */
    class WelcomeAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by the inflated root that instantiateItem returns, so identity
            // comparison finds it.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates a fresh layout and picks its guide image by position.
            View imageLayout = LayoutInflater.from(getContext()).inflate(R.layout.header_image, null);
            ImageView imgView = (ImageView) imageLayout.findViewById(R.id.trends_ad_layout);
            imgView.setScaleType(ScaleType.CENTER_CROP);
            imgView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int id = 0;
            if (position == 0) {
                id = R.mipmap.guide_1;
            }
            if (position == 1) {
                id = R.mipmap.guide_2;
            }
            if (position == 2) {
                id = R.mipmap.guide_3;
            }
            // Only the last page is clickable: it stores isFrist false so later launches skip the
            // guide, posts the start after 200 ms and finishes.
            if (position == 3) {
                id = R.mipmap.guide_4;
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        preferences.edit().putBoolean("isFrist", false).commit();
                        mHandler.postDelayed(startActivity, 200);
                        finish();
                    }
                });
            }
            imgView.setImageResource(id);
            ((ViewPager) container).addView(imageLayout, 0);
            return imageLayout;
        }
    }

    /**
     * Created during construction on the main thread, so the posted start runs on the main thread.
     */
    private Handler mHandler = new Handler();
    private int waitTime = 5000;

    /**
     * 版本检测
     */
    private void checkVersion() {
        Map<String, String> param = new HashMap<String, String>();
        Request request = getRequest(param);
        request.addUrlParam("m", "system");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "check_version");
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response response, HttpStatus status, NameValuePair[] nameValuePairs) {
                ResultModel result = response.getObject(ResultModel.class);
                if (result != null) {
                    showDialog(result.getData().toString());
                }

            }

            @Override
            protected void onFailure(Response response, HttpException e) {
            }
        });

    }

    /**
     * 弹出提示对话框
     */
	private void showDialog(String data) {
		Gson gson = new Gson();
		versionModel = gson.fromJson(data, new TypeToken<VersionModel>() {}.getType());
		// With needupdate 0 nothing changes and the already posted start goes ahead.
		if (versionModel.getNeedupdate() != 0) {
			mHandler.removeCallbacks(startActivity);
			if (versionModel.getForce() == 1) {
				updateManager.showDownloadDialog(versionModel);
			} else {// 不强制更新,让用户选择更新
				AlertDialog.Builder builder = CommontUtils.resolveDialogTheme(getContext());
				builder.setTitle("新消息");
				builder.setMessage(versionModel.getMsg());
				builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateManager.showDownloadDialog(versionModel);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining restores the start with a 500 ms delay and closes this screen.
						mHandler.postDelayed(startActivity, 500);
						finish();
					}
				});
				builder.show();
			}
		}
	}

    /**
     * 获取举报内容
     */
    private void getReportInfo() {
        Map<String, String> param = new HashMap<String, String>();
        Request request = getRequest(param);
        request.addUrlParam("m", "system");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "report_type");
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response response, HttpStatus status, NameValuePair[] nameValuePairs) {
                String data = response.getString();
                CommontUtils.saveReportInfo(data);
            }

            @Override
            protected void onFailure(Response response, HttpException e) {
            }
        });
    }

    /**
     * 获取其他配置
     */
    private void getSetting() {
        Map<String, String> param = new HashMap<String, String>();
        Request request = getRequest(param);
        request.addUrlParam("m", "system");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "setting");
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response response, HttpStatus status, NameValuePair[] nameValuePairs) {
                ResultModel result = response.getObject(ResultModel.class);
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result.getData().toString());
                        JSONObject profile = object.getJSONObject("profile");
                        JSONObject basic = object.getJSONObject("basic");
                        JSONObject push = object.getJSONObject("push");
                        // Push flags and the basic strings are saved first, so they survive even
                        // if "flag" or a later part is missing; optString stores an empty string
                        // for absent keys.
                        savePush(push);
                        saveSettingString("logout_tips", basic.optString("logout_tips"));
                        saveSettingString("tips", basic.optString("tips"));
                        saveSettingString("home_title", basic.optString("home_title"));
                        saveSettingString("homepage", basic.optString("homepage"));
                        // optJSONObject yields null for a missing logintype, which saveFalg
                        // ignores, while a missing flag throws and skips the version check and ad
                        // caching.
                        saveFalg(basic.optJSONObject("logintype"));
                        saveFalg(basic.getJSONObject("flag"));
                        showDialog(object.getString("version"));
                        saveAddInfo(object.getJSONObject("adinfo").getString("launch"));

                        long updatetime = profile.getLong("lastupdatetime");
                        // The option lists are rewritten only when the server's lastupdatetime is
                        // newer than the stored one; with nothing stored the comparison is against
                        // 0.
                        if (updatetime > getSettingTime()) {
                            JSONArray height = profile.getJSONArray("height");
                            saveHeight(height.toString());
                            JSONArray bwh = profile.getJSONArray("bwh");
                            saveBwh(bwh.toString());
                            JSONArray location = profile.getJSONArray("localtion");
                            saveLocaltion(location.toString());
                            JSONArray job = profile.getJSONArray("job");
                            saveJob(job.toString());
                            // The time is saved last, so if any list is missing the stored time
                            // stays old and the lists are retried on the next launch.
                            saveSettingTime(updatetime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFailure(Response response, HttpException e) {
            }
        });
    }

    private void saveSettingString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Copies every key of the object into the "setting" preferences as a string, in one commit; a
     * null object writes nothing.
     */
    private void saveFalg(JSONObject object) {
        if (object != null) {
            try {
                Editor edit = preferences.edit();
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = object.getString(key);
                    edit.putString(key, value);
                }
                edit.commit();
                edit.clear();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void savePush(JSONObject object) {
        if (object != null) {
            // Each missing *_unpush field is saved as 0.
            CommontUtils.saveAlertState("bite", object.optInt("bite_unpush", 0));
            CommontUtils.saveAlertState("fans", object.optInt("fans_unpush", 0));
            CommontUtils.saveAlertState("notice", object.optInt("notice_unpush", 0));
            CommontUtils.saveAlertState("comment", object.optInt("comment_unpush", 0));
        }
    }

    /**
     * 保存最近更新时间
     */
    private void saveSettingTime(long updatetime) {
        preferences.edit().putLong("lastupdatetime", updatetime).commit();
    }

    /**
     * 上次更新时间
     */
    private long getSettingTime() {
        // Defaults to 0 when no settings reply has been stored yet.
        return preferences.getLong("lastupdatetime", 0);
    }

    private void saveHeight(String data) {
        try {
            // MODE_PRIVATE replaces the file's contents on each call, so the file holds only the
            // latest JSON array text.
            FileOutputStream fos = openFileOutput(Constants.HEIGHT, MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveBwh(String data) {
        try {
            FileOutputStream fos = openFileOutput(Constants.BWH, MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveLocaltion(String data) {
        try {
            FileOutputStream fos = openFileOutput(Constants.LOCATION, MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveJob(String data) {
        try {
            FileOutputStream fos = openFileOutput(Constants.JOB, MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the launch ad, stores it for the next start, and prefetches its image only when the
     * source is non-empty and its cacheupdatetime is newer than the one loaded at startup.
     */
    private void saveAddInfo(String data) {
        Gson gson = new Gson();
        LaunchModel model = gson.fromJson(data, new TypeToken<LaunchModel>() {}.getType());
        saveLaunchMode(model);
        if (!TextUtils.isEmpty(model.getSource()) && (luanchInfo.getCacheupdatetime() < model.getCacheupdatetime())) {
            // No listener is given; the load runs only for its effect inside the image loader,
            // ahead of a later launch that displays this source.
            ImageLoader.getInstance().loadImage(model.getSource(), null);
        }
    }

    private void saveLaunchMode(LaunchModel model) {
        SharedPreferences preference = getSharedPreferences("login", MODE_PRIVATE);
        Editor edit = preference.edit();
        edit.putInt("showtime", model.getShowtime());
        edit.putLong("cacheupdatetime", model.getCacheupdatetime());
        edit.putInt("isshow", model.getIsshow());
        edit.putString("sourcetype", model.getSourcetype());
        edit.putInt("type", model.getType());
        edit.putString("source", model.getSource());
        // All double quotes are stripped, so a string element "abc" is stored as abc; an object
        // such as {"id":5} becomes {id:5}.
        edit.putString("data", model.getData().toString().replace("\"", ""));
        edit.commit();
        edit.clear();
    }

    private void getLaunchInfo() {
        SharedPreferences loginPreferences = getSharedPreferences("login", MODE_PRIVATE);
        luanchInfo = new LaunchModel();
        luanchInfo.setCacheupdatetime(loginPreferences.getLong("cacheupdatetime", 0));
        // The stored text comes back as a JSON string primitive, so abc round-trips as "abc",
        // while stored object text stays a string and is not rebuilt as an object.
        String string = loginPreferences.getString("data", "");
        Gson gson = new Gson();
        JsonElement data = gson.toJsonTree(string);
        luanchInfo.setData(data);
        // Defaults of 0 and empty strings mean no ad is shown and any newer server cache time
        // triggers a prefetch.
        luanchInfo.setIsshow(loginPreferences.getInt("isshow", 0));
        luanchInfo.setShowtime(loginPreferences.getInt("showtime", 0));
        luanchInfo.setSource(loginPreferences.getString("source", ""));
        luanchInfo.setSourcetype(loginPreferences.getString("sourcetype", ""));
        luanchInfo.setType(loginPreferences.getInt("type", 0));
    }
}
