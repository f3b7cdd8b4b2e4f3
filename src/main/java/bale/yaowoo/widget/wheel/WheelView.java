/*
 * The wheel keeps an index into the adapter plus a pixel offset for the part of a drag not yet
 * turned into a step. Each row is one fifth of the view's height. Moves add to the offset, and
 * each half-row crossed becomes a step through setCurrent, which tells changing listeners only
 * when the index really changes. On release the offset drops straight to zero. A release within
 * touch slop of the press counts as a tap on the row under the finger. setViewAdapter starts again
 * at the first item.
 */
package bale.yaowoo.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import bale.yaowoo.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * Scroll wheel: a column of items with the current one between two lines in the middle. A drag
 * turns it (telling the changing listeners each time the current item moves), a tap on an item
 * turns to it and tells the clicking listeners.
 */
public class WheelView extends View {
    /**
     * Row height is the view height divided by this, e.g. a 250 px view gives 50 px rows.
     */
    private static final int ROWS = 5;
    private ArrayWheelAdapter<?> adapter;
    private int current;
    /**
     * After each move it is kept within half a row either way; a positive value draws the items
     * lower.
     */
    private float offset;
    /**
     * downY is where the press began, used for the tap test; lastY is the previous event's y, used
     * for each move's delta.
     */
    private float downY, lastY;
    private boolean drawShadows = true;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Set directly, not through setCurrent, so changing listeners hear nothing on a new
        // adapter.
        current = 0;
        offset = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void setCurrent(int item) {
        int old = current;
        current = item;
        // Listeners run inside this call with current already updated; the redraw happens whether
        // or not the index changed.
        if (old != item) {
            for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, item);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = getHeight() / (float) ROWS;
        float mid = getHeight() / 2f;
        // The paint is shared, so the gradient from the last shadow pass must be cleared before
        // the lines and text are drawn.
        paint.setShader(null);
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(0, mid - row / 2, getWidth(), mid - row / 2, paint);
        canvas.drawLine(0, mid + row / 2, getWidth(), mid + row / 2, paint);
        if (adapter != null) {
            paint.setTextSize(row * 0.5f);
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                // For example, height 250, row 50, mid 125, current 3, item 5 and offset -10 give
                // y = 125 + 100 - 10 = 215.
                float y = mid + (i - current) * row + offset;
                // Every item is visited, but only those within a row of the view's edges are
                // drawn.
                if (y < -row || y > getHeight() + row) continue;
                paint.setColor(i == current ? 0xFF333333 : 0xFF999999);
                // Shifting the baseline by half of descent plus ascent centres the text vertically
                // on y.
                canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
        if (drawShadows) {
            // Items fade out towards the top and bottom edges.
            paint.setShader(new LinearGradient(0, 0, 0, mid, 0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            // The top fade runs from near-opaque white at the edge to clear at mid; it stops at
            // the upper line, so the middle row stays uncovered.
            canvas.drawRect(0, 0, getWidth(), mid - row / 2, paint);
            paint.setShader(new LinearGradient(0, getHeight(), 0, mid, 0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, mid + row / 2, getWidth(), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, no touch is taken at all.
        if (adapter == null || adapter.getItemsCount() == 0) return false;
        float row = getHeight() / (float) ROWS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with a 50 px row: offset 0, then a 60 px drag down makes it 60, above
                // 25, so current goes from 4 to 3 and the offset becomes 10.
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > row / 2 && current > 0) {
                    offset -= row;
                    setCurrent(current - 1);
                }
                while (offset < -row / 2 && current < adapter.getItemsCount() - 1) {
                    offset += row;
                    setCurrent(current + 1);
                }
                // At either end no further step is possible, so the offset is held at half a row.
                offset = Math.max(-row / 2, Math.min(row / 2, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                // Only an UP whose distance from the press is under the touch slop counts as a
                // tap; CANCEL never does.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // A tap: the item under the finger becomes current.
                    int item = current + Math.round((event.getY() - getHeight() / 2f) / row);
                    // The row comes from the distance to the middle, e.g. an up at y 220 in a 250
                    // px view gives (220 - 125) / 50 = 1.9, rounded to current + 2; rows outside
                    // the items are ignored.
                    if (item >= 0 && item < adapter.getItemsCount()) {
                        setCurrent(item);
                        // Clicking listeners hear the tap after the changing listeners have heard
                        // the move.
                        for (OnWheelClickedListener l : clickingListeners) l.onItemClicked(this, item);
                    }
                }
                invalidate();
                break;
        }
        // Once there are items, every event is claimed, so the wheel keeps getting the MOVE and UP
        // of its drag.
        return true;
    }
}
