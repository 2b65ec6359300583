/*
 * Robolectric tests of push messaging: MainActivity's registration request, the receiver that
 * passes broadcasts on to GCMIntentService, and the notifications the service posts. deliver plays
 * the push host. It broadcasts to the app, takes the service Intent the receiver started, runs it
 * synchronously, then returns notification 0. A message carries its text, store id, title and icon
 * choice in the extras price to price3, plus an activity code that chooses what a tap opens.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages, from the start's registration request through the receiver to the service. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /** Plays the push host: broadcasts to the app, then runs the service its receiver starts. */
    private Notification deliver(Intent intent) {
        // The category is the app's package name, and setPackage limits delivery to the app
        // itself.
        context.sendBroadcast(intent.addCategory(context.getPackageName())
                .setPackage(context.getPackageName()));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the notification exists when
        // the call returns.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification with id 0 is read, so each delivery is checked through that id.
        return shadowOf(manager).getNotification(0);
    }

    private static Intent message(String store, String icon, String activity) {
        // The assertions tie the keys to their roles: price is the text, price1 the store id,
        // price2 the title, and price3 the icon choice.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", "New tools")
                .putExtra("price1", store).putExtra("price2", "Update")
                .putExtra("price3", icon).putExtra("activity", activity);
    }

    private static Intent target(Notification notification) {
        // The shadow gives back the Intent wrapped in the notification's PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void startRegistersAndTheAnswerIsKeptThenCleared() {
        // MainActivity starts with no saved token, so it sends the registration request to the
        // push host.
        Robolectric.setupActivity(MainActivity.class);
        Intent request = shadowOf(context).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
        assertEquals("com.google.android.gsf", request.getPackage());
        assertEquals("YOUR_GCM_SENDER_ID", request.getStringExtra("sender"));
        assertTrue(request.getParcelableExtra("app") instanceof PendingIntent);

        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        // A REGISTRATION broadcast with registration_id stores the token. The next start finds the
        // token and requests nothing.
        deliver(new Intent(registration).putExtra("registration_id", "reg-42"));
        assertEquals("reg-42", Utils.getStringValue(context, Utils.PREF_GCMTOKEN, null));
        Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(context).getNextStartedService());

        // An unregistered answer clears the token to an empty string, not to null.
        deliver(new Intent(registration).putExtra("unregistered", "reg-42"));
        assertEquals("", Utils.getStringValue(context, Utils.PREF_GCMTOKEN, null));
    }

    @Test
    public void messageNotifiesWithTitleTextIconAndTarget() {
        // Store id plus icon choice 1 give a VIEW intent for the store page and the videomaker
        // icon.
        Notification store = deliver(message("com.example.app", "1", "1"));
        assertEquals("Update", store.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New tools", store.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.videomaker, store.getSmallIcon().getResId());
        assertEquals(Intent.ACTION_VIEW, target(store).getAction());
        assertEquals("market://details?id=com.example.app", target(store).getDataString());

        // A blank store id with activity 1 opens GallaryActivity instead. Activity 2 opens
        // MainActivity, and an empty icon choice falls back to the launcher icon.
        assertEquals(GallaryActivity.class.getName(),
                target(deliver(message(" ", "0", "1"))).getComponent().getClassName());
        Notification main = deliver(message("", "", "2"));
        assertEquals(MainActivity.class.getName(), target(main).getComponent().getClassName());
        assertEquals(R.drawable.ic_launcher, main.getSmallIcon().getResId());
    }

    @Test
    public void deletedMessagesNotifyTheCount() {
        // deleted_messages carries a count that fills the gcm_deleted string. The title is the app
        // name and a tap opens MainActivity.
        Notification deleted = deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        assertEquals(context.getString(R.string.gcm_deleted, 3),
                deleted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(context.getString(R.string.app_name),
                deleted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), target(deleted).getComponent().getClassName());
    }
}
