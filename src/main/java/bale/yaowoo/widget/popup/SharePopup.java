/*
 * Presents a full-screen share menu with buttons for several social platforms, a copy-link button,
 * and rows for delete, resend and report. The host builds it, calls initData with the social
 * service before setShareModel, then sets the flags and calls showDialog, where the flags decide
 * which rows are visible. Each click closes the menu and is routed by comparing the clicked view
 * with the stored buttons. Platform clicks share through the controller, copy and report read the
 * current ShareModel, and delete and resend go back to the host through OnShareListener.
 */
package bale.yaowoo.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.model.ShareModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.util.YaoWooSnsPostListener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class SharePopup extends PopupWindow implements View.OnClickListener {

    /**
     * These three flags and talkState persist between shows, and showDialog reads them each time
     * it runs.
     */
    private boolean isLoginUser = false;
    private boolean isDynamic = false;
    private boolean isSetting = false;


    private View mMenuView;
    private LinearLayout weChat, wxcircle, weibo, qzone, qq, link, forwardLayout, resendLayout, reportLayout, delLayout;
    private TextView cancel;
    private Context mContext;
    private UMSocialService mController;
    private ShareModel model;
    private OnShareListener shareListener;
    /**
     * Created once in initView and reused; each report click sets the module and object id again
     * before showing it.
     */
    private ReportPopup reportPopup;
    private int talkState;


    public void setShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public SharePopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SharePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public SharePopup(Context context) {
        super(context);
        initView(context);
    }


    /**
     * Both flags are set together; showDialog hides delete and resend unless isDynamic is true,
     * and hides report when isLoginUser is true.
     */
    public void setIsLoginUser(boolean isLoginUser, boolean isDynamic) {
        this.isLoginUser = isLoginUser;
        this.isDynamic = isDynamic;
    }

    public void setIsSetting(boolean isSetting) {
        this.isSetting = isSetting;
    }

    public void setTalkState(int state) {
        talkState = state;
    }


    private void initView(Context context) {
        mContext = context;
        reportPopup = new ReportPopup(mContext);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_share, null);
        weChat = (LinearLayout) mMenuView.findViewById(R.id.share_popup_wechat);
        wxcircle = (LinearLayout) mMenuView.findViewById(R.id.share_popup_wxcircle);
        weibo = (LinearLayout) mMenuView.findViewById(R.id.share_popup_weibo);
        qq = (LinearLayout) mMenuView.findViewById(R.id.share_popup_qq);
        qzone = (LinearLayout) mMenuView.findViewById(R.id.share_popup_qzone);
        link = (LinearLayout) mMenuView.findViewById(R.id.share_popup_link);
        cancel = (TextView) mMenuView.findViewById(R.id.share_popup_cancle);
        forwardLayout = (LinearLayout) mMenuView.findViewById(R.id.share_popup_forward_layout);
        resendLayout = (LinearLayout) mMenuView.findViewById(R.id.share_popup_resend_layout);
        delLayout = (LinearLayout) mMenuView.findViewById(R.id.share_popup_del_layout);
        reportLayout = (LinearLayout) mMenuView.findViewById(R.id.share_popup_report_layout);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // The 0x77 alpha gives a partly transparent black backdrop behind the menu.
        ColorDrawable dw = new ColorDrawable(0x77000000);
        this.setBackgroundDrawable(dw);
        setEvent();
    }


    /**
     * Must run before setShareModel and before any share click, as both use mController. The QQ
     * and QZone handlers cast mContext to Activity, so the popup has to be built with an Activity
     * context.
     */
    public void initData(UMSocialService controller) {
        mController = controller;
        UMWXHandler wxHandler = new UMWXHandler(mContext, Constants.APP_ID, Constants.APPSECRET);
        wxHandler.addToSocialSDK();
        // A second WeChat handler, with setToCircle(true), registers the moments target that the
        // wxcircle button shares to.
        UMWXHandler circleHandler = new UMWXHandler(mContext, Constants.APP_ID, Constants.APPSECRET);
        circleHandler.setToCircle(true);
        circleHandler.addToSocialSDK();
        UMQQSsoHandler qqHandler = new UMQQSsoHandler((Activity) mContext, Constants.QQAPPID, Constants.APPKEY);
        qqHandler.addToSocialSDK();
        QZoneSsoHandler qzoneHandler = new QZoneSsoHandler((Activity) mContext, Constants.QQAPPID, Constants.APPKEY);
        qzoneHandler.addToSocialSDK();
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

    }

    private void setEvent() {
        wxcircle.setOnClickListener(this);
        weChat.setOnClickListener(this);
        weibo.setOnClickListener(this);
        qzone.setOnClickListener(this);
        qq.setOnClickListener(this);
        link.setOnClickListener(this);
        cancel.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        delLayout.setOnClickListener(this);
        resendLayout.setOnClickListener(this);
        // Returning true consumes touches on the menu background, and the menu closes once the
        // finger lifts; taps on the buttons go to their own click listeners.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Every row is shown again first, so a row hidden on an earlier show comes back when the flags
     * allow it. Delete shows only for a dynamic of the logged-in user.
     * Resend shows only when talkState also equals STATEFAIL. Report hides for the logged-in user
     * or in settings. Forward always hides.
     */
    public void showDialog(View v) {
        delLayout.setVisibility(View.VISIBLE);
        resendLayout.setVisibility(View.VISIBLE);
        reportLayout.setVisibility(View.VISIBLE);
        forwardLayout.setVisibility(View.GONE);
        // Example: with isDynamic and isLoginUser true and talkState equal to STATEFAIL, delete
        // and resend stay visible and report is hidden by the check below.
        if (isDynamic) {
            if (isLoginUser) {
                if (talkState != Constants.STATEFAIL) {
                    resendLayout.setVisibility(View.GONE);
                }
            } else {
                delLayout.setVisibility(View.GONE);
                resendLayout.setVisibility(View.GONE);
            }
        } else {
            delLayout.setVisibility(View.GONE);
            resendLayout.setVisibility(View.GONE);
        }
        if (isLoginUser) {
            reportLayout.setVisibility(View.GONE);
        }
        if (isSetting) {
            reportLayout.setVisibility(View.GONE);
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The window is placed at the top-left with zero offsets. It fills the screen anyway.
        showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Any empty thumbnail URL falls back to the launcher icon, so every platform content object
     * gets an image.
     */
    public void setShareModel(ShareModel shareInfo) {
        this.model = shareInfo;
        UMImage umImage;
        if (TextUtils.isEmpty(shareInfo.getThumb())) {
            umImage = new UMImage(mContext, R.mipmap.ic_launcher);
        } else {
            umImage = new UMImage(mContext, shareInfo.getThumb());
        }
        // The plain text and image set first are the only content not bound to one platform
        // object; WeChat, moments, QQ and QZone each get their own object below carrying text,
        // title, target URL and the same image.
        mController.setShareContent(shareInfo.getContent());
        mController.setShareMedia(umImage);
        WeiXinShareContent weiXinMedia = new WeiXinShareContent();
        weiXinMedia.setShareContent(shareInfo.getContent());
        weiXinMedia.setTitle(shareInfo.getTitle());
        weiXinMedia.setTargetUrl(shareInfo.getUrl());
        weiXinMedia.setShareImage(umImage);
        mController.setShareMedia(weiXinMedia);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareInfo.getContent());
        circleMedia.setTitle(shareInfo.getTitle());
        circleMedia.setShareImage(umImage);
        circleMedia.setTargetUrl(shareInfo.getUrl());
        mController.setShareMedia(circleMedia);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareInfo.getContent());
        qqShareContent.setTitle(shareInfo.getTitle());
        qqShareContent.setShareImage(umImage);
        qqShareContent.setTargetUrl(shareInfo.getUrl());
        mController.setShareMedia(qqShareContent);

        QZoneShareContent qzoneShareContent = new QZoneShareContent();
        qzoneShareContent.setShareContent(shareInfo.getContent());
        qzoneShareContent.setTargetUrl(shareInfo.getUrl());
        qzoneShareContent.setTitle(shareInfo.getTitle());
        qzoneShareContent.setShareImage(umImage);
        mController.setShareMedia(qzoneShareContent);
    }


    /**
     * The menu closes before the action runs. The share, copy and report branches read model, so
     * setShareModel must have been called before any of those buttons is clicked.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        // Each platform click passes the model's module and object ids and shareListener into a
        // new YaoWooSnsPostListener, which handles the share result.
        if (v == weChat) {
            //分享
            mController.directShare(mContext, SHARE_MEDIA.WEIXIN, new YaoWooSnsPostListener(model.getModuleId(), model.getObjectId(), shareListener));
        }
        if (v == wxcircle) {
            mController.directShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, new YaoWooSnsPostListener(model.getModuleId(), model.getObjectId(), shareListener));
        }
        if (v == qq) {
            mController.directShare(mContext, SHARE_MEDIA.QQ, new YaoWooSnsPostListener(model.getModuleId(), model.getObjectId(), shareListener));
        }
        if (v == qzone) {
            mController.directShare(mContext, SHARE_MEDIA.QZONE, new YaoWooSnsPostListener(model.getModuleId(), model.getObjectId(), shareListener));
        }
        if (v == weibo) {
            mController.directShare(mContext, SHARE_MEDIA.SINA, new YaoWooSnsPostListener(model.getModuleId(), model.getObjectId(), shareListener));
        }
        if (v == link) {
            //复制
            CommontUtils.copy(model.getUrl(), mContext);

        }
        // Delete and resend do nothing when no listener has been set.
        if (v == resendLayout && shareListener != null) {
            shareListener.onResend();
        }
        if (v == delLayout && shareListener != null) {
            shareListener.onDel();
        }
        // The module id and object id move from the ShareModel into the reused ReportPopup, and
        // the report request is sent only when the user picks a reason there.
        if (v == reportLayout) {
            reportPopup.setModuleId(model.getModuleId());
            reportPopup.repotrId(model.getObjectId());
            reportPopup.showPopup();
        }
    }

    /**
     * onDel and onResend are called from onClick; onShareSuccess is never called in this class,
     * and the listener is handed to each YaoWooSnsPostListener.
     */
    public interface OnShareListener {

        void onDel();

        void onResend();

        void onShareSuccess();
    }

}
