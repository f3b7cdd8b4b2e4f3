/*
 * Binds a list of talk posts to item_talk rows: text, counters, avatar and cover image, with the
 * image block sized from each post's image count and dimensions. Each row caches its child views
 * in a ViewHolder tag, so recycled rows skip the view lookups. Each bind creates new click
 * listeners that capture the post and its position. Bite and share taps go to the host's
 * OnTalkBiteListener, avatar taps open another member's profile, and cover taps pass the post's
 * photo list to the application before opening the photo viewer. setValue must supply the list
 * before rows are drawn.
 */
package bale.yaowoo.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.user.PhotoActivity;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.model.LinkModel;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.model.TalkModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.util.ImageLoaderListener;
import bale.yaowoo.util.ImageLoaderUtil;
import bale.yaowoo.util.ImageProgressListener;
import bale.yaowoo.widget.view.LoadingView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

public class TalkAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Display options are fetched once from ImageLoaderUtil: one set for cover pictures and one
     * for avatars.
     */
    private DisplayImageOptions pictureOptions, headOptions;
    private List<TalkModel> models;
    private LayoutInflater mInflater;
    private LinearLayout.LayoutParams params;
    private Gson gson;
    /**
     * The reflective types are built once in the constructor, so the Gson calls made by the
     * listeners on every bind or click reuse them. linkType parses a post's data and pictureType
     * parses its files.
     */
    private Type linkType, pictureType;
    /**
     * Stays null until setOnTalkBiteListener is called, so the bite and share listeners check it
     * before forwarding.
     */
    private OnTalkBiteListener onTalkBiteListener;
    /**
     * The logged-in user is read once at construction, so a later login change is not seen by this
     * adapter.
     */
    private UserModel loginUser;

    public void setOnTalkBiteListener(OnTalkBiteListener onTalkBiteListener) {
        this.onTalkBiteListener = onTalkBiteListener;
    }

    public TalkAdapter(Context context) {
        this.mContext = context;
        pictureOptions = ImageLoaderUtil.getInstance().getTransparentOptions();
        headOptions = ImageLoaderUtil.getInstance().getHeaderOptions();
        this.mInflater = LayoutInflater.from(context);
        this.gson = new Gson();
        // An anonymous TypeToken subclass keeps the generic type at runtime; erasure makes a plain
        // class literal unable to express List<PhotoModel>.
        this.linkType = new TypeToken<LinkModel>() {
        }.getType();
        this.pictureType = new TypeToken<List<PhotoModel>>() {
        }.getType();
        loginUser = CommontUtils.getUserInfo();
        // Square layout params with each side equal to the application's recorded window width.
        int w = YaoWooApplication.getInstance().windowsWidth;
        params = new LinearLayout.LayoutParams(w, w);
    }

    @Override
    public int getCount() {
        // No rows until setValue has supplied a non-null list.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null or range guard, so this is only valid for positions below getCount.
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A view is inflated only when no recycled one is offered. The holder is stored as the
        // view's tag so the else branch can recover it.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_talk, null);
            vh.imageLayout = (FrameLayout) convertView.findViewById(R.id.item_talk_image_layout);
            vh.icon = (ImageView) convertView.findViewById(R.id.item_talk_icon);
            vh.play = (ImageView) convertView.findViewById(R.id.item_talk_play);
            vh.head = (ImageView) convertView.findViewById(R.id.item_talk_head);
            vh.biteIcon = (ImageView) convertView.findViewById(R.id.item_talk_bite_icon);
            vh.shareIcon = (ImageView) convertView.findViewById(R.id.item_talk_share_icon);
            vh.more = (TextView) convertView.findViewById(R.id.item_talk_more);
            vh.owner = (TextView) convertView.findViewById(R.id.item_talk_nick);
            vh.time = (TextView) convertView.findViewById(R.id.item_talk_time);
            vh.biteNumber = (TextView) convertView.findViewById(R.id.item_talk_bite);
            vh.msgNumber = (TextView) convertView.findViewById(R.id.item_talk_msg);
            vh.shareNumber = (TextView) convertView.findViewById(R.id.item_talk_share);
            vh.title = (TextView) convertView.findViewById(R.id.item_talk_title);
            vh.loadingView = (LoadingView) convertView.findViewById(R.id.item_talk_loadding);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so every view state it sets conditionally must
        // also be reset in the other branch.
        showInfo(vh, position);
        return convertView;
    }

    private void showInfo(ViewHolder vh, int position) {

        TalkModel talk = models.get(position);
        vh.time.setText(talk.getFormattime());
        vh.title.setText(talk.getText());
        // Runs after setText because it works on the text already in the view.
        CommontUtils.extractMention2Link(vh.title);
        LinearLayout.LayoutParams params;
        // Counts of zero or less show a label instead of a number. For example, 0 comments shows
        // the review string, while a positive count is passed through formatNumber.
        if (talk.getCommentnum() > 0)
            vh.msgNumber.setText(CommontUtils.formatNumber(talk.getCommentnum()));
        else vh.msgNumber.setText(R.string.review);

        if (talk.getBitenum() > 0) vh.biteNumber.setText(CommontUtils.formatNumber(talk.getBitenum()));
        else vh.biteNumber.setText(R.string.yao);

        if (talk.getSharenum() > 0) vh.shareNumber.setText(CommontUtils.formatNumber(talk.getSharenum()));
        else vh.shareNumber.setText(mContext.getString(R.string.share));

        vh.owner.setText(talk.getNick());
        // The same LoadingView goes to both listeners, so it can follow the cover's download
        // progress and completion.
        ImageLoader.getInstance().displayImage(talk.getCover(), vh.icon, pictureOptions, new ImageLoaderListener(vh.loadingView), new ImageProgressListener(vh.loadingView));
        ImageLoader.getInstance().displayImage(talk.getHeadface(), vh.head, headOptions);
        // For more than one image, the block and a count badge are shown; 3 images shows "3". The
        // size is applied only when both width and height are positive. Otherwise the frame keeps
        // the params it already had, which on a recycled row are the previous post's.
        if (talk.getImagenum() > 1) {
            vh.imageLayout.setVisibility(View.VISIBLE);
            vh.more.setVisibility(View.VISIBLE);
            vh.more.setText(talk.getImagenum() + "");
            if (talk.getWidth() > 0 && talk.getHeight() > 0) {
                params = new LinearLayout.LayoutParams(talk.getWidth(), talk.getHeight());
                vh.imageLayout.setLayoutParams(params);
            }

        } else {
            if (talk.getImagenum() == 1) {
                vh.imageLayout.setVisibility(View.VISIBLE);
                if (talk.getWidth() > 0 && talk.getHeight() > 0) {
                    params = new LinearLayout.LayoutParams(talk.getWidth(), talk.getHeight());
                    vh.imageLayout.setLayoutParams(params);
                }

            } else {
                // With no image the whole block is hidden. For both the zero and one-image cases
                // the count badge is hidden.
                vh.imageLayout.setVisibility(View.GONE);
            }
            vh.more.setVisibility(View.GONE);
        }

        // 文字
        if (talk.getTalk_type() == 0) vh.play.setVisibility(View.GONE);
        // 外链
        if (talk.getTalk_type() == 1) vh.play.setVisibility(View.GONE);
        // 视频
        if (talk.getTalk_type() == 2) vh.play.setVisibility(View.VISIBLE);

        // An isbite value of 1 selects the yao_1 icon. Any other value selects xin.
        if (talk.getIsbite() == 1) vh.biteIcon.setImageResource(R.mipmap.yao_1);
        else vh.biteIcon.setImageResource(R.mipmap.xin);

        // New listeners replace those left from the row's previous post, so a recycled row never
        // acts on a stale post or position.
        vh.head.setOnClickListener(new OnHeadClickListener(talk.getMemberid()));
        vh.biteNumber.setOnClickListener(new BiteListener(position, talk));
        vh.biteIcon.setOnClickListener(new BiteListener(position, talk));
        vh.shareNumber.setOnClickListener(new ShareListener(position,talk));
        vh.shareIcon.setOnClickListener(new ShareListener(position,talk));
        // The post's files are parsed in the listener's constructor, so this JSON parsing runs on
        // every bind, not on click.
        vh.icon.setOnClickListener(new OnPictureClickListener(talk.getFiles()));
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    class ViewHolder {
        FrameLayout imageLayout;
        ImageView icon, play, head, biteIcon, shareIcon;
        TextView title, time, owner, more, biteNumber, msgNumber, shareNumber;
        LoadingView loadingView;
    }

    /**
     * Keeps the given list reference and does not refresh the view by itself.
     */
    public void setValue(List<TalkModel> temp) {
        models = temp;
    }

    /**
     * Opens UserInfoActivity for the avatar's member. When the avatar is the logged-in user's own,
     * the tap does nothing.
     */
    class OnHeadClickListener implements View.OnClickListener {
        private String memberId;

        public OnHeadClickListener(String memberId) {
            this.memberId = memberId;
        }

        @Override
        public void onClick(View v) {
            if (!memberId.equals(loginUser.getMemberid())) {
                Intent intent = new Intent();
                intent.setClass(mContext, UserInfoActivity.class);
                intent.putExtra(Constants.USEID, memberId);
                mContext.startActivity(intent);

            }
        }
    }

    class OnPictureClickListener implements View.OnClickListener {


        private List<PhotoModel> photoModels;

        public OnPictureClickListener(JsonElement data) {
            // Gson returns null for a JSON null element, which onClick's null check covers.
            photoModels = gson.fromJson(data, pictureType);
        }

        @Override
        public void onClick(View v) {
            if (photoModels != null && photoModels.size() > 0) {
                // The photos are handed over through the application object rather than intent
                // extras, and the viewer opens at index 0.
                YaoWooApplication.getInstance().setPhotos(photoModels);
                Intent intent = new Intent();
                intent.setClass(mContext, PhotoActivity.class);
                intent.putExtra(Constants.POSITION, 0);
                mContext.startActivity(intent);
            }
        }

    }

    class BiteListener implements View.OnClickListener {


        TalkModel talkModel;
        int position;

        public BiteListener(int position, TalkModel talkModel) {
            this.position = position;
            this.talkModel = talkModel;
        }

        @Override
        public void onClick(View v) {

            // Parses the post's data as a LinkModel at click time. The tap is forwarded only when
            // the link type is not 1.
            LinkModel linkModel = gson.fromJson(talkModel.getData(), linkType);
            if (onTalkBiteListener != null && linkModel.getType() != 1) {
                onTalkBiteListener.bite(position);
            }
        }


    }

    class ShareListener implements View.OnClickListener {


        TalkModel talkModel;
        int position;

        public ShareListener(int position, TalkModel talk) {
            this.position = position;
            this.talkModel = talk;
        }

        @Override
        public void onClick(View v) {

            // Uses the same type-1 exclusion as the bite tap before forwarding a share.
            LinkModel linkModel = gson.fromJson(talkModel.getData(), linkType);
            if (onTalkBiteListener != null && linkModel.getType() != 1) {
                onTalkBiteListener.shareTalk(position);
            }
        }
    }

    /**
     * Implemented by the host. Both callbacks receive the adapter position of the tapped row.
     */
    public interface OnTalkBiteListener {
        public void bite(int position);

        public void shareTalk(int position);
    }
}
