// Stand-in for Umeng social's UMSocialService, written for this project from the app's calls.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what it is asked to share (readable by tests) and reports every share as a success,
 * without reaching any platform.
 */
public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    public String shareContent;
    /** The last media of each kind set. */
    public final Map<Class<?>, UMediaObject> shareMedia = new LinkedHashMap<Class<?>, UMediaObject>();
    /** The platforms shared to, in order. */
    public final List<SHARE_MEDIA> shared = new ArrayList<SHARE_MEDIA>();

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMediaObject media) {
        shareMedia.put(media.getClass(), media);
    }

    /** Calls onStart now and onComplete with 200 (success) next on the main thread. */
    public void directShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
        shared.add(platform);
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200, new SocializeEntity());
            }
        });
    }
}
