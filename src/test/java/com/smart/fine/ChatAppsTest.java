/*
 * Checks the chat page and the usage analysis against packages installed in the test environment.
 * It covers which installed packages are listed and in what order, and that a tap launches the app
 * and records a click. It also checks whether counts come from usage stats or from recorded
 * clicks.
 */
package com.smart.fine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.smart.fine.activity.SmartMessageMain;
import com.smart.fine.bean.SmartMessageAppBean;
import com.smart.fine.dao.AppUseAnalysis;
import com.smart.fine.service.SmartMessageAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatAppsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void chatPageShowsInstalledChatAppsAndCountsATap() throws Exception {
        TestHost.install("com.whatsapp");
        // This package is installed but must not appear: the grid expects two items out of the
        // three installed.
        TestHost.install("com.unlisted.app");
        TestHost.install("com.facebook.katana");
        TestHost.bindAppService();
        SmartMessageMain main = Robolectric.buildActivity(SmartMessageMain.class).setup().get();
        // Idling runs the work posted during setup before the grid's children are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rv_app_list);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The last installed package is expected first, so the order is not install order; tv_name
        // is expected to hold the package name itself.
        assertEquals("com.facebook.katana", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText());
        assertEquals("com.whatsapp", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_name)).getText());

        // Clears anything started during setup, such as a permission page, so the next started
        // activity comes from the tap.
        shadowOf(main).clearNextStartedActivities();
        grid.getChildAt(1).performClick();
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // One tap stores 1 under the package name in the click_app preferences.
        assertEquals(1, mContext.getSharedPreferences("click_app", Context.MODE_PRIVATE).getLong("com.whatsapp", 0));

        shadowOf(mContext.getPackageManager()).deletePackage("com.facebook.katana");
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 still stands for the deleted package, and tapping it must start nothing.
        grid.getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void analysisTakesLaunchCountsFromUsageStatsElseClicks() throws Exception {
        TestHost.install("com.whatsapp");
        TestHost.install("com.facebook.katana");
        TestHost.install("com.viber.voip");
        SmartMessageAppService service = TestHost.bindAppService();
        AppUseAnalysis.clickApp(mContext, "com.whatsapp");
        AppUseAnalysis.clickApp(mContext, "com.viber.voip");
        AppUseAnalysis.clickApp(mContext, "com.viber.voip");

        // With no usage stats, counts come from clicks: the package with 2 clicks sorts ahead of
        // the one with 1, and the installed package with no clicks is absent.
        List<SmartMessageAppBean> clicks = service.getAnalysis();
        assertEquals(2, clicks.size());
        assertEquals("com.viber.voip", clicks.get(0).getPackageName());
        assertEquals(2, clicks.get(0).getUseCount());
        assertEquals("com.whatsapp", clicks.get(1).getPackageName());

        // Two daily entries for one package, one ending now and one a minute long ending a day
        // earlier, carry 7 and 3 launches; the expected count of 10 shows that both are summed.
        long now = System.currentTimeMillis();
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.facebook.katana").setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build();
        stats.mLaunchCount = 7;
        UsageStats dayBefore = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.facebook.katana")
                .setFirstTimeStamp(now - 86460000).setLastTimeStamp(now - 86400000).build();
        dayBefore.mLaunchCount = 3;
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, dayBefore);

        // Once usage stats exist, the clicked packages drop out and only the package with launches
        // is listed.
        List<SmartMessageAppBean> launches = service.getAnalysis();
        assertEquals(1, launches.size());
        assertEquals("com.facebook.katana", launches.get(0).getPackageName());
        assertEquals(10, launches.get(0).getUseCount());
    }
}
