package com.caltavik.lingdangcrm.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.caltavik.lingdangcrm.R;
import com.caltavik.lingdangcrm.ui.MyViewPager;
import com.caltavik.lingdangcrm.util.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher shows the guide on the first start and leaves it from its last page for
 * WelcomeActivity; a later start goes straight on.
 */
@RunWith(RobolectricTestRunner.class)
public class YidaoActivityTest {

	@Test
	public void firstStartShowsGuideAndLastPageOpensWelcome() {
		YidaoActivity activity = Robolectric.buildActivity(YidaoActivity.class).setup().get();
		MyViewPager pager = activity.findViewById(R.id.viewPager);
		assertEquals(5, pager.getAdapter().getCount());

		// a tap on the first page stays in the guide
		currentPage(pager).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// swipe to the last page and tap it
		pager.setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idle();
		currentPage(pager).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("true", Store.getVal(activity, "first_come_1"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterStartGoesStraightToWelcome() {
		Store.saveVal(RuntimeEnvironment.getApplication(), "first_come_1", "true");
		YidaoActivity activity = Robolectric.buildActivity(YidaoActivity.class).create().get();

		assertNull(activity.findViewById(R.id.viewPager));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** The page the pager shows: the child laid out at its scroll position. */
	private static View currentPage(MyViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() == pager.getScrollX()) {
				return child;
			}
		}
		throw new AssertionError("no page at " + pager.getScrollX());
	}
}
