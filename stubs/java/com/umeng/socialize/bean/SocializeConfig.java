// Stand-in for Umeng social's service config, written for this project from the app's calls.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The SSO handlers set, found again by the request code of their sign-in screen.
 */
public class SocializeConfig {
    private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.requestCode, handler);
    }

    /** Null for a request code no handler uses. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
