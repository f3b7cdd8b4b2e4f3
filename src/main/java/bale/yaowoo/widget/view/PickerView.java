package bale.yaowoo.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Vertical picker of strings. The selected one is drawn large in the middle, its neighbours
 * smaller and fainter above and below. A drag moves the list; on release it settles on the
 * nearest string and reports it to the listener.
 */
public class PickerView extends View {
    /** Rows visible at once, the selected one in the middle. */
    private static final int ROWS = 5;
    private List<String> data;
    private int current;
    /** Drag distance not yet turned into a change of current, in px. */
    private float offset;
    private float lastY;
    private ValueAnimator settle;
    private onSelectListener selectListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF333333);
    }

    public void setData(List<String> data) {
        this.data = data;
        current = 0;
        invalidate();
    }

    public void setSelected(String text) {
        if (data != null && data.indexOf(text) >= 0) {
            current = data.indexOf(text);
            invalidate();
        }
    }

    /** The listener hears the string shown now at once, so a picker left untouched still has its value. */
    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
        if (listener != null && data != null && !data.isEmpty()) listener.onSelect(data.get(current));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float row = getHeight() / (float) ROWS;
        for (int i = Math.max(0, current - ROWS / 2 - 1); i <= Math.min(data.size() - 1, current + ROWS / 2 + 1); i++) {
            float y = getHeight() / 2f + (i - current) * row + offset;
            // Scale 1 in the middle, falling off with the distance from it.
            float scale = Math.max(0f, 1f - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            paint.setTextSize(row * (0.35f + 0.25f * scale));
            paint.setAlpha((int) (60 + 195 * scale));
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.isEmpty()) return false;
        float row = getHeight() / (float) ROWS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) settle.cancel();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down shows earlier strings, dragging up later ones; the ends stop it.
                while (offset > row / 2 && current > 0) {
                    current--;
                    offset -= row;
                }
                while (offset < -row / 2 && current < data.size() - 1) {
                    current++;
                    offset += row;
                }
                offset = Math.max(-row / 2, Math.min(row / 2, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle = ValueAnimator.ofFloat(offset, 0);
                settle.setDuration(150);
                settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        offset = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                settle.start();
                if (selectListener != null) selectListener.onSelect(data.get(current));
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
