// Stand-in for Umeng social's media type, written for this project from the app's calls.
package com.umeng.socialize.media;

/**
 * Anything UMSocialService.setShareMedia takes: an image or a platform's share content.
 */
public interface UMediaObject {
}
