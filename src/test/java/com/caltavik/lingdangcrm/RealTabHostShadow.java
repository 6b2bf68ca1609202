package com.caltavik.lingdangcrm;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows that replace Robolectric's ShadowTabHost and ShadowTabSpec, so that the real TabHost code runs
 * (tab indicators are built, TabWidget holds the tabs, clicks switch them).
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
