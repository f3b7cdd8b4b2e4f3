package bale.yaowoo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bale.yaowoo.activtiy.FragmentTabActivity;
import bale.yaowoo.util.Constants;

/**
 * Receives the push messages (the manifest names the actions). While the tab screen is in front it
 * shows the message dot there; otherwise it opens the tab screen on the message tab.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (FragmentTabActivity.isForeground) {
			context.sendBroadcast(new Intent(Constants.HOMEDOT));
		} else {
			// CLEAR_TOP makes a tab screen lower in the stack start again, so it reads HOMEEVENT.
			Intent tabIntent = new Intent(context, FragmentTabActivity.class);
			tabIntent.putExtra(Constants.HOMEEVENT, 3);
			tabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(tabIntent);
		}
	}
}
