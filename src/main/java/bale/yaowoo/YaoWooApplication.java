/*
 * Sets up the process-wide application object. On creation it stores itself in a static field,
 * initialises the TuSdk and JPush SDKs, caches the screen metrics, configures ImageLoader,
 * registers the device ID as the JPush alias and starts GetLocationService. It holds shared photo,
 * user and talk models that screens reach through getInstance() and the getters and setters. It
 * also offers helpers that post delayed broadcasts on a Handler; activities such as
 * FragmentTabActivity listen for these broadcasts.
 */
package bale.yaowoo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.model.TalkModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.service.GetLocationService;
import bale.yaowoo.util.Constants;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

public class YaoWooApplication extends Application
{

    /** Application对象 **/
    private static YaoWooApplication instatce;

    /**
     * Built as a field, so it is bound to the looper of the thread that constructs the
     * application, and every delayed broadcast runnable runs there.
     */
    private  Handler handler = new Handler();

    /**
     * Shared holders stay null until a caller uses the matching setter; the getters return
     * whatever was last set, with no copying.
     */
    private List<PhotoModel> photos;

    private UserModel userModel;

    private TalkModel talkModel;

    //手机分辨率宽
    public int windowsWidth;

    //手机分辨率高
    public int windowsHeight;

    //手机屏幕密度
    public float windowsDensity;
    
    public void setPhotos(List<PhotoModel> photos){
    	this.photos = photos;
    }
    
    @Override
	public void onCreate() {
		super.onCreate();
		// Must be assigned before getWindowsWH and initImageLoader, because both read the static
		// field rather than this.
		instatce = this;

        TuSdk.init(this, "YOUR_TUSDK_APP_KEY");


        JPushInterface.init(this);
        getWindowsWH();
        initImageLoader();

        // Reads the device ID from TelephonyManager and registers it as this device's JPush alias,
        // with no tags.
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        JPushInterface.setAliasAndTags(this,imei,null,null);
        // The location service is started here at process start; FragmentTabActivity starts it
        // again when it creates its data.
        Intent intent=new Intent();
        intent.setClass(this, GetLocationService.class);
        startService(intent);
	}

    /**
     * Fills the public windowsWidth, windowsHeight and windowsDensity fields from the default
     * display's metrics.
     */
    private void getWindowsWH(){

        WindowManager manager = (WindowManager)instatce.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        windowsWidth = dm.widthPixels;
        windowsHeight = dm.heightPixels;
        windowsDensity = dm.density;
    }



    private void initImageLoader() {
        int memoryCacheSize;

        // Uses integer division on the per-app memory class. For example, memClass 64 gives 8 MB,
        // and memClass 20 gives 2 MB because the remainder is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memClass = ((ActivityManager) instatce
                    .getSystemService(Context.ACTIVITY_SERVICE))
                    .getMemoryClass();
            // 使用可用内存的1/8作为图片缓存
            memoryCacheSize = (memClass / 8) * 1024 * 1024;
        } else {
            // 10M
            memoryCacheSize = 1024 * 1024 * 10;
        }

        // Images are cached on disk under Constants.CACHETH, with MD5-derived file names and a 50
        // MB size setting.
        File cacheDir = StorageUtils.getOwnCacheDirectory(instatce, Constants.CACHETH);
        UnlimitedDiskCache uddc = new UnlimitedDiskCache(cacheDir);
        // Uses one worker thread at below-normal priority, with LIFO ordering, so the most
        // recently requested image is loaded first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                instatce)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(uddc)// 自定义缓存路径
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 MB
                .memoryCacheSize(memoryCacheSize) // 缓存的最大值 !!1/8 of app memory is reasonable
                .threadPoolSize(1)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)//  LIFO（后进先出） FIFO（先进先出）
                .build();

        // Must run before any ImageLoader.getInstance() display call elsewhere in the app.
        ImageLoader.getInstance().init(config);// 全局初始化此配置
    }



    /** 获取Application对象 **/
    public static YaoWooApplication getInstance()
	{
		return instatce;
	}


	public List<PhotoModel> getPhotos(){
		return photos;
	}

	public void setUserModel(UserModel userModel){
        this.userModel = userModel;
    }

    public UserModel getUserModel(){
        return userModel;
    }


    /**
     * The login broadcast is posted after 500 ms; the logout, add and home-change broadcasts wait
     * 200 ms and the delete broadcast waits 300 ms.
     */
    public void sendLoginBoardCast(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Constants.LOGINACTION);
                sendBroadcast(intent);
            }
        },500);
    }

    public void sendLoginOutBoardCast(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Constants.LOGINOUTACTION);
                sendBroadcast(intent);
            }
        },200);

    }


    public void sendAddDynamic(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Constants.ADDDYNAMIC);
                sendBroadcast(intent);
            }
        },200);
    }

    /**
     * Sends HOMECHANGE with index 0; while FragmentTabActivity is resumed, its receiver switches
     * its tab host to the first tab.
     */
    public void toFrist(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Constants.HOMECHANGE);
                intent.putExtra(Constants.HOMEEVENT,0);
                sendBroadcast(intent);
            }
        },200);
    }


    public void sendDelDynamic(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Constants.DELDYNAMIC);
                sendBroadcast(intent);
            }
        },300);
    }


    public TalkModel getTalkModel(){
        return talkModel;
    }

    public void setTalkModel(TalkModel talkModel){
        this.talkModel = talkModel;
    }

}
