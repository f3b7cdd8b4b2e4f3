// Stand-in for Umeng social's QZoneShareContent, written for this project from the app's calls.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
