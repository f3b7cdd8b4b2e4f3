// Stand-in for JPush's JPushInterface, written for this project from the app's calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

/**
 * No push service: keeps the alias and tags set, and lets a test or the start program deliver a
 * custom message to the app's receiver with sendMessage.
 */
public class JPushInterface {
    /** Action of the broadcast carrying a custom message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** String extra: the message text. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** String extra: the message's extra fields as JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static boolean inited;
    public static String alias;
    public static Set<String> tags;

    public static void init(Context context) {
        inited = true;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** Broadcasts a custom message to the receivers of this app that listen for it. */
    public static void sendMessage(Context context, String message, String extras) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extras);
        context.sendBroadcast(intent);
    }
}
