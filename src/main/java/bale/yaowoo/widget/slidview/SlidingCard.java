/*
 * A swipeable card whose content view slides horizontally between three positions, with a tint
 * drawn over it. A drag starts once the finger passes the touch slop and moves the content through
 * setOffset; on release a page is chosen by distance. setCurrentItem then animates to that page
 * and reports in order: onPageSelected at once, state 2 while settling, then 0 and
 * onPageSelectedAfterAnimation. Dragging works only from page 1 and only in
 * SLIDINGMODE_LEFT_RIGHT.
 */
package bale.yaowoo.widget.slidview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import bale.yaowoo.model.ContentModel;

/**
 * One swipeable card of DiscoverView, seen as three pages: 1 is the card at rest, 2 the card
 * thrown off to the left, 0 thrown off to the right. A drag moves the content sideways; let go
 * past a third of the width it flies off, else it comes back. While it moves the listener gets
 * the signed offset (positive towards page 2), and once it has flown off,
 * onPageSelectedAfterAnimation.
 */
public class SlidingCard extends RelativeLayout {
    public static final int SLIDINGMODE_LEFT_RIGHT = 1;
    private View contentView;
    private ContentModel model;
    private int listIndex;
    private int slidingMode;
    /**
     * Starts at 1, the resting page; on pages 0 and 2 the touch handlers ignore further drags.
     */
    private int currentItem = 1;
    private OnPageChangeListener listener;
    private float downX, lastX;
    private boolean dragging;
    private Paint shadePaint = new Paint();

    public SlidingCard(Context context) {
        super(context);
    }

    public void setContent(int layoutRes) {
        contentView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public void setTuiJian(ContentModel model) {
        this.model = model;
    }

    public ContentModel getCurrentObject() {
        return model;
    }

    /** Place of the card in the stack (1 = top). */
    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    /** Swiping works only in SLIDINGMODE_LEFT_RIGHT. */
    public void setSlidingMode(int mode) {
        slidingMode = mode;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item, boolean smooth) {
        final int prev = currentItem;
        // Assigned before the listener call and the animation, so the touch handlers already see
        // the target page, and a card heading to page 0 or 2 ignores new drags at once.
        currentItem = item;
        if (prev != item && listener != null) listener.onPageSelected(this, prev, item);
        // Page 1 maps to 0, page 2 to minus the width and page 0 to plus the width; on a 900px
        // card, page 2 sits at -900.
        float target = (1 - item) * getWidth();
        if (!smooth) {
            setOffset(target);
            // Without animation, onPageSelectedAfterAnimation fires straight away. Before layout
            // the width is 0, so every page sits at offset 0.
            afterSettle(prev);
            return;
        }
        if (listener != null) listener.onPageScrollStateChanged(this, 2);
        ValueAnimator settle = ValueAnimator.ofFloat(contentView.getTranslationX(), target);
        settle.setDuration(250);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onPageScrollStateChanged(SlidingCard.this, 0);
                afterSettle(prev);
            }
        });
        settle.start();
    }

    private void afterSettle(int prev) {
        if (prev != currentItem && listener != null)
            listener.onPageSelectedAfterAnimation(this, prev, currentItem);
    }

    /** Moves the content by x px; at rest (0) the shade is cleared instead of reported. */
    private void setOffset(float x) {
        contentView.setTranslationX(x);
        // Exactly zero only at rest, so there the shade is cleared and no scroll is reported.
        if (x == 0) {
            setUserImageShady(0, DiscoverView.TYPE_HEARTBEAT);
        } else if (listener != null && getWidth() > 0) {
            // Negating x makes a leftward drag positive: 300px left on a 900px card reports 0.333
            // and 300px, while a drag to the right gives negative values.
            listener.onPageScrolled(this, currentItem, -x / getWidth(), (int) -x);
        }
    }

    /** Tints the card: red-ish for heartbeat, grey for no feel, as strong as offset (0..1). */
    public void setUserImageShady(float offset, int feelType) {
        // Alpha is offset times 0x66, placed in the top byte: offset 1 gives alpha 0x66 and offset
        // 0.5 gives 0x33. At offset 0 the paint is fully transparent, so dispatchDraw skips the
        // shade.
        shadePaint.setColor(((int) (offset * 0x66) << 24) | (feelType == DiscoverView.TYPE_HEARTBEAT ? 0xFF4081 : 0x333333));
        invalidate();
    }

    /** FOCUS_RIGHT throws the card off to the left (page 2), FOCUS_LEFT to the right (page 0). */
    public boolean arrowScroll(int direction) {
        // Works only from the resting page and only for the two horizontal directions; anything
        // else returns false without moving.
        if (currentItem != 1 || (direction != FOCUS_LEFT && direction != FOCUS_RIGHT)) return false;
        setCurrentItem(direction == FOCUS_RIGHT ? 2 : 0, true);
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children and shifted by the content's translation, so the tint covers
        // the card and moves with it.
        if (contentView != null && shadePaint.getAlpha() > 0) {
            float x = contentView.getTranslationX();
            canvas.drawRect(contentView.getLeft() + x, contentView.getTop(), contentView.getRight() + x, contentView.getBottom(), shadePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slidingMode != SLIDINGMODE_LEFT_RIGHT || currentItem != 1) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            startDrag(ev.getX());
        }
        // Returning dragging lets taps and short moves reach the child views until the finger
        // passes the slop; after that this view takes the rest of the gesture.
        return dragging;
    }

    private void startDrag(float x) {
        // lastX is reset at the moment the slop is passed, so the content does not jump by the
        // slop distance.
        if (!dragging && Math.abs(x - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
            lastX = x;
            if (listener != null) listener.onPageScrollStateChanged(this, 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slidingMode != SLIDINGMODE_LEFT_RIGHT || currentItem != 1 || contentView == null) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev.getX());
                if (dragging) {
                    setOffset(contentView.getTranslationX() + ev.getX() - lastX);
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float x = contentView.getTranslationX();
                    // Past a third of the width the card flies off: on a 900px card, x of -350
                    // picks page 2 and x of 250 returns to page 1.
                    setCurrentItem(Math.abs(x) > getWidth() / 3f ? (x < 0 ? 2 : 0) : 1, true);
                }
                break;
        }
        return true;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(SlidingCard card, int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(SlidingCard card, int prevPosition, int curPosition);

        void onPageSelectedAfterAnimation(SlidingCard card, int prevPosition, int curPosition);

        void onPageScrollStateChanged(SlidingCard card, int state);
    }
}
