/*
 * Shows a swipeable full-screen pager over the photo list held by the application object, starting
 * at the page passed in the intent and keeping a one-based "n / total" counter in step as pages
 * change. Callers must store the list with setPhotos before starting this screen, as
 * PhotoAlbumActivity does for its preview. In normal mode the download area copies the current
 * photo's cached image file into a folder of its own. In review mode that area is hidden, and a
 * finish button returns RESULT_OK with the USETYPE flag so the caller can go on with its
 * selection.
 */
package bale.yaowoo.activtiy.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.adapter.photo.PhotoPagerAdapter;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

/**
 * 浏览图片
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TextView photoNumber;
    private List<PhotoModel> list;
    private PhotoPagerAdapter photoPagerAdapter;
    private LinearLayout downLayout;
    /**
     * Set from the USETYPE extra; when true the title button becomes a finish button and the
     * download area is hidden.
     */
    public boolean isReview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views already exist for any setup the
        // base class runs from there.
        setContentView(R.layout.activity_photos);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setEvent() {
        downLayout.setOnClickListener(this);
        viewPager.setOnPageChangeListener(pageChangeListener);
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        int position = getIntent().getIntExtra(Constants.POSITION, 0);
        list = YaoWooApplication.getInstance().getPhotos();
        isReview = getIntent().getBooleanExtra(Constants.USETYPE, false);
        // The list is handed to the adapter after it is attached, and notifyDataSetChanged makes
        // the pager build its pages before setCurrentItem jumps to the requested index.
        photoPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(photoPagerAdapter);
        photoPagerAdapter.setValue(list);
        photoPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position);
        // The counter is one-based: position 2 of a 5-photo list shows "3 / 5".
        photoNumber.setText((position + 1) + " / " + list.size());
        // The offscreen limit equals the list size, so every page stays loaded once created
        // instead of being rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(list.size());
        if (isReview) {
            rightTextView.setText(getString(R.string.finish));
            rightTextView.setVisibility(View.VISIBLE);
            downLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.photos_top).setVisibility(View.GONE);
        downLayout = (LinearLayout) findViewById(R.id.photos_down);
        viewPager = (ViewPager) findViewById(R.id.photo_viewPager);
        photoNumber = (TextView) findViewById(R.id.photos_number);
        backView = (ImageView) findViewById(R.id.comment_title_left);
        rightTextView = (TextView) findViewById(R.id.comment_title_right_text);
        backView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            photoNumber.setText((position + 1) + " / " + list.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        }
        if (v == downLayout) {
            // Uses the first non-empty of the large picture, the thumbnail and the url as the disk
            // cache key, so the lookup only hits if the loader cached the image under that same
            // string.
            DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
            PhotoModel photoModel = list.get(viewPager.getCurrentItem());
            String imagePath = photoModel.getBigpic();
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = photoModel.getThumb();
            }
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = photoModel.getUrl();
            }
            File photo = diskCache.get(imagePath);
            // If the image has not reached the disk cache yet, nothing is saved and no message is
            // shown.
            if (photo != null && photo.exists()) {
                File cacheDir = StorageUtils.getOwnCacheDirectory(getContext(), Constants.PHOTOPATH);
                CommontUtils.checkFileDirectory(cacheDir.getAbsolutePath());
                // The copy is named after the cache file with hyphens removed plus .jpg, so saving
                // the same photo twice targets the same file.
                File out = CommontUtils.checkFile(cacheDir.getAbsolutePath() + "/" + photo.getName().replace("-", "") + ".jpg");
                CommontUtils.fileCopy(photo.getAbsolutePath(), out.getAbsolutePath());
                CommontUtils.showToast("保存在" + out.getAbsolutePath());
            }
        }
        // This button is only visible in review mode; the true flag tells the caller's 3021
        // handler to go on with the picked photos.
        if (v == rightTextView) {
            Intent intent = new Intent();
            intent.putExtra(Constants.USETYPE, true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
