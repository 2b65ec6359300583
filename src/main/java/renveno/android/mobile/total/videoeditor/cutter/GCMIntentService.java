/*
 * Turns GCM callbacks into server registration calls and system notifications. Registration and
 * unregistration pass the ID to ServerUtilities. Pushed messages and deleted-message counts both
 * go through generateNotification. onMessage reads string extras and maps blank ones to null. A
 * non-blank package name becomes a market details URL. generateNotification then picks the icon,
 * title and tap target from these values and posts under one fixed notification ID.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
  
	public GCMIntentService() {
	 
		super("YOUR_GCM_SENDER_ID"); 
		 
	}

	@Override
	protected void onRegistered(Context context, String registrationId) { 
 
		  // Sends the new registration ID along with the phone and emailid values read from
		  // MainActivity's static fields at callback time.
		  ServerUtilities.register(context,MainActivity.phone,MainActivity.emailid, registrationId);
		 
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) { 
		 
		ServerUtilities.unregister(context, registrationId);
		
	}

	// Message from server to phone
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		String message = intent.getExtras().getString("price"); // Message
		String packageName = intent.getExtras().getString("price1"); // Package name
																 
		String title = intent.getExtras().getString("price2"); // Title

		String iconIndex = intent.getExtras().getString("price3"); // Icon index

		String activityCode = intent.getExtras().getString("activity"); // Activity
		String url = null;

		// When a package name is present, the tap opens its market details page, and that takes
		// priority over the activity code in generateNotification.
		if (packageName.trim().length() > 0) {
			url = "market://details?id=" + packageName;
		}
		// Blank title, icon and activity values become null so generateNotification falls back to
		// the app name, ic_launcher and MainActivity.
		if (title.trim().length() <= 0) {
			title = null;
		}
		if (iconIndex.trim().length() <= 0) {
			iconIndex = null;
		}
		if (activityCode.trim().length() <= 0) {
			activityCode = null;
		}

		generateNotification(context, message, iconIndex, url, activityCode, title);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) { 

		// Formats the number of discarded messages into the gcm_deleted text; no URL, icon, title
		// or activity override is given.
		String message = getString(R.string.gcm_deleted, total);
		String url= null;
		String title = null;
		String activityCode = null;
		String iconIndex = null;
		
		
		generateNotification(context, message,iconIndex,url,activityCode,title);
		
	}

	 

	@Override
	public void onError(Context context, String errorId) {
		
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}
    @SuppressLint("NewApi")
	public static void generateNotification(Context context, String message,
			String iconIndex, String url, String actvt, String title) {

		int[] iconidlist = { R.drawable.launcher_icon, R.drawable.videomaker,
				R.drawable.videotomp3, R.drawable.download_icon };

		// Icon used when no index was sent.
		int icon = R.drawable.ic_launcher;

		// iconIndex must parse to 0 through 3, the indexes of iconidlist. Otherwise parseInt or the
		// array lookup throws.
		if (iconIndex != null) {
			int position = Integer.parseInt(iconIndex);
			icon = iconidlist[position];
		}

		NotificationManager aManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if (title == null) {
			title = context.getString(R.string.app_name);
		}

		Notification.Builder builder = null;
 

		Intent notificationIntent;

		// Chooses the tap target in this order: a URL opens through ACTION_VIEW, then activity
		// code 1 opens GallaryActivity, and any other code, or none, opens MainActivity. For
		// example, url null and actvt "1" give GallaryActivity.
		if (url != null) {
			Uri uri = Uri.parse(url);
			notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
		} else if (actvt != null) {

			int aCode = Integer.parseInt(actvt);

			if (aCode == 1) {
				notificationIntent = new Intent(context, GallaryActivity.class);
			} else {

				notificationIntent = new Intent(context, MainActivity.class);
			}

		} else {
			notificationIntent = new Intent(context, MainActivity.class);

		}

		// CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target activity to
		// the top instead of stacking a new copy.
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		builder = new Notification.Builder(context);
		

		builder.setAutoCancel(true);
		builder.setSmallIcon(icon);

		// Decodes the same resource as a bitmap for the large icon.
		builder.setLargeIcon(BitmapFactory.decodeResource(
				context.getResources(), icon));
		builder.setContentTitle(title);
		builder.setContentText(message);

		builder.setContentIntent(intent);
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setOngoing(false);
		Notification notification;
		// build() exists from API 16 (Jelly Bean). Older versions only offer getNotification().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}
		notification = builder.getNotification();
		
		// Because the ID is always 0, each new notification replaces the one before.
		aManager.notify(0, notification);

	}

}
