/*
 * Hosts the home tabs: a ViewPager fed by TitleAdapter under a TabPageIndicator, plus a search
 * button and a logo. getTitleValue reads the tab list as JSON from the setting preferences under
 * home_title, or falls back to a single LIST tab, then selects the tab whose type matches the
 * homepage preference. The adapter must be attached in initData before getTitleValue runs, because
 * that method fills mAdapter.
 */
package bale.yaowoo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.SearchActivity;
import bale.yaowoo.adapter.main.TitleAdapter;
import bale.yaowoo.model.TitleModel;
import bale.yaowoo.widget.TabIndicator.TabPageIndicator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {
	private TitleAdapter mAdapter;
	private ViewPager viewPager;
	private TabPageIndicator titlePageIndicator;
	private View rootView;
	private ImageView rightView;
	private List<TitleModel> titleModels;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_main, container, false);
		initViewEvent();
		return rootView;
	}

	@Override
	protected void initView() {
		rootView.findViewById(R.id.comment_layout).setBackgroundColor(
				Color.WHITE);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		titlePageIndicator = (TabPageIndicator) rootView
				.findViewById(R.id.indicator);
		rightView = (ImageView) rootView.findViewById(R.id.comment_title_right);
		rightView.setImageResource(R.mipmap.so);
	}

	@Override
	protected void initData() {
		mAdapter = new TitleAdapter(getChildFragmentManager());
		viewPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		titlePageIndicator.setViewPager(viewPager);
		getTitleValue();
	}

	private void getTitleValue() {
		titleModels = new ArrayList<TitleModel>();
		TitleModel defaultTitle = new TitleModel();
		SharedPreferences share = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		String titleJson = share.getString("home_title", "");
		if (!TextUtils.isEmpty(titleJson)) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<TitleModel>>() {
			}.getType();
			titleModels = gson.fromJson(titleJson, type);
		} else {
			defaultTitle.setName("精选");
			defaultTitle.setType("LIST");
			titleModels.add(defaultTitle);
		}
		mAdapter.setValue(titleModels);
		mAdapter.notifyDataSetChanged();
		titlePageIndicator.notifyDataSetChanged();
		// The offscreen limit equals the tab count, so every page stays alive; with 4 tabs the
		// limit is 4, more than the 3 neighbours any page has.
		viewPager.setOffscreenPageLimit(titleModels.size());
		String select = share.getString("homepage", "");
		setSelect(select);
	}

	/**
	 * Moves to the first tab whose type equals select; an empty value or no match leaves the
	 * current page. It needs titleModels from getTitleValue, so call it only after initData.
	 */
	public void setSelect(String select) {
		if (!TextUtils.isEmpty(select)) {
			for (int i = 0; i < titleModels.size(); i++) {
				TitleModel titleModel = titleModels.get(i);
				if (select.equals(titleModel.getType())) {
					viewPager.setCurrentItem(i);
					break;
				}
			}
		}
	}

	@Override
	protected void setEvent() {
		rightView.setOnClickListener(this);
		rootView.findViewById(R.id.main_logo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == rightView) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			startActivity(intent);
		}
		// Checked by id rather than by reference because the logo view is not kept in a field.
		if (v.getId() == R.id.main_logo) {
			List<Fragment> list = getChildFragmentManager().getFragments();
			if (list != null)
				for (Fragment fragment : list) {
					// Every resumed child fragment is cast to SquareFragment, so each page the
					// adapter creates must be one, or this tap throws ClassCastException.
					if (fragment.isResumed()) {
						((SquareFragment) fragment).smothToFrist();
					}
				}
		}
	}

}
