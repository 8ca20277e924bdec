/*
 * Tests local archives. One test browses the file list down to a zip and taps it to unpack its
 * pictures. Another scans storage and hands the found archives to ArchiveImportActivity, which
 * imports the checked ones. A third checks that importArchive keeps pictures of the same name from
 * different folders. zip builds the test archives in a comics folder, tapRow and position find a
 * row by the name key of its map item, and ArchiveScanner.localDir gives the folder an archive
 * unpacks into, which the assertions inspect.
 */
package com.sina.vcomic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.ui.archive.ArchiveAdapter;
import com.sina.vcomic.ui.archive.ArchiveItem;
import com.sina.vcomic.ui.scan.ArchiveScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.Wait;

/** Local archives: browsing to one and unpacking it, and scanning for them and importing. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {

	/** A zip in the storage's comics folder holding the named entries. */
	private static File zip(File storage, String name, String... entries) throws IOException {
		// The comics folder is created first, because FileOutputStream fails when the parent
		// folder is missing.
		File file = new File(storage, "comics/" + name);
		file.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				// Each entry's content is its own name in UTF-8, so no entry is empty.
				out.write(entry.getBytes("UTF-8"));
			}
		}
		return file;
	}

	private static void tapRow(ListView list, String name) {
		// Rows appear only after the folder listing loads, so the wait repeats until position
		// stops returning -1.
		Wait.until(() -> position(list, name) >= 0);
		int position = position(list, name);
		list.performItemClick(null, position, position);
	}

	private static int position(ListView list, String name) {
		// The adapter null check sits in the loop condition, so a list with no adapter yet returns
		// -1 instead of throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a Map whose name key holds the row's label.
			if (name.equals(((Map) list.getAdapter().getItem(i)).get("name"))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void tappingAZipUnpacksItsPictures() throws IOException {
		// the browser's storage root is fixed when its class loads, the test's storage is new each test
		File book = zip(new File(FileBrowserActivity.SD_CARD_DIR), "book.zip", "p1.jpg", "p2.png", "readme.txt");
		// Storage is marked mounted and given StatFs sizes before the activity builds, so the
		// browser sees mounted storage with free space.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		ListView list = browser.findViewById(R.id.lv_file_browser);
		// The path down the list is the SD card row, then comics, then the zip.
		tapRow(list, "SD卡");
		tapRow(list, "comics");
		tapRow(list, "book.zip");
		TextView status = browser.findViewById(R.id.tv_status);
		Wait.until(() -> "(解压完成)".equals(status.getText().toString()));
		// Of the three entries, only the two pictures are unpacked; readme.txt is left out.
		assertEquals(2, ArchiveScanner.localDir(book).list().length);
		assertTrue(new File(ArchiveScanner.localDir(book), "p2.png").isFile());
	}

	@Test
	public void aScanListsTheArchivesAndImportsTheCheckedOnes() throws IOException {
		// Two zips: one holds a picture inside a pages folder, the other holds only a text file.
		File book = zip(Environment.getExternalStorageDirectory(), "book.zip", "pages/01.jpg");
		File notes = zip(Environment.getExternalStorageDirectory(), "notes.zip", "notes.txt");
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		browser.findViewById(R.id.archive_all).performClick();
		Wait.until(() -> shadowOf(browser).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult found = shadowOf(browser).getNextStartedActivityForResult();
		ArrayList<ArchiveItem> items = (ArrayList<ArchiveItem>) found.intent.getSerializableExtra("archives");
		// The first item is a folder; items 1 and 2 are book.zip and notes.zip, as the imported
		// flags below show.
		assertEquals(3, items.size());
		assertTrue(items.get(0).folder);

		ArchiveImportActivity importer = Robolectric.buildActivity(ArchiveImportActivity.class, found.intent)
				.setup().get();
		ArchiveAdapter adapter = (ArchiveAdapter) ((ListView) importer.findViewById(R.id.detect_scan_result_list)).getAdapter();
		adapter.selectAll();
		importer.findViewById(R.id.detect_scan_result_button).performClick();
		// With every item selected, book.zip imports, while notes.zip is refused with a toast
		// because it has no pictures; the wait needs both to happen.
		Wait.until(() -> ShadowToast.showedToast("notes.zip压缩包内无有效的图片文件") && adapter.getItems().get(1).imported);
		// The picture from pages/01.jpg lands directly in the local folder as 01.jpg.
		assertTrue(new File(ArchiveScanner.localDir(book), "01.jpg").isFile());
		assertFalse(adapter.getItems().get(2).imported);
		assertFalse(ArchiveScanner.localDir(notes).exists());

		importer.findViewById(R.id.header_close).performClick();
		// Closing the importer gives RESULT_OK; handing that result back to the browser finishes
		// it.
		assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());
		shadowOf(browser).receiveResult(found.intent, Activity.RESULT_OK, new Intent());
		assertTrue(browser.isFinishing());
	}

	@Test
	public void picturesOfTheSameNameInTwoChapterFoldersAreBothKept() throws IOException {
		// Both entries are named 01.jpg, in ch1 and ch2; a count of 2, and two files on disk, mean
		// neither picture overwrote the other.
		File book = zip(Environment.getExternalStorageDirectory(), "two.zip", "ch1/01.jpg", "ch2/01.jpg");
		assertEquals(2, ArchiveScanner.importArchive(book));
		assertEquals(2, ArchiveScanner.localDir(book).list().length);
	}
}
