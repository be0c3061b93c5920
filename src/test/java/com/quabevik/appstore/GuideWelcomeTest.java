/*
 * Follows the launch path: the package's launch intent must name Guide_Welcome, whose first run
 * starts GuideViewPagerActivity. After the pager moves to index 2 and start_button is clicked, a
 * second Guide_Welcome built from the same intent must start Main_face instead.
 */
package com.quabevik.appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quabevik.appstore.ui.activity.GuideViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start: the splash shows the guide once, then goes straight to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideWelcomeTest {

	@Test
	public void firstStartOpensTheGuideAndAfterItsStartButtonTheNextStartOpensMainFace() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(Guide_Welcome.class.getName(), launch.getComponent().getClassName());
		Guide_Welcome splash = Robolectric.buildActivity(Guide_Welcome.class, launch).setup().get();
		// The splash's next activity is read only after the main looper has been idled.
		ShadowLooper.idleMainLooper();
		Intent guide = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideViewPagerActivity.class.getName(), guide.getComponent().getClassName());

		GuideViewPagerActivity pages = Robolectric.buildActivity(GuideViewPagerActivity.class, guide).setup().get();
		((ViewPager) pages.findViewById(R.id.viewpager)).setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		// This click is what makes the second splash below skip the guide.
		pages.findViewById(R.id.start_button).performClick();

		Guide_Welcome second = Robolectric.buildActivity(Guide_Welcome.class, launch).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(Main_face.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}
}
