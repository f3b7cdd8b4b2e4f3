/*
 * Backs an expandable search-results list in which each SearchModel is one group, and its key
 * decides how the group's JSON data payload is shown. A "user" group has exactly one child, a
 * horizontal strip that showUserView fills with one head per user. A "talk" group has one child
 * per element of its data array, each drawn by showTalkView. Gson parses the payload again each
 * time a count or a child view is needed, so getChildrenCount and showTalkView index the same
 * list. Tapping a head opens UserInfoActivity with the member id, and tapping a talk passes its
 * type and data to CommontUtils.getIntent.
 */
package bale.yaowoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.user.UserInfoActivity;
import bale.yaowoo.model.SearchModel;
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

public class SearchAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<SearchModel> searchModels;
	private Gson gson = new Gson();
	/**
	 * Like talkType, this resolves to List<TalkModel>; getChildrenCount uses it to size talk
	 * groups.
	 */
	private Type type = new TypeToken<List<TalkModel>>() {
	}.getType();
	private Type userType = new TypeToken<List<UserModel>>() {
	}.getType();

	private DisplayImageOptions headOptions;
	private DisplayImageOptions pictureOptions;
	/**
	 * Square width-by-width params, applied once to each inflated child's image frame so talk
	 * images span the window width.
	 */
	private LinearLayout.LayoutParams params;
	private Type talkType = new TypeToken<List<TalkModel>>() {
	}.getType();

	public SearchAdapter(Context context) {
		super();
		mContext = context;
		headOptions = ImageLoaderUtil.getInstance().getHeaderOptions();
		pictureOptions = ImageLoaderUtil.getInstance().getTransparentOptions();

		int width = YaoWooApplication.getInstance().windowsWidth;
		params = new LinearLayout.LayoutParams(width, width);
	}

	@Override
	public int getGroupCount() {
		return searchModels == null ? 0 : searchModels.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children per group: a "user" group always has one child that holds every user, a "talk"
		// group has as many as its parsed array, and any other key, null entry or null parse gives
		// zero.
		int result = 0;
		if (searchModels != null) {
			SearchModel searchModel = searchModels.get(groupPosition);
			if (searchModel == null) {
				return 0;
			}
			if ("user".equalsIgnoreCase(searchModel.getKey())) {
				return 1;
			} else if ("talk".equalsIgnoreCase(searchModel.getKey())) {
				// Parses the whole payload just to count it; for example, a data array of three
				// talks gives three children, indexed 0 to 2 in getChildView.
				List<TalkModel> talkModels = gson.fromJson(
						searchModel.getData(), type);
				if (talkModels != null) {
					result = talkModels.size();
				}
			}
		}
		return result;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows reuse a GroupView tag; the seeAll view is shown and the right-hand view
		// hidden once at inflation, because they never change per group.
		GroupView groupView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_event_group, null);
			groupView = new GroupView();
			groupView.title = (TextView) convertView
					.findViewById(R.id.item_event_group_left);
			groupView.seeAll = (TextView) convertView
					.findViewById(R.id.item_event_line);
			groupView.seeAll.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.item_event_group_right)
					.setVisibility(View.GONE);
			convertView.setTag(groupView);
		} else {
			groupView = (GroupView) convertView.getTag();
		}

		SearchModel searchModel = searchModels.get(groupPosition);
		// Only the title changes with the group position, so a recycled group row needs only this
		// line.
		groupView.title.setText(searchModel.getGroupname());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Every child inflates the same layout, which holds both the user strip and the talk view;
		// the key decides below which one is visible, so a recycled row is switched correctly
		// either way.
		ChildView holder;
		if (convertView == null) {
			holder = new ChildView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_child, null);

			holder.taklView = convertView.findViewById(R.id.item_search_talk_view);
			holder.userView = (HorizontalScrollView) convertView
					.findViewById(R.id.item_search_user_view);
			holder.userLayout = (LinearLayout) convertView
					.findViewById(R.id.item_search_child);
			holder.imageLayout = (FrameLayout) convertView
					.findViewById(R.id.item_talk_image_layout);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_talk_icon);
			holder.play = (ImageView) convertView
					.findViewById(R.id.item_talk_play);
			holder.head = (ImageView) convertView
					.findViewById(R.id.item_talk_head);
			holder.more = (TextView) convertView
					.findViewById(R.id.item_talk_more);
			holder.owner = (TextView) convertView
					.findViewById(R.id.item_talk_nick);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_talk_time);
			holder.biteNumber = (TextView) convertView
					.findViewById(R.id.item_talk_bite);
			holder.msgNumber = (TextView) convertView
					.findViewById(R.id.item_talk_msg);
			holder.shareNumber = (TextView) convertView
					.findViewById(R.id.item_talk_share);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_talk_title);
			holder.loadingView = (LoadingView) convertView
					.findViewById(R.id.item_talk_loadding);
			holder.lineView = convertView.findViewById(R.id.item_talk_detail_line);

			holder.imageLayout.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ChildView) convertView.getTag();
		}

		// A key other than "user" or "talk" changes no visibility, so such a child keeps whatever
		// a recycled row last showed.
		SearchModel searchModel = searchModels.get(groupPosition);
		if ("user".equalsIgnoreCase(searchModel.getKey())) {
			holder.userView.setVisibility(View.VISIBLE);
			holder.taklView.setVisibility(View.GONE);
			showUserView(holder, searchModel.getData());
		}

		if ("talk".equalsIgnoreCase(searchModel.getKey())) {
			holder.userView.setVisibility(View.GONE);
			holder.taklView.setVisibility(View.VISIBLE);
			showTalkView(holder, searchModel.getData(),childPosition);
			// The first talk in a group hides its separator line, and later ones show it.
			if (childPosition == 0) {
				holder.lineView.setVisibility(View.GONE);
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private void showTalkView(ChildView holder, JsonElement data,int position) {
		// childPosition indexes the freshly parsed list, which is valid because getChildrenCount
		// returned this same list's size.
		List<TalkModel> models = gson.fromJson(data, talkType);
		if (models != null) {
			TalkModel model = models.get(position);
			holder.time.setText(model.getFormattime());
			holder.title.setText(model.getText());
			CommontUtils.extractMention2Link(holder.title);
			// A count of zero or less shows a label string instead of a number, and the bite and
			// share counts below follow the same pattern.
			if (model.getCommentnum() > 0) {
				holder.msgNumber.setText(CommontUtils.formatNumber(model
						.getCommentnum()));
			} else {
				holder.msgNumber.setText(R.string.review);
			}
			if (model.getBitenum() > 0) {
				holder.biteNumber.setText(CommontUtils.formatNumber(model
						.getBitenum()));
			} else {
				holder.biteNumber.setText(R.string.yao);
			}
			if (model.getSharenum() > 0) {
				holder.shareNumber.setText(CommontUtils.formatNumber(model
						.getSharenum()));
			} else {
				holder.shareNumber.setText(mContext.getString(R.string.share));
			}
			holder.owner.setText(model.getNick());
			ImageLoader.getInstance().displayImage(model.getCover(),
					holder.icon, pictureOptions,
					new ImageLoaderListener(holder.loadingView),
					new ImageProgressListener(holder.loadingView));
			ImageLoader.getInstance().displayImage(model.getHeadface(),
					holder.head, headOptions);
			// Image count drives the frame: 3 shows the frame and "3" in the badge, 1 shows the
			// frame without a badge, and 0 hides the frame and the badge.
			if (model.getImagenum() > 1) {
				holder.imageLayout.setVisibility(View.VISIBLE);
				holder.more.setVisibility(View.VISIBLE);
				holder.more.setText(model.getImagenum() + "");
			} else {
				if (model.getImagenum() == 1) {
					holder.imageLayout.setVisibility(View.VISIBLE);
				} else {
					holder.imageLayout.setVisibility(View.GONE);
				}
				holder.more.setVisibility(View.GONE);
			}
			// only talk type 2 shows the play icon
			if (model.getTalk_type() == 0) {
				holder.play.setVisibility(View.GONE);
			}
			if (model.getTalk_type() == 1) {
				holder.play.setVisibility(View.GONE);
			}
			if (model.getTalk_type() == 2) {
				holder.play.setVisibility(View.VISIBLE);
			}
			// New listeners are set on every bind, so a recycled row always acts on its current
			// talk's member and data.
			holder.head.setOnClickListener(new OnHeadClickListener(model
					.getMemberid()));
			holder.taklView.setOnClickListener(new OnTalkClickListener(model
					.getType(), model.getData()));
		}

	}

	/**
	 * 用户部分
	 */
	private void showUserView(ChildView holder, JsonElement data) {
		// The strip is cleared first because a recycled row still holds the previous group's user
		// heads, which would otherwise pile up.
		holder.userLayout.removeAllViews();
		List<UserModel> userModels = gson.fromJson(data, userType);
		if (userModels != null) {
			// Each user gets a freshly inflated head view with its own click listener, added in
			// list order; a null parse leaves the strip empty.
			for (int i = 0; i < userModels.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_search_user_head, null);
				ImageView headView = (ImageView) view
						.findViewById(R.id.search_user_head);
				TextView titleView = (TextView) view
						.findViewById(R.id.search_user_name);
				UserModel userModel = userModels.get(i);
				ImageLoader.getInstance().displayImage(userModel.getHeadface(),
						headView, headOptions);
				titleView.setText(userModel.getNick());
				view.setOnClickListener(new OnHeadClickListener(userModel
						.getMemberid()));
				holder.userLayout.addView(view);
			}
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps reach only the click listeners attached to heads
		// and talk views.
		return false;
	}

	class GroupView {
		TextView title;
		TextView seeAll;
	}

	class ChildView {
		LinearLayout userLayout;
		HorizontalScrollView userView;
		TextView title;
		TextView msgNumber;
		TextView biteNumber;
		TextView shareNumber;
		TextView time;
		TextView owner;
		TextView more;
		LoadingView loadingView;
		View taklView;
		ImageView head;
		ImageView play;
		ImageView icon;
		FrameLayout imageLayout;
		View lineView;
	}

	public void setValue(List<SearchModel> models) {
		searchModels = models;
	}

	/**
	 * Opens UserInfoActivity for the member id captured when the view was bound.
	 */
	class OnHeadClickListener implements View.OnClickListener {

		private String memberId;

		public OnHeadClickListener(String memberId) {
			this.memberId = memberId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, UserInfoActivity.class);
			intent.putExtra(Constants.USEID, memberId);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 点击帖子事件
	 */
	class OnTalkClickListener implements View.OnClickListener {

		/**
		 * Holds the talk's own type and data, taken from the model at bind time, not the search
		 * group's key.
		 */
		private JsonElement data;
		private int type;

		public OnTalkClickListener(int type, JsonElement data) {
			this.type = type;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			CommontUtils.getIntent(mContext, type, data);
		}
	}
}
