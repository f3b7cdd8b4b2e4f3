// Stand-in for Umeng social's UMImage, written for this project from the app's calls.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A share image: a drawable resource or an image address.
 */
public class UMImage implements UMediaObject {
    public final int resId;
    public final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }
}
