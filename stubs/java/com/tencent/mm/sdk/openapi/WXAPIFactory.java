// Stand-in for the WeChat SDK's WXAPIFactory, written for this project from the app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Makes APIs that reach no WeChat; the last app id registered and request sent stay here for tests.
 */
public class WXAPIFactory {
    public static String registeredAppId;
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return false;
            }
        };
    }
}
