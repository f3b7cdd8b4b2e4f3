/*
 * Binds a talk's comments to item_talk_comment rows. A null list still yields one row with all
 * views hidden, and a comment whose id is "-1" is drawn the same hidden way, so both act as
 * placeholder rows. Comments addressed to another member get a reply prefix with a clickable
 * nickname span. Tapping that nickname or an avatar opens UserInfoActivity, and the member id is
 * passed only when it is not the logged-in user's.
 */
package bale.yaowoo.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.model.CommentModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.util.ImageLoaderUtil;
import bale.yaowoo.widget.view.TextViewFixTouchConsume;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TalkCommentAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions headOptions;
	private ArrayList<CommentModel> commentModels;
	private UserModel userModel;

	public TalkCommentAdapter(Context mContext) {
		context = mContext;
		headOptions = ImageLoaderUtil.getInstance().getHeaderOptions();
		userModel = CommontUtils.getUserInfo();
	}

	@Override
	public int getCount() {
		// A null list still reports one row, which setView draws fully hidden.
		return commentModels == null ? 1 : commentModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Valid only after setValue. The placeholder row of an empty list has no member and no item.
		CommentModel commentModel = commentModels.get(position);
		return commentModel.getMemberid() == null ? null : commentModel;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_talk_comment, null);
			vh.head = (ImageView) convertView.findViewById(R.id.item_talk_comment_head);
			vh.time = (TextView) convertView.findViewById(R.id.item_talk_comment_time);
			vh.text = (TextView) convertView.findViewById(R.id.item_talk_comment_text);
			vh.nick = (TextView) convertView.findViewById(R.id.item_talk_comment_nick);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		setView(vh, position);
		return convertView;
	}

	private void setView(ViewHolder vh, int position) {
		// No list yet, so all four views are hidden for the single placeholder row.
		if (commentModels == null) {
			vh.nick.setVisibility(View.GONE);
			vh.text.setVisibility(View.GONE);
			vh.head.setVisibility(View.GONE);
			vh.time.setVisibility(View.GONE);
		} else {
			CommentModel model = commentModels.get(position);
			// A comment id of "-1" marks a placeholder entry. equals is called on the id, so the
			// id must not be null.
			if (model.getCommentid().equals("-1")) {
				vh.nick.setVisibility(View.GONE);
				vh.text.setVisibility(View.GONE);
				vh.head.setVisibility(View.GONE);
				vh.time.setVisibility(View.GONE);
			} else {
				// Visibility is set explicitly because a recycled row may have been hidden as a
				// placeholder.
				vh.nick.setVisibility(View.VISIBLE);
				vh.text.setVisibility(View.VISIBLE);
				vh.head.setVisibility(View.VISIBLE);
				vh.time.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(model.getHeadface(), vh.head, headOptions);
				vh.nick.setText(model.getNickname());
				vh.time.setText(model.getFormattime());
				vh.head.setOnClickListener(new OnHeadClickListener(model.getMemberid()));
				String content = model.getContent();
				// String compareTo compares lexicographically. A to_uid of "0" returns 0 and gets
				// plain text, while "25" or "9" compares above "0" and gets the reply format.
				if (model.getTo_uid().compareTo("0") > 0) {
					formatText(model, vh.text);
				} else vh.text.setText(content);
			}
		}
	}

	class ViewHolder {
		ImageView head;
		TextView nick, time, text;
	}

	public void setValue(ArrayList<CommentModel> value) {
		commentModels = value;
	}

	class OnHeadClickListener implements View.OnClickListener {
		private String memberId;

		public OnHeadClickListener(String memberId) {
			this.memberId = memberId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, UserInfoActivity.class);
			// When the avatar is the logged-in user's own, the activity starts without a USEID
			// extra.
			if (!memberId.equals(userModel.getMemberid())) intent.putExtra(Constants.USEID, memberId);
			context.startActivity(intent);
		}
	}

	/**
	 * Builds the text reply + nick + ":" + content and makes only the nickname clickable. With a
	 * 3-character reply string and nick "Ann", the span covers indices 3 to 6.
	 */
	private void formatText(CommentModel info, TextView textView) {

		String reply = context.getString(R.string.reply);
		String nick = info.getTo_nickname();
		SpannableString sp = new SpannableString(reply + nick + ":" + info.getContent());
		int start = reply.length();
		int end = start + nick.length();
		sp.setSpan(new NickClickSpan(info.getTo_uid()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(sp);
		// A ClickableSpan only receives taps with a link movement method. setMovementMethod makes
		// a TextView focusable, so setFocusable(false) must come after it; a focusable child in a
		// list row can take the row's own clicks.
		textView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		textView.setFocusable(false);
	}

	/**
	 * Clickable span over the replied-to nickname. It opens that member's profile and draws
	 * without an underline.
	 */
	class NickClickSpan extends ClickableSpan {
		private String id;

		public NickClickSpan(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent();
			intent.setClass(context, UserInfoActivity.class);
			if (!userModel.getMemberid().equals(id)) intent.putExtra(Constants.USEID, id);
			context.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super applies the default link color and underline, and both are then overridden.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(context.getResources().getColor(R.color.talk_comment_reply_nick));
		}
	}
}
