/*
 * Shows posts for a single topic in a ViewPager with one tab, its indicator hidden. The topic
 * comes from a deep-link URI whose scheme matches Constants.MENTIONS_SCHEMA, or otherwise from the
 * Constants.TITLE extra. The join button opens AddDynamicActivity pre-filled with the "#topic#"
 * title. This screen closes when that returns RESULT_OK.
 */
package bale.yaowoo.activtiy.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.adapter.user.TalkViewPageAdapter;
import bale.yaowoo.model.TitleModel;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.TabIndicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TrendsActivity  extends BaseActivity implements View.OnClickListener{
	private ViewPager viewPager;
	private TalkViewPageAdapter pagerAdapter;
	private TabPageIndicator tabPageIndicator;
	private String topic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_trends);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setEvent() {
		backView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Uri uri = this.getIntent().getData();
		// For a matching deep link, the topic is read from the query parameter named by
		// Constants.PARAM_UID. Any other launch reads the TITLE extra instead.
		if (uri != null && mentionsUri.getScheme().equals(uri.getScheme())) {
			topic=uri.getQueryParameter(Constants.PARAM_UID);
		} else {
			topic=this.getIntent().getStringExtra(Constants.TITLE);
		}

		titleView.setText("#" + topic + "#");

		pagerAdapter = new TalkViewPageAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabPageIndicator.setViewPager(viewPager);

		List<TitleModel> models = new ArrayList<TitleModel>(2);
		TitleModel model = new TitleModel();
		model.setCatid("0");
		model.setName(getString(R.string.order_time));
		// The tab's link field carries the topic, so the page adapter can load posts for it.
		model.setLink(topic);

		models.add(model);
		pagerAdapter.setValue(models);
		pagerAdapter.notifyDataSetChanged();
		tabPageIndicator.notifyDataSetChanged();

		// With one page the limit is 1, which keeps that page alive when off screen.
		viewPager.setOffscreenPageLimit(models.size());
	}

	@Override
	protected void initView() {
		titleView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
		viewPager=(ViewPager) findViewById(R.id.trends_viewpager);
		tabPageIndicator=(TabPageIndicator) findViewById(R.id.trends_indicator);
		tabPageIndicator.setVisibility(View.GONE);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(getString(R.string.take_part_in));
		rightTextView.setBackgroundResource(R.drawable.bg_round_forward);

	}

	@Override
	protected Context getContext() {
		return TrendsActivity.this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
	@Override
	public void onClick(View view) {
		if(view==backView){
			finish();
		}
		if(view==rightTextView){
			Intent intent=new Intent();
			intent.setClass(getContext(),AddDynamicActivity.class);
			// Passes the displayed title, already wrapped in '#', which AddDynamicActivity places
			// into its input.
			intent.putExtra(Constants.DETAILID,titleView.getText().toString());
			startActivityForResult(intent,1000);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode){
				case 1000:
					finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Initialised with the instance, so it is ready before initData compares schemes.
	 */
	private Uri mentionsUri = Uri.parse(Constants.MENTIONS_SCHEMA);
	
}
