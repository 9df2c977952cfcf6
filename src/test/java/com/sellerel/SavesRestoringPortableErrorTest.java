/*
 * Runs SavesRestoringPortable.DoSmth against assets loaded from a broken zip. A temporary copy of
 * the resource is opened in a new AssetManager. Then a ContextWrapper hands that AssetManager to
 * DoSmth, and every other call goes to the real activity. The expectation is that a failing save
 * is caught and does not stop the others. The internal save is absent and the external one
 * restored. Cleanup reuses the helpers from SavesRestoringPortableTest.
 */
package com.sellerel;

import static com.sellerel.SavesRestoringPortableTest.externalDir;
import static com.sellerel.SavesRestoringPortableTest.internalDir;
import static com.sellerel.SavesRestoringPortableTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Its own class, so its own JVM: the helper's call counter lives for the whole process. The host's
 * assets here come from broken-assets.zip: the encrypted save does not decrypt, the OBB save is a
 * cut-off zip, and the external save is whole.
 */
@RunWith(RobolectricTestRunner.class)
public class SavesRestoringPortableErrorTest {

	private Activity host;

	@After
	public void cleanUp() throws IOException {
		SavesRestoringPortableTest.clean(host);
	}

	@Test
	public void aBrokenSaveIsCaughtAndTheOthersStillRestore() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A mounted card is set up before the activity is built, so the OBB and external data
		// folders exist.
		ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
		host = Robolectric.buildActivity(Activity.class).setup().get();
		Path apk = Files.createTempFile("broken-assets", ".zip");
		Files.copy(getClass().getResourceAsStream("/broken-assets.zip"), apk, StandardCopyOption.REPLACE_EXISTING);
		final AssetManager assets = new AssetManager();
		// The zip is loaded as the source for asset reads.
		assets.addAssetPath(apk.toString());

		SavesRestoringPortable.DoSmth(new ContextWrapper(host) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		});

		// The encrypted internal save fails to restore, yet the whole external save still arrives.
		assertNull(read(internalDir(host), "internal/a/one.txt"));
		assertEquals("external four", read(externalDir(host), "external/saves/four.txt"));
		// The temporary zip is deleted only when the assertions pass.
		Files.delete(apk);
	}
}
