/*
 * Lets the user pick photos from one album and passes them to AddDynamicActivity. The album and
 * the title come in as intent extras. Each grid tap toggles a photo's selected flag and keeps
 * selectedPhotos in step with it, and the finish text forwards the selection and closes. Back
 * closes without passing anything.
 */
package bale.yaowoo.activtiy.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.activtiy.dynamic.AddDynamicActivity;
import bale.yaowoo.adapter.photo.ChoosePhotoAdapter;
import bale.yaowoo.model.PhotoAibum;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.util.Constants;

import java.util.ArrayList;

public class ChoosePhotoActivity extends BaseActivity
{
	private GridView photoView;
	private PhotoAibum aibum;
	private ChoosePhotoAdapter adapter;
	/**
	 * Holds the same PhotoModel objects as the album list, in tap order; each flag change in the
	 * click listener is paired with an add or remove here, so the two stay in agreement.
	 */
	private ArrayList<PhotoModel> selectedPhotos = new ArrayList<PhotoModel>();

	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_photoalbum);
		super.onCreate(savedInstanceState);
	}

	protected Context getContext()
	{
		return this;
	}

	protected Activity getActivity()
	{
		return this;
	}

	@Override
	protected void initView()
	{
		titleView = (TextView) findViewById(R.id.comment_title_text);
		backView = (ImageView) findViewById(R.id.comment_title_left);
		backView.setVisibility(View.VISIBLE);
		photoView = (GridView) findViewById(R.id.album_gridview);
		// The grid always uses four columns.
		photoView.setNumColumns(4);
		rightTextView = (TextView) findViewById(R.id.comment_title_right_text);
		rightTextView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData()
	{
		// Requires an extras bundle holding the "aibum" entry; the adapter below shows that
		// album's list.
		aibum = (PhotoAibum) getIntent().getExtras().get("aibum");
		titleView.setText(getIntent().getStringExtra("title"));
		titleView.setVisibility(View.VISIBLE);
		rightTextView.setText(getString(R.string.finish));
		adapter = new ChoosePhotoAdapter(this, aibum.getBitList());
		photoView.setAdapter(adapter);
	}

	@Override
	protected void setEvent()
	{
		photoView.setOnItemClickListener(gvItemClickListener);
		backView.setOnClickListener(clickListener);
		rightTextView.setOnClickListener(clickListener);
	}

	private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The position indexes the album's list directly, the same list the adapter was given.
			PhotoModel gridItem = aibum.getBitList().get(position);
			if (gridItem.isSelected())
			{
				gridItem.setSelected(false);
				selectedPhotos.remove(gridItem);
			} else
			{
				gridItem.setSelected(true);
				selectedPhotos.add(gridItem);
			}
			adapter.notifyDataSetChanged();
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (v == backView)
			{
				finish();
			}
			if (v == rightTextView)
			{
				// Tapping finish with nothing selected does nothing.
				if (selectedPhotos.size() > 0)
				{
					Intent intent = new Intent();
					// The selected list goes under Constants.INTENT_IMAGE, and this screen closes
					// once AddDynamicActivity is started.
					intent.putExtra(Constants.INTENT_IMAGE, selectedPhotos);
					intent.setClass(getContext(), AddDynamicActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};

}
