// Stand-in for Umeng social's UMSsoHandler, written for this project from the app's calls.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

/**
 * A platform's sign-in; the stand-in never opens a sign-in screen.
 */
public abstract class UMSsoHandler {
    /** The platforms added to the social SDK, for tests. */
    public static final Set<SHARE_MEDIA> added = EnumSet.noneOf(SHARE_MEDIA.class);
    /** The request code a sign-in screen of this platform would use. */
    public final int requestCode;
    protected SHARE_MEDIA platform;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        this.platform = platform;
        this.requestCode = 5600 + platform.ordinal();
    }

    public void addToSocialSDK() {
        added.add(platform);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
