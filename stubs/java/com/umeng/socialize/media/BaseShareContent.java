// Stand-in for Umeng social's share content holder, written for this project from the app's calls.
package com.umeng.socialize.media;

/**
 * Text, title, link and image of one platform's share.
 */
public abstract class BaseShareContent implements UMediaObject {
    public String shareContent;
    public String title;
    public String targetUrl;
    public UMImage shareImage;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
