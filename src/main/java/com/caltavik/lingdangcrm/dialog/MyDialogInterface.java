package com.caltavik.lingdangcrm.dialog;

import android.os.Bundle;

/**
 * What a screen hears back from its dialogs: msg tells the dialog, butId the button.
 */
public interface MyDialogInterface {

	void onDialogCancel(int msg);

	void onDialogClick(int msg, int butId, Bundle bundle);
}
