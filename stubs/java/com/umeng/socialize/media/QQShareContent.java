// Stand-in for Umeng social's QQShareContent, written for this project from the app's calls.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
