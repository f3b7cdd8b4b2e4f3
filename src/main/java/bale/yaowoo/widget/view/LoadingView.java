/*
 * A frame that shows an image over a round progress bar from an inflated layout. Callers set the
 * progress and its maximum, swap the image, or hide the bar on error. The starting image comes
 * from the loadingDefImage attribute, with the heart image as fallback.
 */
package bale.yaowoo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bale.yaowoo.R;

import com.handmark.pulltorefresh.library.extras.RoundProgressBar;

public class LoadingView extends FrameLayout {
    private RoundProgressBar progressBar;
    private ImageView imageView;
    /**
     * Image shown at start; the three-argument constructor may replace it from XML before addView
     * applies it.
     */
    private int defBitMap = R.mipmap.heart;

    public LoadingView(Context context) {
        super(context);
        addView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        // Delegates so the attribute is read with no default style attribute.
        this(context, attrs, 0);
    }

    /**
     * Reads the image attribute, so inflation from XML (through the two-argument constructor)
     * shows the configured image.
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyleAttr, 0);
        defBitMap = typedArray.getResourceId(R.styleable.LoadingView_loadingDefImage, R.mipmap.heart);
        typedArray.recycle();
        addView();
    }

    /**
     * Must run after defBitMap is set, since the image is applied here.
     */
    private void addView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_loading, null);
        imageView = (ImageView) view.findViewById(R.id.item_talk_heart);
        imageView.setImageResource(defBitMap);
        progressBar = (RoundProgressBar) view.findViewById(R.id.item_talk_progress);
        addView(view);
    }

    public void setProgress(int progress) {
        if (progressBar != null)
            progressBar.setProgress(progress);
    }

    public void setMaxProgress(int total) {
        if (progressBar != null)
            progressBar.setMax(total);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setImageResource(int resId) {
        if (imageView != null)
            imageView.setImageResource(resId);
    }

    /**
     * Resets the bar to 0 of 100 and hides it, while the image stays visible. It has no null
     * check, and each constructor calls addView first, so progressBar is set.
     */
    public void setErrorState() {
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(GONE);
    }
}
