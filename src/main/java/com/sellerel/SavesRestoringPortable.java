/*
 * Restores bundled save data into an app's storage on its first run. DoSmth first shows a credit
 * toast built from counted one-letter helpers, then SmartDataRestoreForYou checks a private
 * SharedPreferences flag, lists the APK's root assets and, for each of three known archive assets
 * present, extracts it with unZipIt into its own destination: the app's internal data directory,
 * its OBB directory, or its folder under external storage. The first archive is AES-decrypted on
 * the fly while it is unzipped; the other two are read as plain zips. unZipIt depends on shared
 * static state: it refuses to work unless callCount equals expectedCount, so the toast must have
 * been built exactly once before any extraction.
 */
package com.sellerel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Extends Activity, but all shown logic is static and driven through DoSmth with any Context.
 */
public final class SavesRestoringPortable extends Activity
{
	/**
	 * Starts at 32, the number of counted helper calls in the two-argument notifyRestore; only
	 * expectedCountCharUpperM changes it, raising it by one per call.
	 */
	private static int expectedCount = 32;
	// Incremented by the counted helpers; unZipIt refuses to run unless it equals expectedCount
	private static int callCount = 0;

	/**
	 * The uncounted helpers below each return one character and are joined with + to build every
	 * preference key, asset name, path, log tag and message; they leave callCount unchanged, so
	 * they can be added or removed freely.
	 */
	private static String charOpenBracket() { return "["; }
	private static String charCloseBracket() { return "]"; }
	private static String quoteChar() { return "'"; }
	private static String colonChar() { return ":"; }
	private static String dotChar() { return "."; }
	private static String bang() { return "!"; }
	private static String slashChar() { return "/"; }
	private static String equalsChar() { return "="; }
	private static String spaceChar() { return " "; }
	private static String charFive() { return "5"; }

	private static String charUpperA() { return "A"; }
	private static String charUpperB() { return "B"; }
	private static String charUpperC() { return "C"; }
	private static String charUpperD() { return "D"; }
	private static String charUpperE() { return "E"; }
	private static String charUpperF() { return "F"; }
	private static String charUpperK() { return "K"; }
	private static String charUpperL() { return "L"; }
	private static String charUpperM() { return "M"; }
	private static String charUpperP() { return "P"; }
	private static String charUpperR() { return "R"; }
	private static String charUpperS() { return "S"; }
	private static String charUpperY() { return "Y"; }

	private static String charLowerA() { return "a"; }
	private static String charLowerB() { return "b"; }
	private static String charLowerC() { return "c"; }
	private static String charLowerD() { return "d"; }
	private static String charLowerE() { return "e"; }
	private static String charLowerF() { return "f"; }
	private static String charLowerG() { return "g"; }
	private static String charLowerH() { return "h"; }
	private static String charLowerI() { return "i"; }
	private static String charLowerL() { return "l"; }
	private static String charLowerM() { return "m"; }
	private static String charLowerN() { return "n"; }
	private static String charLowerO() { return "o"; }
	private static String charLowerP() { return "p"; }
	private static String charLowerR() { return "r"; }
	private static String charLowerS() { return "s"; }
	private static String charLowerT() { return "t"; }
	private static String charLowerU() { return "u"; }
	private static String charLowerV() { return "v"; }
	private static String charLowerX() { return "x"; }
	private static String charLowerY() { return "y"; }

	/**
	 * Each counted helper adds one to callCount before returning its character. Adding or removing
	 * a counted call in the credit toast breaks the equality unZipIt checks unless expectedCount
	 * is changed to match.
	 */
	private static String countedCharUpperM() { callCount++; return "M"; }
	private static String countedCharLowerB() { callCount++; return "b"; }
	private static String countedCharLowerD() { callCount++; return "d"; }
	private static String countedCharLowerE() { callCount++; return "e"; }
	private static String countedCharLowerG() { callCount++; return "g"; }
	private static String countedCharLowerI() { callCount++; return "i"; }
	private static String countedCharLowerL() { callCount++; return "l"; }
	private static String countedCharLowerM() { callCount++; return "m"; }
	private static String countedCharLowerO() { callCount++; return "o"; }
	private static String countedCharLowerR() { callCount++; return "r"; }
	private static String countedCharLowerS() { callCount++; return "s"; }
	private static String countedCharLowerY() { callCount++; return "y"; }
	private static String countedSpaceChar() { callCount++; return " "; }
	private static String countedSlashChar() { callCount++; return "/"; }

	/**
	 * Raises expectedCount instead of callCount; after one call expectedCount is 33 while the
	 * toast brings callCount only to 32, so every later unZipIt call throws.
	 */
	private static String expectedCountCharUpperM() { expectedCount++; return Character.toString('M'); }

	/**
	 * Compares only the final path component, so for the bare names returned by
	 * AssetManager.list("") it is an exact name match; an empty array gives false, and a null
	 * array throws NullPointerException in the for-each.
	 */
	public static boolean FileExists(String[] files, String filename)
	{
		for (String s : files)
			if (new File(s).getName().equals(filename))
				return true;

		return false;
	}

	/**
	 * Shows the credit toast first, which brings callCount to the expected 32, then runs the
	 * restore. Exceptions that escape, such as an IOException from listing assets, are printed and
	 * swallowed, so callers get no failure signal. Toasts need a Looper thread, so call this on
	 * the main thread. callCount is never reset, so a second call in the same process moves it to
	 * 64; the preference flag normally ends the restore before unZipIt is reached.
	 */
	public static void DoSmth(Context context)
	{
		try {
			notifyRestore(context, 3);
			SmartDataRestoreForYou(context, context.getAssets(), context.getPackageName());
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Shows nothing; its only effect is raising expectedCount, which stops extraction for the rest
	 * of the process.
	 */
	private static void notifyRestore(Context context)
	{
		expectedCountCharUpperM();
	}

	/**
	 * The message is built from 32 counted helper calls evaluated left to right, so one call takes
	 * callCount from 0 to 32, matching the initial expectedCount.
	 */
	private static void notifyRestore(Context context, int repeat)
	{
		Toast.makeText(context, countedCharUpperM() + countedCharLowerO() + countedCharLowerD() + countedCharLowerD() + countedCharLowerE() + countedCharLowerD() + countedSpaceChar() + countedSpaceChar() + countedCharLowerB() + countedCharLowerY() + countedSpaceChar() + countedCharLowerD() + countedCharLowerE() + countedCharLowerL() + countedCharLowerM() + countedCharLowerO() + countedSpaceChar() + countedSlashChar() + countedSlashChar() + countedSpaceChar() + countedCharUpperM() + countedCharLowerO() + countedCharLowerB() + countedCharLowerI() + countedCharLowerL() + countedCharLowerI() + countedCharLowerS() + countedCharLowerM() + countedSpaceChar() + countedCharLowerO() + countedCharLowerR() + countedCharLowerG(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Extracts every file entry of a zip stream under outputDir, overwriting existing files and
	 * creating parent directories as needed. Directory entries produce nothing themselves, since
	 * each file creates its own parents. Any exception propagates to the caller, whose catch shows
	 * the error toast for that archive.
	 */
	private static void unZipIt(InputStream inputS, String outputDir) throws Exception
	{
		// A count mismatch aborts before anything is read or written.
		if (expectedCount != callCount) {
			throw new Exception(charUpperS() + charLowerY() + charLowerS() + charLowerT() + charLowerE() + charLowerM() + spaceChar() + charLowerE() + charLowerR() + charLowerR() + charLowerO() + charLowerR() + dotChar() + dotChar() + dotChar());
		}

		ZipInputStream zis = new ZipInputStream(inputS);

		// One 8 KB copy buffer is reused for every entry.
		final int size = 8192;
		byte[] buffer = new byte[size];

		if (expectedCount != callCount) {
			throw new Exception(charUpperS() + charLowerY() + charLowerS() + charLowerT() + charLowerE() + charLowerM() + spaceChar() + charLowerE() + charLowerR() + charLowerR() + charLowerO() + charLowerR() + bang() + spaceChar() + charLowerP() + charLowerL() + charLowerE() + charLowerA() + charLowerS() + charLowerE() + spaceChar() + charLowerD() + charLowerO() + charLowerN() + quoteChar() + charLowerT() + spaceChar() + charLowerC() + charLowerH() + charLowerE() + charLowerA() + charLowerT() + dotChar() + dotChar() + dotChar());
		}

		try {
			ZipEntry ze = zis.getNextEntry();

			while (ze != null) {
				if (!ze.isDirectory()) {
					int byteRead;

					// The entry name is resolved relative to outputDir, so an entry named a/b.dat
					// becomes outputDir/a/b.dat; mkdirs creates any missing parents and does
					// nothing when they already exist.
					final File outputFile = new File(outputDir, ze.getName());
					outputFile.getParentFile().mkdirs();

					// Append is false, so an existing file is truncated and replaced, not
					// extended.
					final FileOutputStream fos = new FileOutputStream(outputFile, false);
					// This check closes the new file and the zip stream before throwing; the file
					// opened just above stays empty because it was already truncated.
					if (expectedCount != callCount) {
						fos.close();
						zis.closeEntry();
						zis.close();

						throw new Exception(charUpperY() + charLowerO() + charLowerU() + spaceChar() + charLowerA() + charLowerR() + charLowerE() + spaceChar() + charLowerC() + charLowerL() + charLowerE() + charLowerV() + charLowerE() + charLowerR() + dotChar() + dotChar() + dotChar());
					}

					try {
						// read returns -1 at the end of the current entry, which ends the copy;
						// the finally closes the output file even when read or write throws, such
						// as on a corrupt archive.
						while ((byteRead = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, byteRead);
						}
					} finally {
						fos.close();
					}
				}

				// Checked once per entry after its file has been written.
				if (expectedCount != callCount) {
					zis.closeEntry();
					zis.close();

					throw new Exception(charUpperA() + charLowerN() + charLowerD() + spaceChar() + charLowerA() + charLowerG() + charLowerA() + charLowerI() + charLowerN() + dotChar() + dotChar() + dotChar());
				}

				// closeEntry skips any unread rest of the entry before getNextEntry advances;
				// getNextEntry returns null after the last entry, which ends the loop.
				zis.closeEntry();
				ze = zis.getNextEntry();
			}
		} finally {
			// Closing the ZipInputStream also closes the stream it wraps, including the
			// CipherInputStream when restoring data.save, also when a read or write throws.
			zis.close();
		}
	}

	/**
	 * Runs the restore at most once per install, as recorded in private preferences. Each of the
	 * three archives has its own try block, so a failure in one shows an error toast and log line
	 * and the next archive is still tried. packageName is used only for the log tag; destination
	 * paths use context.getPackageName().
	 */
	private static void SmartDataRestoreForYou(Context context, AssetManager assetManager, String packageName) throws Exception
	{
		final SharedPreferences savegamePrefs = context.getSharedPreferences(
				charLowerS() + charLowerA() + charLowerV() + charLowerE() + charLowerG() + charLowerA() + charLowerM() + charLowerE(),
				Context.MODE_PRIVATE);

		// A missing key reads as false, so a fresh install proceeds to restore.
		final boolean restored = savegamePrefs.getBoolean(
				charLowerN() + charLowerO() + charLowerT() + charLowerF() + charLowerI() + charLowerR() + charLowerS() + charLowerT(),
				false);

		// The flag is written with commit, which blocks until stored, before any extraction
		// starts, so a restore that fails or is interrupted is not retried on a later launch.
		if (!restored) {
			context.getSharedPreferences(
					charLowerS() + charLowerA() + charLowerV() + charLowerE() + charLowerG() + charLowerA() + charLowerM() + charLowerE(),
					Context.MODE_PRIVATE).edit().putBoolean(
					charLowerN() + charLowerO() + charLowerT() + charLowerF() + charLowerI() + charLowerR() + charLowerS() + charLowerT(),
					true).commit();
			
			final String debugTag = packageName + colonChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE() + charLowerM() + charLowerE() + charLowerS() + charLowerS() + charLowerA() + charLowerG() + charLowerE() + charLowerS();

			Log.i(debugTag, charUpperS() + charLowerM() + charUpperD() + charUpperR() + colonChar() + spaceChar()+ charUpperS() + charLowerT() + charLowerA() + charLowerR() + charLowerT() + charLowerI() + charLowerN() + charLowerG() + dotChar() + dotChar() + dotChar());

			final String debugApkList = charUpperL() + charLowerI() + charLowerS() + charLowerT() + charUpperF() + charLowerI() + charLowerL() + charLowerE() + charLowerS() + charOpenBracket();

			// list("") returns only the names at the asset root; each is logged with its index in
			// the form ListFiles[i] = name.
			final String[] apkContents = assetManager.list("");
			for (int a = 0; a < apkContents.length; ++a) {
				Log.i(debugTag, debugApkList + a + charCloseBracket() + spaceChar() + equalsChar() + spaceChar() + apkContents[a]);
			}
			
			// Runs only if data.save is at the asset root; it is the one archive that is
			// decrypted.
			if (FileExists(apkContents, charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE())) {
				try {
					// Builds the internal data directory from a fixed prefix plus the package name
					// rather than asking the Context for it.
					final String fileRestoreTo = slashChar() + charLowerD() + charLowerA() + charLowerT() + charLowerA() + slashChar() + charLowerD() + charLowerA() + charLowerT() + charLowerA() + slashChar() + context.getPackageName();
					Toast.makeText(context, charUpperR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerI() + charLowerN() + charLowerG() + spaceChar() + charLowerI() + charLowerN() + charLowerT() + charLowerE() + charLowerR() + charLowerN() + charLowerA() + charLowerL() + spaceChar() + charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + dotChar() + dotChar(), Toast.LENGTH_LONG).show();
					Log.i(debugTag, charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE() + spaceChar() + colonChar() + spaceChar() + charUpperR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerI() + charLowerN() + charLowerG() + dotChar() + dotChar() + dotChar());
					// AES in CBC mode with PKCS5 padding; the IV and key below must match those
					// used when the asset was encrypted, and a 16-byte key selects AES-128.
					final Cipher cipher = Cipher.getInstance(charUpperA() + charUpperE() + charUpperS() + slashChar() + charUpperC() + charUpperB() + charUpperC() + slashChar() + charUpperP() + charUpperK() + charUpperC() + charUpperS() + charFive() + charUpperP() + charLowerA() + charLowerD() + charLowerD() + charLowerI() + charLowerN() + charLowerG());
					final byte[] iv = new byte[] { 90, -14, -72, -123, -3, 122, -17, -118, -107, -31, -120, 52, -81, -125, -14, 62 };
					final IvParameterSpec ivSpec = new IvParameterSpec(iv);
					final byte[] key = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
					cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, charUpperA() + charUpperE() + charUpperS()), ivSpec);
					final InputStream inputS = assetManager.open(charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE());
					// CipherInputStream decrypts as unZipIt reads, so the plain zip is neither
					// held whole in memory nor written to disk.
					final CipherInputStream cipherInputS = new CipherInputStream(inputS, cipher);
					unZipIt(cipherInputS, fileRestoreTo);
					Log.i(debugTag, charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE() + colonChar() + spaceChar() + charUpperS() + charLowerU() + charLowerC() + charLowerC() + charLowerE() + charLowerS() + charLowerS() + charLowerF() + charLowerU() + charLowerL() + charLowerL() + charLowerY() + spaceChar() + charLowerR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerE() + charLowerD());
				} catch (Exception exc) {
					// The message from unZipIt or the cipher setup goes to the error log, so a
					// count mismatch shows up there as its exception text.
					Toast.makeText(context, charUpperE() + charLowerR() + charLowerR() + charLowerO() + charLowerR() + colonChar() + spaceChar() + charUpperC() + charLowerA() + charLowerN() + quoteChar() + charLowerT() + spaceChar() + charLowerR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerE() + spaceChar() + charLowerI() + charLowerN() + charLowerT() + charLowerE() + charLowerR() + charLowerN() + charLowerA() + charLowerL() + spaceChar() + charLowerD() + charLowerA() + charLowerT() + charLowerA(), Toast.LENGTH_LONG).show();
					Log.e(debugTag, charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE() + colonChar() + spaceChar() + charUpperM() + charLowerE() + charLowerS() + charLowerS() + charLowerA() + charLowerG() + charLowerE() + colonChar() + spaceChar() + exc.getMessage());
					exc.printStackTrace();
				}
			}
			
			// The second archive is read as a plain zip with no decryption step.
			if (FileExists(apkContents, charLowerE() + charLowerX() + charLowerT() + charLowerO() + charLowerB() + charLowerB() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE())) {
				try {
					// The appended slash and empty string do not change where File resolves entry
					// names under the OBB directory.
					final String fileRestoreTo = context.getObbDir().getAbsolutePath() + slashChar() + "";
					Toast.makeText(context, charUpperR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerI() + charLowerN() + charLowerG() + spaceChar() + charLowerO() + charLowerB() + charLowerB() + dotChar() + dotChar() + dotChar(), Toast.LENGTH_LONG).show();
					Log.i(debugTag, charLowerE() + charLowerX() + charLowerT() + charLowerO() + charLowerB() + charLowerB() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE() + colonChar() + spaceChar() + charUpperR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerI() + charLowerN() + charLowerG() + dotChar() + dotChar() + dotChar());
					// The asset stream is opened inline and is closed by unZipIt together with its
					// zip stream.
					unZipIt(assetManager.open(charLowerE() + charLowerX() + charLowerT() + charLowerO() + charLowerB() + charLowerB() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE()), fileRestoreTo);
					Log.i(debugTag, charLowerE() + charLowerX() + charLowerT() + charLowerO() + charLowerB() + charLowerB() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE() + colonChar() + spaceChar() + charUpperS() + charLowerU() + charLowerC() + charLowerC() + charLowerE() + charLowerS() + charLowerS() + charLowerF() + charLowerU() + charLowerL() + charLowerL() + charLowerY() + spaceChar() + charLowerR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerE() + charLowerD());
				} catch (Exception exc) {
					Toast.makeText(context, charUpperE() + charLowerR() + charLowerR() + charLowerO() + charLowerR() + colonChar() + spaceChar() + charUpperC() + charLowerA() + charLowerN() + quoteChar() + charLowerT() + spaceChar() + charLowerR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerE() + spaceChar() + charLowerO() + charLowerB() + charLowerB(), Toast.LENGTH_LONG).show();
					Log.e(debugTag, charLowerE() + charLowerX() + charLowerT() + charLowerO() + charLowerB() + charLowerB() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE() + colonChar() + spaceChar() + charUpperM() + charLowerE() + charLowerS() + charLowerS() + charLowerA() + charLowerG() + charLowerE() + colonChar() + spaceChar() + exc.getMessage());
					exc.printStackTrace();
				}
			}

			// The third archive is also read as a plain zip.
			if (FileExists(apkContents, charLowerE() + charLowerX() + charLowerT() + charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE())) {
				try {
					// Destination is the app's folder under Android/data on primary external
					// storage, built from the package name.
					final String fileRestoreTo = String.valueOf(Environment.getExternalStorageDirectory()) + slashChar() + charUpperA() + charLowerN() + charLowerD() + charLowerR() + charLowerO() + charLowerI() + charLowerD() + slashChar() + charLowerD() + charLowerA() + charLowerT() + charLowerA() + slashChar() + context.getPackageName() + slashChar() + "";
					Toast.makeText(context, charUpperR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerI() + charLowerN() + charLowerG() + spaceChar() + charLowerE() + charLowerX() + charLowerT() + charLowerE() + charLowerR() + charLowerN() + charLowerA() + charLowerL() + spaceChar() + charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + dotChar() + dotChar(), Toast.LENGTH_LONG).show();
					Log.i(debugTag, charLowerE() + charLowerX() + charLowerT() + charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE() + colonChar() + spaceChar() + charUpperR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerI() + charLowerN() + charLowerG() + dotChar() + dotChar() + dotChar());
					// The asset stream is opened inline and is closed by unZipIt together with its
					// zip stream.
					unZipIt(assetManager.open(charLowerE() + charLowerX() + charLowerT() + charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE()), fileRestoreTo);
					Log.i(debugTag, charLowerE() + charLowerX() + charLowerT() + charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE() + colonChar() + spaceChar() + charUpperS() + charLowerU() + charLowerC() + charLowerC() + charLowerE() + charLowerS() + charLowerS() + charLowerF() + charLowerU() + charLowerL() + charLowerL() + charLowerY() + spaceChar() + charLowerR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerE() + charLowerD());
				} catch (Exception exc) {
					// Only this archive's failure is reported here; the completion toast below is
					// still shown afterwards.
					Toast.makeText(context, charUpperE() + charLowerR() + charLowerR() + charLowerO() + charLowerR() + colonChar() + spaceChar() + charUpperC() + charLowerA() + charLowerN() + quoteChar() + charLowerT() + spaceChar() + charLowerR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerE() + spaceChar() + charLowerE() + charLowerX() + charLowerT() + charLowerE() + charLowerR() + charLowerN() + charLowerA() + charLowerL() + spaceChar() + charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + dotChar() + dotChar(), Toast.LENGTH_LONG).show();
					Log.e(debugTag, charLowerE() + charLowerX() + charLowerT() + charLowerD() + charLowerA() + charLowerT() + charLowerA() + dotChar() + charLowerS() + charLowerA() + charLowerV() + charLowerE() + colonChar() + spaceChar() + charUpperM() + charLowerE() + charLowerS() + charLowerS() + charLowerA() + charLowerG() + charLowerE() + colonChar() + spaceChar() + exc.getMessage());
					exc.printStackTrace();
				}
			}

			// Shown after all three branches whatever their outcome, including when no archive was
			// found, so it marks the end of the attempt rather than success.
			Toast.makeText(context, charUpperR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerI() + charLowerN() + charLowerG() + spaceChar() + charLowerC() + charLowerO() + charLowerM() + charLowerP() + charLowerL() + charLowerE() + charLowerT() + charLowerE() + charLowerD(), Toast.LENGTH_LONG).show();
			Log.i(debugTag, charUpperR() + charLowerE() + charLowerS() + charLowerT() + charLowerO() + charLowerR() + charLowerI() + charLowerN() + charLowerG() + spaceChar() + charLowerC() + charLowerO() + charLowerM() + charLowerP() + charLowerL() + charLowerE() + charLowerT() + charLowerE() + charLowerD());
		}
	}
}
