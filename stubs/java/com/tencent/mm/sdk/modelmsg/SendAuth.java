// Stand-in for the WeChat SDK's SendAuth, written for this project from the app's calls.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {
    private SendAuth() {
    }

    /** A sign-in request: the permission scope asked for and a state WeChat hands back. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
