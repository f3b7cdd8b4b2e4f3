// Stand-in for the WeChat SDK's IWXAPI, written for this project from the app's calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** False: there is no WeChat to send to. */
    boolean sendReq(BaseReq req);
}
