/*
 * Checks two kinds of notification. The first is the ongoing one that SmartMessageMain posts on
 * start. The second is the set of copies NewMessengerService posts for other apps' notifications.
 * Those copies keep the original tap intent, auto-cancel, and skip both the system UI and this app
 * itself.
 */
package com.smart.fine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.widget.FrameLayout;

import com.smart.fine.activity.SmartMessageMain;
import com.smart.fine.service.NewMessengerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * One shadow per test instance; it counts every posted notification and looks them up by id.
     */
    private final ShadowNotificationManager mShade =
            shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void shortcutNotificationIsOngoingAndOpensMain() throws Exception {
        TestHost.bindAppService();
        Robolectric.buildActivity(SmartMessageMain.class).setup();
        Notification shortcut = mShade.getNotification(233);
        assertEquals(1, mShade.size());
        // Compared for equality, not as a mask, so no flag other than ongoing may be set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, shortcut.flags);

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The notification's RemoteViews are applied into a throwaway parent so that clicking
        // relative_1 fires its PendingIntent; idling lets that start happen.
        shortcut.contentView.apply(mContext, new FrameLayout(mContext)).findViewById(R.id.relative_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmartMessageMain.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherAppsNotificationsArePostedOncePerApp() {
        TestHost.install("com.whatsapp");
        TestHost.install("com.viber.voip");
        NewMessengerService service = Robolectric.buildService(NewMessengerService.class).create().get();
        // The test only checks that this PendingIntent is passed through as the same object.
        PendingIntent tap = PendingIntent.getActivity(mContext, 0, new Intent(Intent.ACTION_VIEW), 0);

        post(service, "com.whatsapp", "hi", tap);
        // An app's first notification appears as id 0, with the package name as its title.
        assertPosted(0, "com.whatsapp", "hi", 1);
        assertSame(tap, mShade.getNotification(0).contentIntent);
        assertEquals(Notification.FLAG_AUTO_CANCEL, mShade.getNotification(0).flags & Notification.FLAG_AUTO_CANCEL);
        post(service, "com.whatsapp", "again", tap);
        // A second notification from the same app replaces id 0 instead of adding a new one.
        assertPosted(0, "com.whatsapp", "again", 1);
        post(service, "com.viber.voip", "yo", tap);
        // The next app's first notification also lands on id 0, replacing the previous one, so the
        // count stays at 1.
        assertPosted(0, "com.viber.voip", "yo", 1);
        post(service, "com.viber.voip", "yo 2", tap);
        // That app's second notification goes to id 1, making two in total.
        assertPosted(1, "com.viber.voip", "yo 2", 2);

        post(service, "com.android.systemui", "system", tap);
        post(service, mContext.getPackageName(), "own", tap);
        // Notifications from the system UI package and from this app's own package are ignored: id
        // 1 and the count of 2 do not change.
        assertPosted(1, "com.viber.voip", "yo 2", 2);
    }

    private static void post(NewMessengerService service, String pkg, String text, PendingIntent tap) {
        Notification posted = new NotificationCompat.Builder(RuntimeEnvironment.getApplication())
                .setContentText(text).setContentIntent(tap).build();
        // Uses the package as both package and op package, id 1, no tag, this process's uid and
        // user, and the current time.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0,
                posted, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    private void assertPosted(int id, String title, String text, int count) {
        Notification notification = mShade.getNotification(id);
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // count is the total number of notifications in the shade, not only those with this id.
        assertEquals(count, mShade.size());
    }
}
