// Stand-in for the WeChat SDK's BaseReq, written for this project from the app's calls.
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {
}
