/*
 * Ties mainActivity's static wake lock to the screen. Screen-off acquires it if not held and sets
 * screen_on to "no". Screen-on releases a held lock and sets "yes". A null lock is ignored.
 */
package com.caltavik.lingdangcrm.ac;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PowerReceiver extends BroadcastReceiver {
	@SuppressLint({ "Wakelock", "ServiceCast" })
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			if (mainActivity.wakeLock != null && !mainActivity.wakeLock.isHeld()) {
				mainActivity.wakeLock.acquire();
				mainActivity.screen_on = "no";
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			if (mainActivity.wakeLock != null && mainActivity.wakeLock.isHeld()) {
				mainActivity.wakeLock.release();
				mainActivity.screen_on = "yes";
			}
		}

	}
}
