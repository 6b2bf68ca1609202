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
			if (mainActivity.wakelog != null && !mainActivity.wakelog.isHeld()) {
				mainActivity.wakelog.acquire();
				mainActivity.screen_on = "no";
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			if (mainActivity.wakelog != null && mainActivity.wakelog.isHeld()) {
				mainActivity.wakelog.release();
				mainActivity.screen_on = "yes";
			}
		}

	}
}
