/*
 * Runs one app's settings row through add, read, update and remove on the local apps store that
 * global_app_manage keeps, looking it up by package name after each step.
 */
package com.quabevik.JSON;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.quabevik.sql.Sql_Lite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalAppManageTest {

	/**
	 * Calls the init before each lookup, then reads the map keyed by package name; the cast result
	 * is null when no stored row has that name.
	 */
	private Sql_Lite.AppItem stored(Context context, String packageName) {
		global_app_manage.local_apps_database_init(context);
		return (Sql_Lite.AppItem) global_app_manage.get_local_apps_hashMap(context).get(packageName);
	}

	@Test
	public void vrAppSettingsAreAddedReadUpdatedAndRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		global_app_manage.local_apps_database_init(context);
		Sql_Lite.AppItem item = new Sql_Lite.AppItem("Space", "com.example.space");
		item.setAngle(30);
		item.setSkip1_start(5);
		global_app_manage.addDataAppItem(context, item);

		Sql_Lite.AppItem read = stored(context, "com.example.space");
		assertEquals("Space", read.getAppName());
		assertEquals(30, read.getAngle());
		assertEquals(5, read.getSkip1_start());
		// The max angle was never set on the item, so 50 is the value the stored row comes back
		// with when left unset.
		assertEquals(50, read.getMaxAngle());

		read.setAngle(40);
		global_app_manage.updateDataAppItem(context, read);
		assertEquals(40, stored(context, "com.example.space").getAngle());

		global_app_manage.removeDataAppItem(context, stored(context, "com.example.space"));
		assertNull(stored(context, "com.example.space"));
	}
}
