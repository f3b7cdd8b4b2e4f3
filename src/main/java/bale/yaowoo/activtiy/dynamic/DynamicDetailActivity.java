/*
 * Shows one post with its cover image, like and share counts, the avatars of members who liked it,
 * and a pull-to-refresh list of its comments, and lets the user comment, reply, like, share, view
 * photos, copy comments and delete. initData first shows any TalkModel the application already
 * holds, then getDetail loads the full post either through baseHelper (local type 1) or from the
 * server, and showTalkInfo parses its embedded JSON and fills the list. Every comment action edits
 * the shared commentModels list and pushes it back into commentAdapter. A tap or long press stores
 * the chosen comment in replayModel, which the reply, copy and delete paths read later.
 */
package bale.yaowoo.activtiy.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.activtiy.user.PhotoActivity;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.adapter.user.TalkCommentAdapter;
import bale.yaowoo.model.CommentModel;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.model.ResultModel;
import bale.yaowoo.model.ShareModel;
import bale.yaowoo.model.TalkModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.util.ImageLoaderListener;
import bale.yaowoo.util.ImageLoaderUtil;
import bale.yaowoo.util.ImageProgressListener;
import bale.yaowoo.widget.popup.SharePopup;
import bale.yaowoo.widget.view.InputView;
import bale.yaowoo.widget.view.LoadingView;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****
 * 动态详情
 */
public class DynamicDetailActivity extends BaseActivity implements
        View.OnClickListener, InputView.OnSendInputListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Social share controller from UMServiceFactory; initData creates it and hands it to
     * sharePopup, which uses it for sharing.
     */
    private UMSocialService mController;
    /**
     * Display options for the cover image; the cover load also drives loadingView through the
     * loader and progress listeners.
     */
    private DisplayImageOptions pictureOptions = ImageLoaderUtil.getInstance()
            .getTransparentOptions();
    private DisplayImageOptions headOptions = ImageLoaderUtil.getInstance()
            .getHeaderOptions();
    /**
     * Created in initData, yet setEvent registers shareListener on it, so initData must have run
     * before setEvent or that call fails on null.
     */
    private SharePopup sharePopup;
    private PullToRefreshListView refreshListView;
    /**
     * All four come from headView, not from the activity layout; play is only made visible for
     * talk type 2.
     */
    private ImageView icon, play, head, biteIcon;

    // 图片宽高布局
    private LinearLayout.LayoutParams imageParams;
    /**
     * Starts as a square of screen width in initData; showBaseInfo replaces it with the talk's own
     * width and height when both are positive.
     */
    private FrameLayout imageLayout;

    // 评论头布局
    private View headView;

    // 输入评论
    private InputView inputView;

    /**
     * Header text views. msgNumber shows the label plus the comment count, and addComment updates
     * it in place after a successful post.
     */
    private TextView time, more, msgNumber, owner, title, biteNumber,
            shareNumber;
    private LoadingView loadingView;
    private ImageButton moreImage;

    // 分享布局、赞布局
    private LinearLayout shareLayout, bitLayout;

    // 头部滚动View
    private HorizontalScrollView horizontalScrollView;
    /**
     * Holds one inflated avatar per liker. showBiteInfo only appends, so any re-render must call
     * removeAllViews first, as biteModel does.
     */
    private LinearLayout headLayout;

    // 评论适配器
    private TalkCommentAdapter commentAdapter;

    /**
     * Parses the JSON strings carried inside TalkModel fields and inside ResultModel data.
     */
    private Gson gson = new Gson();
    /**
     * Likers parsed from the talk's bite JSON; a successful like inserts the current user at index
     * 0, so the newest liker is shown first.
     */
    private ArrayList<UserModel> userModels;
    /**
     * Single list behind commentAdapter. getMoreComment sends its size as the start offset, so
     * after 20 loaded comments the next page asks for start=20.
     */
    private ArrayList<CommentModel> commentModels;
    /**
     * First the copy held by the application, then replaced by the local record or the server
     * detail.
     */
    private TalkModel talkModel;
    /**
     * Read from the Constants.USEID extra; sent as tid for the detail request and as objectid for
     * comment requests.
     */
    private String tId; // 说说ID
    /**
     * Its member id is compared with post and comment authors to decide which owner-only actions
     * to offer.
     */
    private UserModel currentUserModel; // 当前用户

    private InputMethodManager inputManager;

    /**
     * Read with a default of 0, so a missing extra takes the server path; 1 routes loading, delete
     * and resend through baseHelper.
     */
    private int isLocalType;// 0 为云端,1为本地

    /**
     * Set only when another member's comment is tapped; cleared by the back key or by a successful
     * reply, and it decides between replyComment and sendComment.
     */
    private boolean isReply = false; // 是否回复评论
    // 回复的评论
    private CommentModel replayModel;
    /**
     * Parsed from the talk's files JSON in showTalkInfo; stays null until the detail has loaded,
     * which keeps the photo viewer from opening.
     */
    private List<PhotoModel> photoModels;
    /**
     * Parsed from the talk's shareinfo JSON; when that yields null, onClick builds a fallback
     * model on first share.
     */
    private ShareModel shareModel;

    /**
     * The content view is set before super.onCreate, because initView's findViewById calls need
     * this layout in place whenever they run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic);
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置点击事件
     */
    @Override
    protected void setEvent() {
        // backView is assigned in initView, so initView must have run before this registration.
        backView.setOnClickListener(this);
        inputView.setSendInputListener(this);
        refreshListView.setOnRefreshListener(onRefreshListener2);
        refreshListView.setOnItemClickListener(this);
        // Long clicks go to the inner ListView directly, while item clicks go through the
        // pull-to-refresh wrapper.
        refreshListView.getRefreshableView().setOnItemLongClickListener(this);
        shareLayout.setOnClickListener(this);
        bitLayout.setOnClickListener(this);
        biteNumber.setOnClickListener(this);
        shareNumber.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        more.setOnClickListener(this);
        icon.setOnClickListener(this);
        head.setOnClickListener(this);
        sharePopup.setShareListener(shareListener);
    }

    /**
     * On ACTION_DOWN, tapping outside the focused EditText hides the keyboard, then dispatch
     * continues normally. Any other action goes to the window first and falls back to
     * onTouchEvent, as Activity does by default.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the field's window position. For example, a field at left 0
     * and top 1700, sized 1080x120, returns true for y=1650 and false for y=1750. Points exactly
     * on an edge count as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        // A null or non-EditText focus never hides the keyboard.
        return false;
    }

    @Override
    protected void initData() {
        // With windowsWidth 1080 the image area becomes 1080x1080 pixels until showBaseInfo
        // applies the talk's own size.
        int width = YaoWooApplication.getInstance().windowsWidth;
        imageParams = new LinearLayout.LayoutParams(width, width);
        imageLayout.setLayoutParams(imageParams);
        mController = UMServiceFactory.getUMSocialService("yaoWoo");
        tId = getIntent().getStringExtra(Constants.USEID);
        talkModel = YaoWooApplication.getInstance().getTalkModel();
        isLocalType = getIntent().getIntExtra(Constants.USETYPE, 0);
        commentAdapter = new TalkCommentAdapter(getContext());
        refreshListView.setAdapter(commentAdapter);
        currentUserModel = CommontUtils.getUserInfo();
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        sharePopup = new SharePopup(getContext());
        sharePopup.initData(mController);
        // Showing the cached talk first keeps the header from being blank while the detail loads;
        // getDetail then runs whether or not a cached talk exists.
        if (talkModel != null) {
            showBaseInfo();
        }
        getDetail();
    }

    @Override
    protected void initView() {
        // The header reuses the list-item layout for a talk, so the fields below are looked up
        // inside headView instead of the activity.
        headView = View.inflate(getContext(), R.layout.item_talk, null);
        imageLayout = (FrameLayout) headView
                .findViewById(R.id.item_talk_image_layout);
        icon = (ImageView) headView.findViewById(R.id.item_talk_icon);
        play = (ImageView) headView.findViewById(R.id.item_talk_play);
        head = (ImageView) headView.findViewById(R.id.item_talk_head);
        more = (TextView) headView.findViewById(R.id.item_talk_more);
        msgNumber = (TextView) headView
                .findViewById(R.id.item_talk_detail_number);
        owner = (TextView) headView.findViewById(R.id.item_talk_nick);
        time = (TextView) headView.findViewById(R.id.item_talk_time);
        biteNumber = (TextView) headView.findViewById(R.id.item_talk_bite);
        biteIcon = (ImageView) headView.findViewById(R.id.item_talk_bite_icon);
        shareNumber = (TextView) headView.findViewById(R.id.item_talk_share);
        title = (TextView) headView.findViewById(R.id.item_talk_title);
        loadingView = (LoadingView) headView
                .findViewById(R.id.item_talk_loadding);
        shareLayout = (LinearLayout) headView
                .findViewById(R.id.item_talk_share_layout);
        // 分享
        moreImage = (ImageButton) headView
                .findViewById(R.id.item_talk_share_image);
        // 赞布局
        bitLayout = (LinearLayout) headView
                .findViewById(R.id.item_talk_bite_layout);

        // 评论隐藏
        headView.findViewById(R.id.item_talk_msg_layout).setVisibility(
                View.INVISIBLE);
        // The item layout's own comment area and divider are hidden in the detail view, and
        // msgNumber is shown in their place.
        headView.findViewById(R.id.item_talk_detail_line).setVisibility(
                View.GONE);
        msgNumber.setVisibility(View.VISIBLE);

        // 滚动view
        horizontalScrollView = (HorizontalScrollView) headView
                .findViewById(R.id.item_talk_scrollview);
        headLayout = (LinearLayout) headView
                .findViewById(R.id.item_talk_head_layout);

        // titleView and backView are inherited fields; they are assigned here from the activity
        // layout, not from headView.
        titleView = (TextView) findViewById(R.id.comment_title_text);
        titleView.setText(R.string.title_activity_dynamic_detail);
        titleView.setVisibility(View.VISIBLE);
        backView = (ImageView) findViewById(R.id.comment_title_left);
        backView.setVisibility(View.VISIBLE);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_square_list);
        // As a list header, headView makes the click handlers' adapterView.getAdapter() the
        // wrapping adapter, which returns no comment for header positions.
        refreshListView.getRefreshableView().addHeaderView(headView);
        // BOTH lets a pull down reload comments from the start and a pull up append the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Links are applied once here and again wherever the title text is set.
        Linkify.addLinks(title, Linkify.ALL);
        inputView = (InputView) findViewById(R.id.fragment_square_input);
        refreshListView.getRefreshableView().setDivider(
                getResources().getDrawable(R.drawable.dynamic_detail_line));
        // The divider is half a density unit, truncated to int: density 3.0 gives 1.5 and so 1
        // pixel, while density 1.0 gives 0.5 and so 0 pixels.
        refreshListView.getRefreshableView().setDividerHeight(
                (int) (0.5 * YaoWooApplication.getInstance().windowsDensity));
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
     * 获取说说详情
     */
    private void getDetail() {
        // A local talk never hits the network. If baseHelper has no record for tId, the activity
        // closes instead of showing an empty header.
        if (isLocalType == 1) {
            talkModel = baseHelper.getLocalTalk(tId);
            if (talkModel != null) {
                showTalkInfo();
                return;
            } else {
                finish();
                return;
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("tid", tId);
        Request request = getRequest(map);
        request.addUrlParam("m", "talk");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "detail");
        // Asks the server for the talk by tid. Only result 1 replaces talkModel and refreshes the
        // screen; any other result shows the server's error message.
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus status,
                                     NameValuePair[] headers) {
                ResultModel resultModel = res.getObject(ResultModel.class);
                if (resultModel != null) {
                    if (resultModel.getResult() == 1) {
                        talkModel = gson.fromJson(resultModel.getData(),
                                new TypeToken<TalkModel>() {
                                }.getType());
                        if (talkModel != null) {
                            showTalkInfo();
                        }
                    } else {
                        CommontUtils.showToast(resultModel.getError_msg());
                    }
                }
                // Runs after any parsed or unparsed response; on failure it is the only action
                // taken, so the cached view stays as it was.
                stopProgressDialog();
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                stopProgressDialog();

            }
        });
    }

    /**
     * 显示基本信息
     */
    private void showBaseInfo() {
        // For the user's own post, the share button image replaces the share layout. Other posts
        // keep whatever visibility the layout set.
        if (talkModel.getMemberid().equals(currentUserModel.getMemberid())) {
            moreImage.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
        }
        time.setText(talkModel.getFormattime());
        title.setText(talkModel.getText());
        CommontUtils.extractMention2Link(title);
        // A count of zero shows a label instead of a number, for both likes and shares.
        if (talkModel.getBitenum() > 0) {
            biteNumber
                    .setText(CommontUtils.formatNumber(talkModel.getBitenum()));
        } else {
            biteNumber.setText(R.string.yao);
        }

        if (talkModel.getSharenum() > 0) {
            shareNumber.setText(CommontUtils.formatNumber(talkModel
                    .getSharenum()));
        } else {
            shareNumber.setText(getString(R.string.share));
        }
        if (talkModel.getIsbite() == 1) {
            biteIcon.setImageResource(R.mipmap.yao_1);
        } else {
            biteIcon.setImageResource(R.mipmap.xin);
        }
        msgNumber.setText(getString(R.string.review) + " "
                + CommontUtils.formatNumber(talkModel.getCommentnum()));
        owner.setText(talkModel.getNick());

        ImageLoader.getInstance().displayImage(talkModel.getCover(), icon,
                pictureOptions, new ImageLoaderListener(loadingView),
                new ImageProgressListener(loadingView));
        ImageLoader.getInstance().displayImage(talkModel.getHeadface(), head,
                headOptions);
        // For example, 3 images at 600x800 show "3" in more and a 600x800 pixel image area. A
        // single image hides more, and zero images hide the image area entirely.
        if (talkModel.getImagenum() > 1) {
            imageLayout.setVisibility(View.VISIBLE);
            more.setText("" + talkModel.getImagenum());
            more.setVisibility(View.VISIBLE);
            if (talkModel.getWidth() > 0 && talkModel.getHeight() > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        talkModel.getWidth(), talkModel.getHeight());
                imageLayout.setLayoutParams(params);
            }
        } else if (talkModel.getImagenum() == 1) {
            imageLayout.setVisibility(View.VISIBLE);
            if (talkModel.getWidth() > 0 && talkModel.getHeight() > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        talkModel.getWidth(), talkModel.getHeight());
                imageLayout.setLayoutParams(params);
            }
            more.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
        }

        // 播放按钮
        if (talkModel.getTalk_type() == 0) {
            play.setVisibility(View.GONE);
        }
        if (talkModel.getTalk_type() == 1) {
            play.setVisibility(View.GONE);
        }
        if (talkModel.getTalk_type() == 2) {
            play.setVisibility(View.VISIBLE);
        }
        // Only when no comments exist yet, a single placeholder with comment id "-1" is put in the
        // list so the adapter has a row to show.
        if (commentModels == null || commentModels.size() == 0) {
            commentModels = new ArrayList<CommentModel>();
            CommentModel commentModel = new CommentModel();
            commentModel.setCommentid("-1");
            commentModels.add(commentModel);
        }
        commentAdapter.setValue(commentModels);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 显示说说详情
     */
    private void showTalkInfo() {
        showBaseInfo();
        // 顶
        userModels = gson.fromJson(talkModel.getBite(),
                new TypeToken<ArrayList<UserModel>>() {
                }.getType());
        // An empty or unparsable bite list leaves the avatar strip with its layout visibility.
        if (userModels != null && userModels.size() > 0) {
            horizontalScrollView.setVisibility(View.VISIBLE);
            showBiteInfo(userModels);
        }
        // 分享
        shareModel = gson.fromJson(talkModel.getShareinfo(),
                new TypeToken<ShareModel>() {
                }.getType());
        // 图片信息
        photoModels = gson.fromJson(talkModel.getFiles(),
                new TypeToken<List<PhotoModel>>() {
                }.getType());
        // The first flag tells the popup whether the viewer owns the post; the second is passed as
        // true in both cases.
        if (talkModel.getMemberid().equals(currentUserModel.getMemberid())) {
            sharePopup.setIsLoginUser(true, true);
        } else {
            sharePopup.setIsLoginUser(false, true);
        }

        // 评论
        commentModels = talkModel.getComment();
        if (commentModels == null || commentModels.size() == 0) {
            commentModels = new ArrayList<CommentModel>();
            CommentModel commentModel = new CommentModel();
            commentModel.setContent("");
            commentModel.setCommentid("-1");
            commentModels.add(commentModel);
        }
        commentAdapter.setValue(commentModels);
        commentAdapter.notifyDataSetChanged();
        // Jumps to the last row, then shows the input bar, which only becomes usable after the
        // detail has loaded.
        refreshListView.getRefreshableView().setSelection(
                commentAdapter.getCount() - 1);
        // 显示输入框
        inputView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示顶 数据
     *
     * @param userInfos
     */
    private void showBiteInfo(ArrayList<UserModel> userInfos) {
        for (UserModel userInfo : userInfos) {
            View view = View.inflate(getContext(), R.layout.item_up_header,
                    null);
            ImageView headImage = (ImageView) view.findViewById(R.id.round_image);
            ImageLoader.getInstance().displayImage(userInfo.getHeadface(),
                    headImage, headOptions);
            headImage.setOnClickListener(new OnHeadClickListener(userInfo
                    .getMemberid()));
            headLayout.addView(view);
        }
    }

    /**
     * Pull down empties the list, so the request sends start=0 and reloads from the beginning.
     * Pull up keeps the list and asks for the page after the current size.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            if (commentModels != null) {
                commentModels.clear();
            }
            getMoreComment();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getMoreComment();
        }
    };

    // 评论回复
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        replayModel = (CommentModel) adapterView.getAdapter().getItem(position);
        if (replayModel != null) {
            if (replayModel.getMemberid().equals(
                    currentUserModel.getMemberid())) {
                showReplyDialog(true);
            } else {
                inputView.setHintText(getString(R.string.reply)
                        + replayModel.getNickname() + ":");
                isReply = true;

                inputView.getEditText().requestFocus();
                inputManager.showSoftInput(inputView.getEditText(),
                        InputMethodManager.SHOW_FORCED);
                if (commentModels != null && commentModels.size() > 0) {
                    refreshListView.getRefreshableView().setSelection(
                            refreshListView.getBottom());
                }
            }

        }
    }

    /**
     * In reply mode, releasing back cancels the reply, clearing the stored comment, text and hint,
     * and the event is consumed so the activity stays open.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (isReply) {
                this.isReply = false;
                replayModel = null;
                inputView.setText("");
                inputView.setHintText(getString(R.string.add_review));
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    // 回复框
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   int position, long id) {
        replayModel = (CommentModel) adapterView.getAdapter().getItem(position);
        // 头部布局没有对应的评论
        if (replayModel == null) {
            return false;
        }
        if (replayModel.getMemberid().equals(currentUserModel.getMemberid())) {
            showReplyDialog(true);
        } else {
            showReplyDialog(false);
        }

        // Consumed, so the item click does not follow the long press.
        return true;
    }

    /**
     * Posts a top-level comment on this talk (moduleid 1); on result 1, addComment inserts it
     * locally without reloading the list.
     */
    private void sendComment(String info) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", info);
        map.put("objectid", tId);
        map.put("moduleid", "1");
        Request request = getRequest(map);
        request.addUrlParam("m", "comment");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "postcomment");
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus status,
                                     NameValuePair[] headers) {
                ResultModel resultModel = res.getObject(ResultModel.class);
                if (resultModel != null) {
                    if (resultModel.getResult() == 1) {
                        addComment(resultModel);
                    } else {
                        CommontUtils.showToast(resultModel.getError_msg());
                    }
                }
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                CommontUtils.showToast(getString(R.string.login_error));
            }
        });
    }

    // 评论成功
    private void addComment(ResultModel resultModel) {
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(inputView.getInputToken(), 0);
        }
        String text = inputView.getText();
        CommentModel model = gson.fromJson(resultModel.getData(),
                new TypeToken<CommentModel>() {
                }.getType());
        model.setContent(text);
        model.setNickname(currentUserModel.getNick());
        model.setHeadface(currentUserModel.getHeadface());
        model.setFormattime(getString(R.string.just_now));
        model.setMemberid(currentUserModel.getMemberid());
        // Outside reply mode, to_uid "0" and an empty nickname mark a top-level comment.
        if (isReply && replayModel != null) {
            model.setTo_uid(replayModel.getMemberid());
            model.setTo_nickname(replayModel.getNickname());
        } else {
            model.setTo_uid("0");
            model.setTo_nickname("");
        }
        inputView.setText("");
        if (commentModels == null) {
            commentModels = new ArrayList<CommentModel>();
        }
        // Appends to the end of the list, after any placeholder row.
        commentModels.add(model);
        commentAdapter.setValue(commentModels);
        commentAdapter.notifyDataSetChanged();
        // Increments the local count by one; for example 9 becomes 10 and is shown through
        // formatNumber without asking the server.
        talkModel.setCommentnum(talkModel.getCommentnum() + 1);
        msgNumber.setText(getString(R.string.review) + " "
                + CommontUtils.formatNumber(talkModel.getCommentnum()));
        refreshListView.getRefreshableView().setSelection(
                refreshListView.getBottom());
    }

    /**
     * The branches are independent ifs compared by view identity, so each click runs at most the
     * branch for its own view.
     */
    @Override
    public void onClick(View v) {
        if (v == head) {
            Intent intent = new Intent();
            intent.setClass(getContext(), UserInfoActivity.class);
            intent.putExtra(Constants.USEID, talkModel.getMemberid());
            startActivity(intent);
        }
        if (v == backView) {
            finish();
        }
        if (v == shareLayout || v == shareNumber || v == moreImage) {
            // A fallback share model uses the base URL, the author's nick and the post text.
            // Object id and module id are refreshed on every share.
            if (shareModel == null) {
                shareModel = new ShareModel();
                shareModel.setUrl(Constants.BASEURL);
                shareModel.setTitle(talkModel.getNick());
                shareModel.setContent(talkModel.getText());
            }
            shareModel.setObjectId(talkModel.getTid());
            shareModel.setModuleId(1);
            sharePopup.setShareModel(shareModel);
            sharePopup.setTalkState(talkModel.getState());
            sharePopup.showDialog(shareLayout);
        }
        if (v == bitLayout || v == biteNumber) {
            biteModel();
        }
        if (v == more || v == icon) {
            // Photos open only once the detail's files have been parsed; the list is handed over
            // through the application, and the viewer starts at the first photo.
            if (photoModels != null && photoModels.size() > 0) {
                YaoWooApplication.getInstance().setPhotos(photoModels);
                Intent intent = new Intent();
                intent.setClass(getActivity(), PhotoActivity.class);
                intent.putExtra(Constants.POSITION, 0);
                startActivity(intent);
            }
        }
    }

    /**
     * Empty input only shows a toast. Otherwise reply mode decides whether a reply or a new
     * comment is posted.
     */
    @Override
    public void onSendInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            if (isReply) {
                replyComment(info);
            } else {
                sendComment(info);
            }
        } else {
            CommontUtils.showToast(getString(R.string.empty_dynamic));
        }
    }

    /**
     * 获取更多评论
     */
    private void getMoreComment() {
        // Page parameters go in the URL: start is the current list size and limit is
        // Constants.LIMIT. A null list is replaced by an empty one first, giving start=0.
        Map<String, String> map = new HashMap<String, String>();
        Request request = getRequest(map);
        request.addUrlParam("m", "comment");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "lists");
        request.addUrlParam("objectid", tId);
        request.addUrlParam("moduleid", "1");
        if (commentModels == null) {
            commentModels = new ArrayList<CommentModel>();
        }
        request.addUrlParam("start", "" + commentModels.size());
        request.addUrlParam("limit", "" + Constants.LIMIT);
        request.addUrlParam("status", "1");
        request.addUrlParam("moduleid", "1");
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus status,
                                     NameValuePair[] headers) {
                ResultModel resultModel = res.getObject(ResultModel.class);
                if (resultModel != null) {
                    ArrayList<CommentModel> temp = gson
                            .fromJson(
                                    resultModel.getData(),
                                    new TypeToken<ArrayList<CommentModel>>() {
                                    }.getType());
                    // An empty or missing page leaves the list untouched, while onRefreshComplete
                    // still runs so the pull indicator always resets.
                    if (temp != null && temp.size() > 0) {
                        commentModels.addAll(temp);
                        commentAdapter.setValue(commentModels);
                        commentAdapter.notifyDataSetChanged();
                        refreshListView.getRefreshableView()
                                .setSelection(commentAdapter.getCount() - 1);
                    }
                }
                refreshListView.onRefreshComplete();
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                refreshListView.onRefreshComplete();
                CommontUtils.showToast(getString(R.string.login_error));
            }
        });
    }

    /**
     * 顶 说说
     */
    private void biteModel() {
        Map<String, String> map = new HashMap<String, String>();
        Request request = getRequest(map);
        request.addUrlParam("m", "member");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "bite");
        request.addUrlParam("module", "talk");
        request.addUrlParam("toid", talkModel.getMemberid());
        request.addUrlParam("objectid", talkModel.getTid());
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus status,
                                     NameValuePair[] headers) {
                ResultModel resultModel = res.getObject(ResultModel.class);
                if (resultModel != null) {
                    if (resultModel.getResult() == 1) {
                        CommontUtils.showToast(getString(R.string.up_success));
                        UserModel userModel = new UserModel();
                        userModel.setNick(currentUserModel.getNick());
                        userModel.setMemberid(currentUserModel.getMemberid());
                        userModel.setHeadface(currentUserModel.getHeadface());
                        if (userModels == null) {
                            userModels = new ArrayList<UserModel>();
                        }
                        userModels.add(0, userModel);
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        headLayout.removeAllViews();
                        talkModel.setBitenum(talkModel.getBitenum() + 1);
                        biteNumber.setText(CommontUtils.formatNumber(talkModel
                                .getBitenum()));
                        showBiteInfo(userModels);
                    } else {
                        CommontUtils.showToast(resultModel.getError_msg());
                    }
                }
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                CommontUtils.showToast(getString(R.string.login_error));
            }
        });
    }

    /**
     * 删除说说
     */
    private void deleteTalk() {
        Map<String, String> map = new HashMap<String, String>();
        Request request = getRequest(map);
        request.addUrlParam("m", "talk");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "delete");
        request.addUrlParam("tid", talkModel.getTid());
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus status,
                                     NameValuePair[] headers) {
                ResultModel resultModel = res.getObject(ResultModel.class);
                if (resultModel != null) {
                    if (resultModel.getResult() == 1) {
                        CommontUtils.showToast(getString(R.string.up_success));
                        YaoWooApplication.getInstance().sendDelDynamic();
                        finish();
                    } else {
                        CommontUtils.showToast(resultModel.getError_msg());
                    }
                }
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                CommontUtils.showToast(getString(R.string.login_error));
            }
        });
    }

    /**
     * Needs a selected comment with a non-empty id, otherwise nothing is sent. The reply carries
     * that comment as parentid and its author as to_uid.
     */
    private void replyComment(String info) {
        if (replayModel == null || TextUtils.isEmpty(replayModel.getCommentid())) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", info);
        map.put("objectid", tId);
        map.put("moduleid", "1");
        map.put("to_uid", replayModel.getMemberid());
        map.put("parentid", replayModel.getCommentid());
        Request request = getRequest(map);
        request.addUrlParam("m", "comment");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "postcomment");
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus status,
                                     NameValuePair[] headers) {
                ResultModel resultModel = res.getObject(ResultModel.class);
                if (resultModel != null) {
                    if (resultModel.getResult() == 1) {
                        // addComment runs while isReply and replayModel are still set, so the new
                        // row is recorded as a reply; only after that is reply mode cleared.
                        addComment(resultModel);
                        if (isReply) {
                            isReply = false;
                            replayModel = null;
                            inputView.setText("");
                            inputView.setHintText(getString(R.string.add_review));
                        }
                    } else {
                        CommontUtils.showToast(resultModel.getError_msg());
                    }
                }
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                CommontUtils.showToast(getString(R.string.login_error));
            }
        });
    }

    /**
     * Builds a dialog with copy and delete; when isUser is false, delete and its divider are
     * hidden, leaving only copy.
     */
    private void showReplyDialog(boolean isUser) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        View view = View.inflate(getContext(), R.layout.dialog_reply, null);
        TextView copyView = (TextView) view
                .findViewById(R.id.dialog_reply_copy);
        TextView delView = (TextView) view.findViewById(R.id.dialog_reply_del);
        if (!isUser) {
            delView.setVisibility(View.GONE);
            view.findViewById(R.id.dialog_reply_line).setVisibility(View.GONE);
        }
        copyView.setOnClickListener(new OnReplyListener(dialog));
        delView.setOnClickListener(new OnReplyListener(dialog));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Dismisses the dialog, then acts on replayModel as it stands at click time, meaning the
     * comment last tapped or long-pressed.
     */
    class OnReplyListener implements View.OnClickListener {
        Dialog dialog;

        public OnReplyListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (v.getId() == R.id.dialog_reply_copy) {
                CommontUtils.copy(replayModel.getContent(), getContext());
            }
            if (v.getId() == R.id.dialog_reply_del) {
                delComment();
            }

        }
    }

    /**
     * 删除回复
     */
    private void delComment() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("commentid", replayModel.getCommentid());
        Request request = getRequest(map);
        request.addUrlParam("m", "comment");
        request.addUrlParam("c", "api");
        request.addUrlParam("a", "delete_comment");
        httpAsyncExecutor.execute(request, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus status,
                                     NameValuePair[] headers) {
                ResultModel resultModel = res.getObject(ResultModel.class);
                if (resultModel != null) {
                    if (resultModel.getResult() == 1) {
                        commentModels.remove(replayModel);
                        commentAdapter.setValue(commentModels);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                CommontUtils.showToast(getString(R.string.login_error));
            }
        });
    }

    // 分享回调
    SharePopup.OnShareListener shareListener = new SharePopup.OnShareListener() {
        @Override
        public void onShareSuccess() {
            talkModel.setSharenum(talkModel.getSharenum() + 1);
            shareNumber.setText(CommontUtils.formatNumber(talkModel
                    .getSharenum()));
        }

        @Override
        public void onDel() {
            // Local talks are deleted through baseHelper using the talk id as an int. A
            // non-numeric id is only logged, and the activity stays open.
            if (isLocalType == 1) {
                try {
                    baseHelper.delComment(Integer.parseInt(talkModel.getTid()));
                    YaoWooApplication.getInstance().sendDelDynamic();
                    finish();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                deleteTalk();
            }
        }

        @Override
        public void onResend() {
            try {
                baseHelper.updateCommentState(Integer.parseInt(talkModel.getTid()),Constants.STATEINIT);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens a liker's profile. For the current user, no USEID extra is added, whereas the header
     * avatar click always passes the author's id.
     */
    class OnHeadClickListener implements View.OnClickListener {
        private String memberId;

        public OnHeadClickListener(String memberId) {
            this.memberId = memberId;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getContext(), UserInfoActivity.class);
            if (!memberId.equals(currentUserModel.getMemberid())) {
                intent.putExtra(Constants.USEID, memberId);
            }
            startActivity(intent);
        }
    }
}
