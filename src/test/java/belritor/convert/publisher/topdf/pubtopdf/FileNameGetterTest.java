/*
 * Checks the display-name lookup of filenamegetter2022 against a content provider registered as
 * picker. The provider returns the single row held in the static row, or no row when row is null.
 * name registers the provider, initializes a getter with a BA and the app context wrapped in a
 * JavaObject, and returns _getdisplaynamesize for the URI. The cases fix the expected results: the
 * display name, then the data path, then the URI's last segment, then a file URI's name, and
 * ERROR-ERROR for a file URI that ends in a slash.
 */
package belritor.convert.publisher.topdf.pubtopdf;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.object.JavaObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileNameGetterTest {
	static String[] columns = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE};
	/**
	 * Set by each test before calling name; null makes the provider return an empty cursor.
	 */
	static Object[] row;

	// The picking app's provider.
	public static class Picker extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * The projection, selection and order are ignored, so every query gets all three columns
		 * and at most one row.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			if (row != null)
				cursor.addRow(row);
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	String name(String uri) throws Exception {
		Robolectric.buildContentProvider(Picker.class).create("picker");
		Context app = RuntimeEnvironment.getApplication();
		filenamegetter2022 getter = new filenamegetter2022();
		getter._initialize(new BA(app, null, null, "belritor.convert.publisher.topdf.pubtopdf", "belritor.convert.publisher.topdf.pubtopdf.main"),
				(JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), app));
		return getter._getdisplaynamesize((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), Uri.parse(uri)));
	}

	@Test
	public void namesPickedFileFromItsProvider() throws Exception {
		row = new Object[] {"Report.pub", "/sdcard/Books/report.pub", 42L};
		assertEquals("Report.pub", name("content://picker/doc/7"));
	}

	@Test
	public void fallsBackWhenTheProviderHasNoName() throws Exception {
		row = new Object[] {null, "/sdcard/Books/report.pub", null};
		// With DISPLAY_NAME null, the whole DATA path is expected, not just its last segment.
		assertEquals("/sdcard/Books/report.pub", name("content://picker/doc/7"));
		row = null;
		// With no row at all, the last segment of the content URI is expected.
		assertEquals("7", name("content://picker/doc/7"));
		// Without a row the size is expected to be -1.
		assertEquals(-1, filenamegetter2022.getDisplayNameSize(Uri.parse("content://picker/doc/7")).size);
		assertEquals("b.pub", name("file:///sdcard/Books/b.pub"));
		assertEquals("ERROR-ERROR", name("file:///sdcard/Books/"));
	}
}
