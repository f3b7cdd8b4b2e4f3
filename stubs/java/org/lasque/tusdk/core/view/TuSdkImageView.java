// Stand-in for TuSdk's TuSdkImageView, written for this project from the app's calls.
package org.lasque.tusdk.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TuSdkImageView extends ImageView {
    public TuSdkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
