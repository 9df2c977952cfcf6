/*
 * Checks that SavesRestoringPortable.DoSmth copies each save from the app's assets to its place.
 * These are the internal data folder, the OBB folder and the external app data folder. It also
 * checks that a second run with the same preferences restores nothing. The helpers internalDir,
 * externalDir, read and clean are shared with the error test. read looks only under restore-test/,
 * so a null result means that file was not restored. clean removes what a run wrote to the
 * internal folder, the only place Robolectric does not clear by itself.
 */
package com.sellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's assets (src/test/assets) hold the three save files. Each zip's entries sit under
 * restore-test/ so that what a test restores can be told apart and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class SavesRestoringPortableTest {

	/**
	 * Kept in a field, so cleanUp can remove what this test restored.
	 */
	private Activity host;

	/** A mounted card, as on a device, so that the OBB and external data folders exist. */
	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Android's app data folder: $ANDROID_DATA/data/<package>. */
	static File internalDir(Context context) {
		File data = Environment.getDataDirectory();
		// With a data directory of /x/data, this gives /x/data/data/<package>.
		return new File(new File(data, data.getName()), context.getPackageName());
	}

	static File externalDir(Context context) {
		// Takes the first app data folder on the mounted external storage, for the current
		// package.
		return Environment.buildExternalStorageAppDataDirs(context.getPackageName())[0];
	}

	static String read(File dir, String path) throws IOException {
		File file = new File(dir, "restore-test/" + path);
		// Returns null when the file is absent, so tests can assert that nothing was restored.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	/** Only the internal folder lies outside Robolectric's temporary folders. */
	static void clean(Context context) throws IOException {
		Path root = Paths.get(internalDir(context).getPath(), "restore-test");
		if (Files.exists(root)) {
			try (Stream<Path> paths = Files.walk(root)) {
				// Reverse order deletes children before their parents, since File.delete fails on
				// a folder that is not empty.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		// Then the folders the restore made, each only when nothing else is in it.
		for (File dir = internalDir(context); dir != null; dir = dir.getParentFile()) {
			// Deletion stops working at the first folder that still holds something. The loop ends
			// once getParentFile gives null at the root.
			dir.delete();
		}
	}

	@After
	public void cleanUp() throws IOException {
		clean(host);
	}

	@Test
	public void restoresEachSaveIntoItsPlaceOnlyOnce() throws IOException {
		// The first run restores all four files.
		SavesRestoringPortable.DoSmth(host);

		assertEquals("internal one", read(internalDir(host), "internal/a/one.txt"));
		assertEquals("internal two", read(internalDir(host), "internal/b/two.txt"));
		assertEquals("obb three", read(host.getObbDir(), "obb/main/three.txt"));
		assertEquals("external four", read(externalDir(host), "external/saves/four.txt"));

		// The app starts again with its preferences kept: the flag stops a second restore, and
		// only the start-up notice is shown.
		clean(host);
		// The restored files are removed, so any second restore would show up again.
		new File(host.getObbDir(), "restore-test/obb/main/three.txt").delete();
		new File(externalDir(host), "restore-test/external/saves/four.txt").delete();
		// The toast count is taken before the second run, so only that run's toasts are counted.
		int toasts = ShadowToast.shownToastCount();
		// A second activity in the same test shares the first one's preferences, including the
		// restore flag.
		Activity again = Robolectric.buildActivity(Activity.class).setup().get();
		SavesRestoringPortable.DoSmth(again);

		// Exactly one more toast appears, and none of the files come back.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(read(internalDir(again), "internal/a/one.txt"));
		assertNull(read(again.getObbDir(), "obb/main/three.txt"));
		assertNull(read(externalDir(again), "external/saves/four.txt"));
	}
}
