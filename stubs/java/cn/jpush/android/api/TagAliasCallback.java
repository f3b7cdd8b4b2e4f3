// Stand-in for JPush's TagAliasCallback, written for this project from the app's calls.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told the outcome of setAliasAndTags; code 0 is success.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
