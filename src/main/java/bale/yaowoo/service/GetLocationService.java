package bale.yaowoo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

/**
 * Keeps the device's last known location, taken on every start, for the requests to send along.
 */
public class GetLocationService extends Service {

	private static Location location;

	/**
	 * The last known location, or null while none is known.
	 */
	public static Location getLocation() {
		return location;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The newest fix of the enabled providers.
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && (location == null || last.getTime() > location.getTime())) {
				location = last;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
