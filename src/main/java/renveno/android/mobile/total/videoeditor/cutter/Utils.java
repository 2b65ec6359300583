/*
 * Shared static helpers and state for the editor's screens. The listing methods fill the gallery
 * path lists from folders under rootpath, and the class also reads and writes string preferences,
 * formats millisecond durations, saves bitmaps as JPEG files, checks connectivity and shows or
 * hides one progress dialog. The file methods build their paths from the static rootpath, so it
 * must be set before they run. The listing methods append to the shared lists without clearing
 * them, so a caller clears the list before rescanning, as the image gallery's delete step does.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class Utils {
	public static boolean StartValue = false;
	/**
	 * Paths added by listAllFiles, newest first, and shared by every screen that reads Utils;
	 * clear it before each rescan or entries repeat.
	 */
	public static ArrayList<String> IMAGEGALLARY = new ArrayList<String>();
	/**
	 * Filled by listAllVideos in the same way, newest first.
	 */
	public static ArrayList<String> VIDEOGALLARY = new ArrayList<String>();
	/**
	 * Filled by listAllAudios with .mp3 paths only.
	 */
	public static ArrayList<String> AUDIOGALLARY = new ArrayList<String>();
	public static ArrayList<String> SelectedItem = new ArrayList<String>();
	public static ArrayList<String> PhotoPickerSelect = new ArrayList<String>();
	public static ArrayList<String> DeleteItem = new ArrayList<String>();
	public static ArrayList<String> DisplaySlide = new ArrayList<String>();

	public static int PHOTOSSSSS;
	public static boolean SelectPick = false;
	public static String MUSICSTRING;
	public static String newRotate;
	public static int foldersize;
	public static boolean forAct = false;
	public static float AudioTotalTime, AudioStartTime, MinTime, MaxTime,
			TotalTime;
	public static float TOTALDURATION;
	public static int CountValue, SplitVideo;
	public static float TotalFastTime = 0;
	public static float TotalSlowTime = 0;
	/**
	 * The one progress dialog being tracked: DisplayProgress replaces it and CloseProgress
	 * dismisses whichever was shown last.
	 */
	public static SweetAlertDialog pDialog;
	public static String SETFRAMERATE;
	/**
	 * Base directory that createDirIfNotExists, both save methods and the image folder rescan put
	 * in front of their relative paths.
	 */
	public static String rootpath;
	public static boolean check = false;

	public static String APP_NAME = "Video Editor";
	public static String PREF_GCMTOKEN = "PREF_GCMTOKEN";

	/**
	 * Resolves to "Video Editor_PREF", the private preferences file that both getStringValue and
	 * setStringValue use.
	 */
	public static final String PREF_FILE = APP_NAME + "_PREF";

	/**
	 * Holds the preferences only between openPref and the end of a get or set, which both reset it
	 * to null, so every call opens the file again.
	 */
	private static SharedPreferences sharedPreferences = null;

	public static void openPref(Context context) {
		sharedPreferences = context.getSharedPreferences(PREF_FILE,
				Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key,
			String defaultValue) {
		String stringValue;

		openPref(context);

		stringValue = sharedPreferences.getString(key, defaultValue);

		sharedPreferences = null;

		return stringValue;
	}

	public static void setStringValue(Context context, String key, String value) {
		openPref(context);

		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();

		prefsPrivateEditor.putString(key, value);
		// commit writes synchronously on the calling thread before the reference is cleared.
		prefsPrivateEditor.commit();

		sharedPreferences = null;
	}

	/**
	 * Formats a duration as [h:]mm:ss, leaving out the hour part when it is zero and dropping
	 * leftover milliseconds. For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, so
	 * "1:02:05", while 65,000 ms gives "01:05".
	 */
	public static String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";
		String minutesString = "";

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		// Add hours if there
		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		if (minutes < 10)
			minutesString = "0" + minutes;
		else
			minutesString = "" + minutes;

		// Prepending 0 to seconds if it is one digit
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutesString + ":"
				+ secondsString;

		// returns timer string
		return finalTimerString;
	}

	/**
	 * Builds the same [h:]mm:ss string as milliSecondsToTimer for every input.
	 */
	public static String milliSecondsToTimerReverse(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";
		String minutesString = "";

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		// Add hours if there
		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		if (minutes < 10)
			minutesString = "0" + minutes;
		else
			minutesString = "" + minutes;

		// Prepending 0 to seconds if it is one digit
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutesString + ":"
				+ secondsString;

		// returns timer string
		return finalTimerString;
	}

	/**
	 * Function to get Progress percentage
	 * 
	 * @param currentDuration
	 * @param totalDuration
	 * */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		// Both durations are cut to whole seconds before dividing, so 30,500 of 120,000 ms becomes
		// 30 of 120 and yields 25. When the total is under one second the divisor is zero, giving
		// NaN (intValue 0) or Infinity (intValue Integer.MAX_VALUE).
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage = (((double) currentSeconds) / totalSeconds) * 100;

		// return percentage
		return percentage.intValue();
	}

	/**
	 * Function to change progress to timer
	 * 
	 * @param progress
	 * @param totalDuration
	 * returns current duration in milliseconds
	 * */
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		// The total is cut to whole seconds first, so progress 50 of 125,500 ms gives 125 s, then
		// 62.5 truncated to 62, returned as 62,000 ms; the result is always whole seconds.
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double) progress) / 100) * totalDuration);

		// return current duration in milliseconds
		return currentDuration * 1000;
	}

	/**
	 * Queries the uri through the content resolver and returns the DATA column of the first row;
	 * when the resolver returns no cursor, the uri's own path is used instead.
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		String res = "";
		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);

		if (cursor == null) {
			res = uri.getPath();
		} else {
			cursor.moveToFirst();
			// If the read throws, for example because the cursor is empty, the exception is
			// swallowed and the empty string is returned.
			try {
				res = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
			} catch (Exception e) {
			}
			cursor.close();
		}

		return res;
	}

	/**
	 * Creates rootpath/path with any missing parents. Returns false only when nothing exists there
	 * after mkdirs, and true when something already existed at that path.
	 */
	public static boolean createDirIfNotExists(String path) {
		boolean ret = true;

		File file = new File(rootpath, path);
		if (!file.exists()) {
			file.mkdirs();
			if (!file.exists()) {
				Log.e("Problem :: ", "Problem creating Image folder");
				ret = false;
			} else {
				Log.v("Done directory ", "Path - " + path);
			}
		}
		return ret;
	}

	/**
	 * Deletes depth-first, children before their directory, because File.delete cannot remove a
	 * non-empty directory; a missing path is ignored.
	 */
	public static void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isDirectory())
				for (File child : fileOrDirectory.listFiles())
					DeleteRecursive(child);

			fileOrDirectory.delete();
		}
	}

	/**
	 * Appends each entry of src to IMAGEGALLARY, newest modification time first. Entries of 100
	 * bytes or less are deleted instead of listed. A null listing, as for a missing folder, only
	 * prints a message.
	 */
	public static void listAllFiles(File src) {
		String files;
		File folder = src;
		File[] listOfFiles = folder.listFiles();
		if (listOfFiles != null) {
			Arrays.sort(listOfFiles,
					LastModifiedFileComparator.LASTMODIFIED_REVERSE);

			for (int i = 0; i < listOfFiles.length; i++) {

				files = listOfFiles[i].toString();
				File file = new File(files);

				/* handle corrupt files */
				if (file.length() > 100)
					IMAGEGALLARY.add(files);
				else
					DeleteRecursive(file);

				System.out.println(files);
			}
		} else
			System.out.println("Empty Folder");
	}

	/**
	 * Same scan as listAllFiles but into VIDEOGALLARY, with a 256-byte cut-off and a log line for
	 * each deleted entry.
	 */
	public static void listAllVideos(File src) {
		String files;
		File folder = src;
		File[] listOfFiles = folder.listFiles();
		if (listOfFiles != null) {
			// If the sort throws, the exception is ignored and the entries are still listed in
			// whatever order the array was left.
			try {
				Arrays.sort(listOfFiles,
						LastModifiedFileComparator.LASTMODIFIED_REVERSE);
			} catch (RuntimeException e) {

			}
			for (int i = 0; i < listOfFiles.length; i++) {

				files = listOfFiles[i].toString();
				File file = new File(files);

				/* handle corrupt files */
				if (file.length() > 256)
					VIDEOGALLARY.add(files);
				else {
					DeleteRecursive(file);
					Log.i("Invalid Video", "Delete Video");
				}

				System.out.println(files);
			}
		} else
			System.out.println("Empty Folder");
	}

	/**
	 * Like listAllVideos but fills AUDIOGALLARY. The filter keeps only names ending in lowercase
	 * ".mp3", so ".MP3" files are neither listed nor deleted.
	 */
	public static void listAllAudios(File src) {
		String files;
		File folder = src;
		File[] listOfFiles = folder.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".mp3");
			}
		});

		if (listOfFiles != null) {
			Arrays.sort(listOfFiles,
					LastModifiedFileComparator.LASTMODIFIED_REVERSE);

			for (int i = 0; i < listOfFiles.length; i++) {

				files = listOfFiles[i].toString();
				File file = new File(files);

				/* handle corrupt files */
				if (file.length() > 256)
					AUDIOGALLARY.add(files);
				else
					DeleteRecursive(file);

				System.out.println(files);
			}
		} else
			System.out.println("Empty Folder");
	}

	/**
	 * Writes bmp as an 80-quality JPEG into rootpath/VEditor/Images, the folder the image gallery
	 * rescans. The name comes from the current time to the second, so two shots in the same second
	 * share a name and the earlier file is deleted first.
	 */
	public static void SaveScreenShot(Bitmap bmp) {
		String fileNames = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy")
				.format(new Date());
		File direct = new File(rootpath + "/VEditor/Images/");

		if (!direct.exists()) {
			new File(rootpath + "/VEditor/Images/").mkdirs();
		}

		String fileName = String.format("SnapShot_" + fileNames + "" + ".jpg");
		File file = new File(new File(rootpath + "/VEditor/Images/"), fileName);
		if (file.exists())
			file.delete();
		// try-with-resources closes the stream even when compress throws; failures are printed and
		// not passed to the caller.
		try (FileOutputStream outStream = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * path is appended to rootpath with no separator added, so it needs a leading slash, as in
	 * "/VEditor/Images/".
	 */
	public static void SaveBitmap(Bitmap bmp, String path, String Imagename) {
		File direct = new File(rootpath + path);

		if (!direct.exists()) {
			new File(rootpath + path).mkdirs();
		}

		File file = new File(new File(rootpath + path), Imagename);
		if (file.exists())
			file.delete();
		try (FileOutputStream outStream = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checking for internet availability
	 */
	public static boolean isInternetAvailable(Context context) {
		// Returns true as soon as any network the system reports is CONNECTED. Returns false when
		// there is no connectivity service or no connected network.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/********************* Progress dialog ***********************/
	public static void DisplayProgress(Context context, String s) {

		// Replaces pDialog, so CloseProgress can only reach the newest dialog; close one before
		// showing another.
		pDialog = new SweetAlertDialog(context,
				SweetAlertDialog.PROGRESS_TYPE).setTitleText(s);

		// Not cancelable, so back presses and outside touches leave it showing until CloseProgress
		// runs.
		pDialog.setCancelable(false);
		pDialog.show();
	}

	public static void CloseProgress() {

		if (pDialog != null)
			pDialog.dismiss();
	}
}
