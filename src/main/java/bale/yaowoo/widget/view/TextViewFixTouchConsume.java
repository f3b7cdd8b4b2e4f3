/*
 * The view hands a touch to its movement method only when that method is a LocalLinkMovementMethod
 * and the text is Spannable; in every other case it answers false. The shared
 * LocalLinkMovementMethod turns the touch point into a character offset and looks up the
 * ClickableSpans there. It highlights a link on press and fires it on release.
 */
package bale.yaowoo.widget.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView for list rows: it takes a touch only when it lands on a link, so every other touch
 * reaches the row.
 */
public class TextViewFixTouchConsume extends TextView {

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && chain short-circuits, so the Spannable cast runs only after its instanceof check
        // passes; super.onTouchEvent is never called, so TextView's own touch handling is skipped
        // for every event.
        return getMovementMethod() instanceof LocalLinkMovementMethod && getText() instanceof Spannable
                && getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
    }

    /**
     * Clicks the ClickableSpan under the finger and answers true only for a touch on a link.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        /**
         * One shared instance, made on the first getInstance call; it keeps no per-view state,
         * since widget and buffer arrive as arguments.
         */
        private static LocalLinkMovementMethod instance;

        public static LocalLinkMovementMethod getInstance() {
            if (instance == null) instance = new LocalLinkMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // MOVE and CANCEL are answered false, so only press and release can claim a touch.
            if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) return false;
            Layout layout = widget.getLayout();
            // Touch coordinates become layout coordinates: padding is taken off and scroll added,
            // e.g. x 50 with left padding 10 and no scroll gives 40.
            float x = event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int line = layout.getLineForVertical((int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY());
            ClickableSpan[] links = new ClickableSpan[0];
            // A touch past the end of a short line would otherwise map to that line's last
            // character and could hit a link there.
            if (x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
                int offset = layout.getOffsetForHorizontal(line, x);
                links = buffer.getSpans(offset, offset, ClickableSpan.class);
            }
            if (links.length == 0) {
                // Clears any highlight left by an earlier press on a link.
                Selection.removeSelection(buffer);
                return false;
            }
            // Where spans overlap, only the first one found is used; press selects its text as a
            // highlight, release clicks it and drops the selection.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
                Selection.removeSelection(buffer);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            return true;
        }
    }
}
