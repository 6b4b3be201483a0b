/*
 * Checks the three pages outside the main screen. The join page shows click totals and moves on to
 * main. The end page offers three ways out, and the permission page opens the settings screen its
 * source names. The helpers record clicks and bind the service, build each activity fully, and
 * report what it starts afterwards.
 */
package com.smart.fine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.smart.fine.activity.SmartMessageMain;
import com.smart.fine.dao.AppUseAnalysis;
import com.smart.fine.out.SmartMessageGoishActivity;
import com.smart.fine.out.SmartMessageJoinActivity;
import com.smart.fine.out.SmartMessageMissActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OutPagesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Each test gets one installed package with the given number of recorded clicks.
     */
    private void clickAndBind(int times) throws Exception {
        TestHost.install("com.whatsapp");
        for (int i = 0; i < times; i++) {
            AppUseAnalysis.clickApp(mContext, "com.whatsapp");
        }
        TestHost.bindAppService();
    }

    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears anything started during setup, so started() reports only what later actions
        // start.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns the class name for explicit intents, the action for implicit ones such as the
        // home intent, and null when nothing was started.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void jumpPageShowsClicksThenLeadsToMainAfterTenSecondsOrUp() throws Exception {
        clickAndBind(3);
        SmartMessageJoinActivity jump = show(SmartMessageJoinActivity.class, null);
        // Three clicks show as a total of 3 and a row reading "3 x", where the main statistics
        // page shows "x 3".
        assertEquals("3", ((TextView) jump.findViewById(R.id.tv_click_count)).getText().toString());
        RecyclerView rows = (RecyclerView) jump.findViewById(R.id.rv_click_apps);
        assertEquals("3 x", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());

        // After ten seconds the page finishes itself and starts main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(jump.isFinishing());
        assertEquals(SmartMessageMain.class.getName(), started(jump));

        ActivityController<SmartMessageJoinActivity> up = Robolectric.buildActivity(SmartMessageJoinActivity.class).setup();
        // The home (up) item finishes the page at once and starts main.
        shadowOf(up.get()).clickMenuItem(android.R.id.home);
        assertTrue(up.get().isFinishing());
        assertEquals(SmartMessageMain.class.getName(), started(up.get()));
        // After destroy, a further ten seconds starts nothing, so the timed jump does not open
        // main a second time.
        up.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(started(up.get()));
    }

    @Test
    public void endPageShowsTotalCancelClosesAndBackGoesHome() throws Exception {
        clickAndBind(2);
        SmartMessageGoishActivity end = show(SmartMessageGoishActivity.class, null);
        assertEquals("2", ((TextView) end.findViewById(R.id.text_times)).getText().toString());
        // Cancel only finishes the page; nothing is started.
        end.findViewById(R.id.img_cancel).performClick();
        assertTrue(end.isFinishing());
        assertNull(started(end));

        SmartMessageGoishActivity arrow = show(SmartMessageGoishActivity.class, null);
        arrow.findViewById(R.id.img_back).performClick();
        assertTrue(arrow.isFinishing());
        Intent home = shadowOf(arrow).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The flags must equal NEW_TASK exactly, so no other flag may be added to the home intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());

        SmartMessageGoishActivity key = show(SmartMessageGoishActivity.class, null);
        // The back key also finishes the page and starts a MAIN action, unlike main's back, which
        // keeps main open.
        key.onBackPressed();
        assertTrue(key.isFinishing());
        assertEquals(Intent.ACTION_MAIN, started(key));
    }

    @Test
    public void permissionPageOpensTheSettingsItsSourceNames() {
        // Each source value maps to one settings action; a null source still finishes the page but
        // starts nothing.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, enable("usage"));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", enable("notificaion"));
        assertNull(enable(null));

        SmartMessageMissActivity miss = show(SmartMessageMissActivity.class, null);
        // Disable finishes the page without starting anything.
        miss.findViewById(R.id.btn_disable).performClick();
        assertTrue(miss.isFinishing());
        assertNull(started(miss));
    }

    /**
     * Puts the source in the extra, taps enable, checks that the page finished and returns what it
     * started.
     */
    private String enable(String source) {
        Intent intent = new Intent(mContext, SmartMessageMissActivity.class);
        intent.putExtra("source", source);
        SmartMessageMissActivity miss = show(SmartMessageMissActivity.class, intent);
        miss.findViewById(R.id.btn_enable).performClick();
        assertTrue(miss.isFinishing());
        return started(miss);
    }
}
