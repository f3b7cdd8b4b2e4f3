/*
 * A top banner that shows slider images in a looping pager, with one indicator dot per slide.
 * setValue adds a copy of the last slide before the first page and a copy of the first slide after
 * the last. onPageSelected maps a copy to its real page, and onPageScrollStateChanged jumps there
 * without animation once scrolling stops. startViewPager runs a background task that advances
 * mCurrentPagePosition and posts a message, and the handler then moves the pager and the dot. The
 * page position, the selected dot and the change flag are shared by these callbacks and the task.
 */
package bale.yaowoo.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bale.yaowoo.R;
import bale.yaowoo.adapter.CustomPagerAdapter;
import bale.yaowoo.model.LinkModel;
import bale.yaowoo.model.SliderModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.ImageLoaderUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 顶部轮播图视图，带指示点
 */
public class SquareListViewHeader extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Number of real slides, set by setValue. Real pages are 1 to POINT_LENGTH, while pages 0 and
     * POINT_LENGTH + 1 are copies.
     */
    private int POINT_LENGTH = 3;
    private int FIRST_ITEM_INDEX = 1;
    /**
     * Real page last chosen by a swipe or the timer, kept between 1 and POINT_LENGTH by the wrap
     * rules.
     */
    private int mCurrentPagePosition = FIRST_ITEM_INDEX;
    /**
     * Index of the selected dot, the one whose enabled state is false.
     */
    private int mCurrentIndex;
    /**
     * Set when a page is chosen, so the next idle scroll state moves the pager to the real page.
     */
    private boolean mIsChanged = false;
    private ArrayList<View> mViewPagerList;
    private List<SliderModel> sliderModels;
    private CViewPager viewPager;
    private ViewGroup mPointViewGroup;
    private DisplayImageOptions imageOptions = ImageLoaderUtil.getInstance().getPictureOptions();
    private CustomPagerAdapter pagerAdapter;
    private FrameLayout.LayoutParams sliderParams;
    private Context mContext;
    private Gson gson = new Gson();
    private Type typeToken = new TypeToken<LinkModel>() {
    }.getType();
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Created on the thread that builds the view, so messages from ScrollTask are handled there;
     * what 10000 advances the pager.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    viewPager.setCurrentItem(mCurrentPagePosition);
                    setCurrentDot(mCurrentPagePosition);
                    break;
                default:
                    break;
            }
        }
    };

    public SquareListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public SquareListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // As wide as the screen and a quarter as tall, so 1080 px wide gives 270 px.
        sliderParams = new FrameLayout.LayoutParams(width, width / 4);
        View view = LayoutInflater.from(mContext).inflate(R.layout.header_square_list, null);
        viewPager = (CViewPager) view.findViewById(R.id.square_viewpager);
        viewPager.setLayoutParams(sliderParams);
        mPointViewGroup = (ViewGroup) view.findViewById(R.id.square_point_layout);
        viewPager.setOnPageChangeListener(this);
        addView(view);
    }

    /**
     * An empty list leaves the slides as they are. For slides [A,B,C] the pages are [C,A,B,C,A],
     * one dot per real slide.
     */
    public void setValue(List<SliderModel> sliderModels) {
        // The list must be non-null.
        if (sliderModels.isEmpty()) {
            return;
        }
        mPointViewGroup.removeAllViews();
        // The new dots start with dot 0 selected.
        mCurrentIndex = 0;
        this.sliderModels = sliderModels;
        mViewPagerList = new ArrayList<View>();
        // 最后一个元素放到第一个位置
        POINT_LENGTH = sliderModels.size();
        // POINT_LENGTH and sliderModels must be set before this call, because addSlideView reads
        // both.
        addSlideView(POINT_LENGTH - 1);
        for (int i = 0; i < POINT_LENGTH; i++) {
            addSlideView(i);
            addPoint(i);
        }
        // 第一个元素放到最后一个位置
        addSlideView(0);
        // Each call builds a new adapter that replaces the previous pages, and the pager then
        // starts on the first real slide.
        pagerAdapter = new CustomPagerAdapter(mViewPagerList);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(FIRST_ITEM_INDEX);
    }

    private void addSlideView(final int pIndex) {

        final SliderModel sliderModel = sliderModels.get(pIndex);
        ImageView slideView = new ImageView(getContext());
        slideView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        slideView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // A copy shares its model with the real slide, so it shows the same cover and opens the
        // same target.
        ImageLoader.getInstance().displayImage(sliderModel.getCover(), slideView, imageOptions);
        slideView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommontUtils.getIntent(SquareListViewHeader.this.mContext, sliderModel.getType(), sliderModel.getData());
            }
        });
        mViewPagerList.add(slideView);
    }

    /**
     * 加指示点
     */
    private void addPoint(int pIndex) {
        ImageView pointImageView = new ImageView(getContext());
        // Size and margins are raw pixels: each dot is 20 by 20 with 5 on each side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
        layoutParams.setMargins(5, 0, 5, 0);
        pointImageView.setLayoutParams(layoutParams);
        pointImageView.setBackgroundResource(R.drawable.selector_point_style);
        if (pIndex == 0) {
            // The selector draws a disabled dot as selected, and dot 0 starts selected.
            pointImageView.setEnabled(false);
        }
        mPointViewGroup.addView(pointImageView);
    }

    /**
     * 设置当前指示点位置
     *
     * @param position 页面位置
     */
    private void setCurrentDot(int position) {
        int currentIndex = position - 1;
        // Page 1 maps to dot 0. Page 0 gives -1 and is ignored, and choosing the dot already
        // selected changes nothing.
        if (currentIndex < 0 || currentIndex > mViewPagerList.size() - 1 || mCurrentIndex == currentIndex) {
            return;
        }

        mPointViewGroup.getChildAt(currentIndex).setEnabled(false);
        mPointViewGroup.getChildAt(mCurrentIndex).setEnabled(true);
        mCurrentIndex = currentIndex;
    }

    /**
     * 页面滑动时回调
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 页面选中时回调
     */
    @Override
    public void onPageSelected(int pPosition) {
        mIsChanged = true;
        // With three slides, selecting page 4 (the copy of the first) maps to 1, and selecting
        // page 0 (the copy of the last) maps to 3.
        if (pPosition > POINT_LENGTH) {
            mCurrentPagePosition = FIRST_ITEM_INDEX;
        } else if (pPosition < FIRST_ITEM_INDEX) {
            mCurrentPagePosition = POINT_LENGTH;
        } else {
            mCurrentPagePosition = pPosition;
        }
        setCurrentDot(mCurrentPagePosition);
    }

    /**
     * 页面滚动状态变化
     */
    @Override
    public void onPageScrollStateChanged(int pState) {
        // The jump from a copy to its real page waits until scrolling stops and runs without
        // animation, so the swap is not visible.
        if (pState == ViewPager.SCROLL_STATE_IDLE && mIsChanged) {
            mIsChanged = false;
            viewPager.setCurrentItem(mCurrentPagePosition, false);
        }
    }

    /**
     * 开始图片轮转，广告页面的轮转
     */
    @SuppressWarnings("unlikely-arg-type")
    public void startViewPager() {
        // A scheduler started before stops, so only one turns the pages.
        if (scheduledExecutorService != null) scheduledExecutorService.shutdown();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 延迟1秒后，每2秒执行一次轮换任务
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
    }

    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                try {
                    // The sleep holds the pager's lock and makes each run last over 5 seconds.
                    // Fixed-rate runs never overlap, so the pages turn about every 5 seconds, not
                    // every 2.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Wraps the same way as onPageSelected: with three slides, page 3 advances to 1.
                int pPosition = mCurrentPagePosition + 1;
                // After the animated move, the idle scroll state uses this flag to settle the
                // pager without animation.
                mIsChanged = true;
                if (pPosition > POINT_LENGTH) {
                    mCurrentPagePosition = FIRST_ITEM_INDEX;
                } else if (pPosition < FIRST_ITEM_INDEX) {
                    mCurrentPagePosition = POINT_LENGTH;
                } else {
                    mCurrentPagePosition = pPosition;
                }
                // The pager is moved by the handler, not from this background thread.
                Message msg = Message.obtain();
                msg.what = 10000;
                mHandler.sendMessage(msg);
            }
        }
    }

}
