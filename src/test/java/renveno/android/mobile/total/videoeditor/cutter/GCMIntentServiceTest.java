package renveno.android.mobile.total.videoeditor.cutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages, delivered to GCMIntentService the way its base service dispatches them. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Notification deliver(Intent intent) {
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    private static Intent message(String store, String icon, String activity) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", "New tools")
                .putExtra("price1", store).putExtra("price2", "Update")
                .putExtra("price3", icon).putExtra("activity", activity);
    }

    private static Intent target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void registrationKeepsTokenAndUnregistrationClearsIt() {
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        deliver(new Intent(registration).putExtra("registration_id", "reg-42"));
        assertEquals("reg-42", Utils.getStringValue(context, Utils.PREF_GCMTOKEN, null));
        deliver(new Intent(registration).putExtra("unregistered", "reg-42"));
        assertEquals("", Utils.getStringValue(context, Utils.PREF_GCMTOKEN, null));
    }

    @Test
    public void messageNotifiesWithTitleTextIconAndTarget() {
        Notification store = deliver(message("com.example.app", "1", "1"));
        assertEquals("Update", store.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New tools", store.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.videomaker, store.getSmallIcon().getResId());
        assertEquals(Intent.ACTION_VIEW, target(store).getAction());
        assertEquals("market://details?id=com.example.app", target(store).getDataString());

        assertEquals(GallaryActivity.class.getName(),
                target(deliver(message(" ", "0", "1"))).getComponent().getClassName());
        Notification main = deliver(message("", "", "2"));
        assertEquals(MainActivity.class.getName(), target(main).getComponent().getClassName());
        assertEquals(R.drawable.ic_launcher, main.getSmallIcon().getResId());
    }

    @Test
    public void deletedMessagesNotifyTheCount() {
        Notification deleted = deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        assertEquals(context.getString(R.string.gcm_deleted, 3),
                deleted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(context.getString(R.string.app_name),
                deleted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), target(deleted).getComponent().getClassName());
    }
}
