/*
 * Shows a stack of swipeable cards, each built from a queued ContentModel, and the last child is
 * always the top card. Each card reports its scrolling back to this view. While a card scrolls,
 * this view shades it and moves the next card's margins toward the top position. When a swipe
 * animation ends, the top card is removed, the next queued model becomes a new card at the back,
 * and the container gets the swiped model and the swipe kind. It also asks the container for more
 * models when one card remains. initCardView must run first, because it sets the context used to
 * build cards.
 */
package bale.yaowoo.widget.slidview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bale.yaowoo.R;
import bale.yaowoo.model.ContentModel;

import java.util.LinkedList;

public class DiscoverView extends RelativeLayout implements SlidingCard.OnPageChangeListener {

    /**
     * Swipe kind reported when the last nonzero scroll offset was negative; also the starting
     * value of feelType.
     */
    public static int TYPE_HEARTBEAT = 1;
    /**
     * Swipe kind reported when the last nonzero scroll offset was positive.
     */
    public static int TYPE_NOFEEL = -1;
    /**
     * Models waiting to become cards, taken from the head with poll; removeCurrentView turns at
     * most one into a card per swipe.
     */
    private LinkedList<ContentModel> dataList = new LinkedList<>();
    private ContainerInterface containerInterface;
    /**
     * Set only by initCardView and used to build new cards; while it is null, finished swipe
     * animations are ignored.
     */
    private Context activity;
    /**
     * Updated by onPageScrolled and passed to onFeelOperat after a swipe; a zero offset keeps the
     * last direction.
     */
    private int feelType = TYPE_HEARTBEAT;

    public DiscoverView(Context context) {
        super(context);
    }

    public DiscoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inserting at index 0 puts the card behind the others, so the last child stays the top card.
     */
    public void addToView(View child) {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(child, 0, layoutParams);
    }

    /**
     * Overrides the one-argument addView in the same way, so any card added through it also goes
     * to the back, centred vertically.
     */
    @Override
    public void addView(View child) {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(child, 0, layoutParams);
    }

    /**
     * Queues the model, then polls while i is below the shrinking queue size. With one queued
     * model no card is made. With two, the oldest becomes a card and the newest stays queued for
     * removeCurrentView.
     */
    public void initCardView(Context activity, ContentModel model) {
        this.activity = activity;
        dataList.add(model);
        if (dataList != null && dataList.size() > 0) {
            for (int i = 1; i < dataList.size(); i++) {
                ContentModel queuedModel = dataList.poll();
                if (queuedModel != null) {
                    SlidingCard mSlidingCard = new SlidingCard(this.activity);
                    mSlidingCard.setContent(R.layout.widget_swipe_choose);
                    mSlidingCard.setTuiJian(queuedModel);
                    layoutParams(1, mSlidingCard);
                    addToView(mSlidingCard);
                }
            }
        }
    }

    /**
     * @param index        Specify the relationship between view and view (Similar to the tag)
     * @param mSlidingCard the card to lay out
     */
    private void layoutParams(int index, SlidingCard mSlidingCard) {
        View contentView = mSlidingCard.getContentView();
        LayoutParams params = new LayoutParams(contentView.getLayoutParams());
        int margin = getResources().getDimensionPixelSize(R.dimen.card_item_margin);
        // For index 1 the top margin is 0 and the side margins are one card_item_margin. Each
        // larger index moves the card down and inward by one more margin.
        params.topMargin = (index - 1) * margin;
        params.leftMargin = index * margin;
        params.rightMargin = index * margin;
        contentView.setLayoutParams(params);
        mSlidingCard.setListIndex(index);
        mSlidingCard.setSlidingMode(SlidingCard.SLIDINGMODE_LEFT_RIGHT);
        // Puts the card on item 1 without animation and makes this view receive its scroll
        // callbacks.
        mSlidingCard.setCurrentItem(1, false);
        mSlidingCard.setOnPageChangeListener(this);
    }

    /**
     * @return The current view
     */
    public SlidingCard getCurrentView() {
        // Children added through addView go to index 0, so the last child is the top card; returns
        // null when there are no children.
        return getChildCount() > 0 ? (SlidingCard) getChildAt(getChildCount() - 1) : null;
    }

    public ContentModel getCurrentValue() {
        return getCurrentView() != null ? getCurrentView().getCurrentObject() : null;
    }

    /**
     * @return The next view
     */
    public SlidingCard getNextView() {
        // The card just under the top one, or null with fewer than two children.
        return getChildCount() - 1 > 0 ? (SlidingCard) getChildAt(getChildCount() - 2) : null;
    }

    @Override
    public void onPageScrolled(SlidingCard card, int position, float positionOffset, int positionOffsetPixels) {
        Log.d("test", "--positionOffset" + positionOffset);
        // A positive offset marks the swipe as no-feel and a negative one as heartbeat; zero keeps
        // the previous kind.
        if (positionOffset > 0.0f) {
            feelType = TYPE_NOFEEL;
        } else if (positionOffset < 0.0f) {
            feelType = TYPE_HEARTBEAT;
        }
        // A zero offset is shaded as 1.0, the same as a full offset.
        if (positionOffset == 0.0f)
            positionOffset = 1.0f;
        if (card != null)
            card.setUserImageShady(Math.abs(positionOffset), feelType);

        SlidingCard nextCard = getNextView();

        // Move the next card's margins along with the scroll offset
        if (nextCard != null) {
            // Runs only while the card has really moved in pixels. With margin 20 and offset 0.5,
            // the next card gets top 10 and sides 30; at offset 1 it reaches the top card's 0 and
            // 20.
            if (Math.abs(positionOffsetPixels) != 0) {
                View nextContentView = nextCard.getContentView();
                LayoutParams nextParams = new LayoutParams(nextContentView.getLayoutParams());
                int margin = getResources().getDimensionPixelSize(R.dimen.card_item_margin);
                nextParams.topMargin = (int) ((1 - Math.abs(positionOffset)) * margin);
                nextParams.leftMargin = (int) ((2 - Math.abs(positionOffset)) * margin);
                nextParams.rightMargin = (int) ((2 - Math.abs(positionOffset)) * margin);
                nextContentView.setLayoutParams(nextParams);
            }

        }
    }

    /**
     * remove the current (top) card
     */
    public void removeCurrentView() {
        // Expects at least one child. The top card is removed before its replacement is queued in.
        // Its content is what onFeelOperat reports.
        ContentModel swiped = getCurrentValue();
        removeViewAt(getChildCount() - 1);
        // This is null when the queue is empty.
        ContentModel nextModel = dataList.poll();
        if (nextModel != null) {
            SlidingCard mSlidingCard = new SlidingCard(activity);
            mSlidingCard.setContent(R.layout.widget_swipe_choose);
            mSlidingCard.setTuiJian(nextModel);
            int margin = getResources().getDimensionPixelSize(R.dimen.card_item_margin);

            View contentView = mSlidingCard.getContentView();
            LayoutParams params = new LayoutParams(contentView.getLayoutParams());
            // One margin down and two in from each side, the place the next card holds before the
            // top card moves.
            params.topMargin = margin;
            params.leftMargin = margin * 2;
            params.rightMargin = margin * 2;
            contentView.setLayoutParams(params);
            mSlidingCard.setSlidingMode(SlidingCard.SLIDINGMODE_LEFT_RIGHT);
            mSlidingCard.setCurrentItem(1, false);
            mSlidingCard.setOnPageChangeListener(this);
            // The overridden addView puts the new card at the back of the stack.
            addView(mSlidingCard);
        }
        if (containerInterface != null) {
            // When exactly one card is left after the swap, the container is asked for more before
            // the swipe is reported.
            if (getChildCount() - 1 == 0) {
                containerInterface.loadMore();
            }
            containerInterface.onFeelOperat(swiped, feelType);
        }
    }


    /**
     * Each finished page-change animation removes the top card. Until initCardView has set the
     * context, nothing is removed.
     */
    @Override
    public void onPageSelectedAfterAnimation(final SlidingCard card, int prevPosition, int curPosition) {
        if (activity != null) {
            removeCurrentView();
            Log.e("test", "onPageSelectedAfterAnimation:" + curPosition + "," + getChildCount());
        }
    }

    @Override
    public void onPageSelected(final SlidingCard card, int prevPosition, int curPosition) {
        Log.e("test", "onPageSelected:" + curPosition);
    }

    @Override
    public void onPageScrollStateChanged(SlidingCard card, int state) {
        Log.e("test", "state change:" + state);
    }

    public ContainerInterface getContainerInterface() {
        return containerInterface;
    }

    public void setContainerInterface(ContainerInterface containerInterface) {
        this.containerInterface = containerInterface;
    }

    /**
     * Scrolls the top card with FOCUS_RIGHT, while doRight uses FOCUS_LEFT; both do nothing when
     * there are no cards.
     */
    public void doLeft() {
        SlidingCard card = getCurrentView();
        if (card != null) {
            card.arrowScroll(View.FOCUS_RIGHT);
        }
    }

    public void doRight() {
        SlidingCard card = getCurrentView();
        if (card != null) {
            card.arrowScroll(View.FOCUS_LEFT);
        }
    }

    /**
     * Receives each swiped card's model with TYPE_HEARTBEAT or TYPE_NOFEEL, and loadMore when one
     * card remains.
     */
    public interface ContainerInterface {
        public void onFeelOperat(ContentModel info, int type);

        public void loadMore();
    }

}
