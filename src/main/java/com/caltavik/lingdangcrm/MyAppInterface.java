/*
 * Callbacks for an install dialog and for installing, uninstalling and launching apps by package
 * name.
 */
package com.caltavik.lingdangcrm;

import android.os.Bundle;

public interface MyAppInterface {
	
	void showInstallDialog(int type, Bundle bundle);

	void installApp(Bundle bundle);

	void unInstallApp(String pkgname);
	
	void startApp(String pkgname);
}
