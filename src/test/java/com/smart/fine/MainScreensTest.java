/*
 * Drives SmartMessageMain and the screens it leads to. It covers the three pager pages and the
 * back button, the order of the permission prompts, the statistics page's totals, rows and pie,
 * and opening a website. startMain binds the app service, builds the activity, idles the main
 * looper and clears started activities, so each test sees only what its own actions start.
 */
package com.smart.fine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.smart.fine.activity.SmartMessageMain;
import com.smart.fine.activity.SmartMessageWebView;
import com.smart.fine.dao.AppUseAnalysis;
import com.smart.fine.fragment.SmartMessageChat;
import com.smart.fine.fragment.SmartMessageFree;
import com.smart.fine.fragment.SmartMessageStatistic;
import com.smart.fine.out.SmartMessageGoishActivity;
import com.smart.fine.out.SmartMessageMissActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private ActivityController<SmartMessageMain> startMain() throws Exception {
        TestHost.bindAppService();
        ActivityController<SmartMessageMain> controller = Robolectric.buildActivity(SmartMessageMain.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if none is found.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void mainPagesThroughTheThreeFragmentsAndBackShowsTheEndPage() throws Exception {
        SmartMessageMain main = startMain().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] types = {SmartMessageChat.class, SmartMessageFree.class, SmartMessageStatistic.class};
        String[] titles = {"Chats", "Websites", "Statistics"};
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++) {
            // Each page is selected and the looper idled before the checks, which expect the
            // page's fragment to be resumed with a view.
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = adapter.getItem(i);
            assertTrue(types[i].isInstance(page));
            assertTrue(page.isResumed() && page.getView() != null);
            assertEquals(titles[i], adapter.getPageTitle(i));
        }

        // Called directly: the end page must start while main keeps running.
        main.onBackPressed();
        assertEquals(SmartMessageGoishActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    @Test
    public void mainAsksForUsageAccessThenNotificationAccess() throws Exception {
        AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        int uid = android.os.Process.myUid();
        TestHost.bindAppService();
        // Any mode other than MODE_ALLOWED fails main's first check, so it asks for usage access.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, mContext.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals("usage", askedSource());
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, mContext.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals("notificaion", askedSource());
        // The secure setting lists enabled listeners as package/class entries; once it names this
        // package, getEnabledListenerPackages includes it and no permission page starts.
        Settings.Secure.putString(mContext.getContentResolver(), "enabled_notification_listeners",
                mContext.getPackageName() + "/com.smart.fine.service.NewMessengerService");
        assertNull(askedSource());
    }

    private String askedSource() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // create() is enough because the permission checks run in onCreate; starts from earlier
        // calls are cleared first so they are not read here.
        SmartMessageMain main = Robolectric.buildActivity(SmartMessageMain.class).create().get();
        Intent asked = shadowOf(main).getNextStartedActivity();
        if (asked == null) {
            return null;
        }
        assertEquals(SmartMessageMissActivity.class.getName(), asked.getComponent().getClassName());
        return asked.getStringExtra("source");
    }

    /**
     * LEGACY graphics mode lets ShadowCanvas record the drawn arcs that the pie checks read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void statisticsShowTotalRowsAndPieAndTheNewTotalOnResume() throws Exception {
        TestHost.install("com.whatsapp");
        TestHost.install("com.facebook.katana");
        // Three clicks for one package and one for the other give a total of 4 and rows ordered by
        // count.
        for (int i = 0; i < 3; i++) {
            AppUseAnalysis.clickApp(mContext, "com.whatsapp");
        }
        AppUseAnalysis.clickApp(mContext, "com.facebook.katana");
        ActivityController<SmartMessageMain> controller = startMain();
        SmartMessageMain main = controller.get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("4", text(main.getWindow().getDecorView(), R.id.tv_click_count));
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.rv_click_apps);
        assertEquals("x 3", text(rows.getChildAt(0), R.id.tv_count));
        assertEquals("x 1", text(rows.getChildAt(1), R.id.tv_count));

        View pie = main.findViewById(R.id.pv_content);
        Canvas canvas = new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888));
        pie.draw(canvas);
        ShadowCanvas arcs = shadowOf(canvas);
        assertEquals(4, arcs.getArcPaintHistoryCount());
        // Arcs 0 and 2 are the two parts in row order: 268.5 and 89.5 are 3/4 and 1/4 of 358°,
        // which is 2° less than the full circle.
        assertEquals(268.5f, arcs.getDrawnArc(0).sweepAngle, 0.001f);
        assertEquals(89.5f, arcs.getDrawnArc(2).sweepAngle, 0.001f);

        // Tapping the second row launches that package and counts as a click, so after pause and
        // resume the total reads 5.
        rows.getChildAt(1).performClick();
        assertEquals("com.facebook.katana", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", text(main.getWindow().getDecorView(), R.id.tv_click_count));

        // With the first row's package deleted, its tap must start nothing.
        shadowOf(mContext.getPackageManager()).deletePackage("com.whatsapp");
        rows.getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void websiteTapOpensTheSiteInTheWebView() throws Exception {
        SmartMessageMain main = startMain().get();
        GridView sites = (GridView) main.findViewById(R.id.gv);
        // The grid is expected to hold 48 sites; position 1 is clicked with id 1.
        assertEquals(48, sites.getAdapter().getCount());
        sites.performItemClick(null, 1, 1);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SmartMessageWebView.class.getName(), opened.getComponent().getClassName());
        // The chosen site's address travels in the name extra, and the web view activity must load
        // exactly that address.
        assertEquals("https://twitter.com/login", opened.getStringExtra("name"));
        SmartMessageWebView web = Robolectric.buildActivity(SmartMessageWebView.class, opened).setup().get();
        // setContentView(mWebView) makes the WebView the only child of the content frame.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://twitter.com/login", shadowOf(view).getLastLoadedUrl());
    }
}
