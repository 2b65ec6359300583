/*
 * Both methods only touch the stored preference. MainActivity's test for an empty token therefore
 * decides whether it registers again on the next start.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.content.Context;

/**
 * Keeps the GCM registration id. No server address exists (CommonUtilities is empty), so the id
 * is only stored in the app's preferences under Utils.PREF_GCMTOKEN.
 */
public final class ServerUtilities {

	/**
	 * Keeps regId; phone and email are the user's details from MainActivity.
	 */
	static void register(final Context context, String phone, String email,
			final String regId) {
		Utils.setStringValue(context, Utils.PREF_GCMTOKEN, regId);
	}

	/**
	 * Clears the kept registration id.
	 */
	static void unregister(final Context context, final String regId) {
		// Stores the empty string rather than removing the key, and the empty string is exactly
		// what MainActivity tests for.
		Utils.setStringValue(context, Utils.PREF_GCMTOKEN, "");
	}
}
