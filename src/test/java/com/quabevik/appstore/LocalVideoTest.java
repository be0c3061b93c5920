/*
 * Checks that the local video screen, once its refresh button is tapped, lists the .mp4 files
 * under external storage, including ones in subfolders, but not other files or hidden ones. It
 * then checks that tapping a thumbnail starts PlayActivity_2 with that file's path and name.
 */
package com.quabevik.appstore;

import static com.quabevik.appstore.GamesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

	/**
	 * Creates a four-byte file at path under external storage, making any missing parent folders;
	 * the content only needs to make the file exist and be non-empty.
	 */
	static File video(String path) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 0, 0, 0, 24 });
		}
		return file;
	}

	@Test
	public void refreshListsTheVideosUnderExternalStorageAndATapPlaysOne() throws Exception {
		File first = video("a.mp4");
		video("Movies/VR/b.mp4");
		video("notes.txt");
		video(".hidden.mp4");
		final LocalVideoActivity local = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
		waitFor(() -> local.findViewById(R.id.button_reFlash) != null);
		local.findViewById(R.id.button_reFlash).performClick();
		final GridView grid = (GridView) local.findViewById(R.id.gridView_video_local);
		// The scan finishes asynchronously, so the test waits for the adapter to hold exactly the
		// two .mp4 files.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

		ListAdapter adapter = grid.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.textView_movie)).getText().toString());
		// The row of a.mp4 is noted before sorting; the sort only makes the comparison independent
		// of the order the scan returned.
		int row = titles.indexOf("a.mp4");
		Collections.sort(titles);
		assertEquals("[a.mp4, b.mp4]", titles.toString());

		adapter.getView(row, null, grid).findViewById(R.id.imageView_movie).performClick();
		Intent play = shadowOf(local).getNextStartedActivity();
		assertEquals(PlayActivity_2.class.getName(), play.getComponent().getClassName());
		// The player gets the absolute path as "url" and the bare file name as "title".
		assertEquals(first.getPath(), play.getStringExtra("url"));
		assertEquals("a.mp4", play.getStringExtra("title"));
	}
}
