/*
 * Sets up the app's three swipeable pages, posts a notification and, if a permission is missing,
 * opens the permission page. onCreate builds the pager over one fixed array of three fragments,
 * with titles taken from a string array. It then calls NotificationUtils and runs the permission
 * checks. Back opens the end page instead of closing this one.
 */
package com.smart.fine.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.smart.fine.R;
import com.smart.fine.fragment.SmartMessageChat;
import com.smart.fine.fragment.SmartMessageFree;
import com.smart.fine.fragment.SmartMessageStatistic;
import com.smart.fine.out.SmartMessageGoishActivity;
import com.smart.fine.out.SmartMessageMissActivity;
import com.smart.fine.util.NotificationUtils;

/**
 * Pages through the chat apps, the websites and the statistics.
 */
public class SmartMessageMain extends AppCompatActivity {

    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that position, so after recreation the restored fragments are shown and these new
        // instances go unused.
        final Fragment[] pages = {new SmartMessageChat(), new SmartMessageFree(), new SmartMessageStatistic()};
        // The array needs at least three entries, one per page, or getPageTitle throws for the
        // missing index.
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // NotificationsTest expects exactly one notification after setup: id 233, flagged only as
        // ongoing, whose relative_1 view opens this activity.
        NotificationUtils.sendNotification(this, 0);

        // Asks first for usage access, then for notification access.
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // Because of the else-if, notification access is checked only once usage access is
        // allowed, so at most one permission page starts per creation.
        if (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            startMiss("usage");
        } else if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            startMiss("notificaion");
        }
    }

    /**
     * The source extra tells SmartMessageMissActivity which settings screen its enable button
     * opens.
     */
    private void startMiss(String source) {
        Intent intent = new Intent(this, SmartMessageMissActivity.class);
        intent.putExtra("source", source);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity stays open beneath the end page.
        startActivity(new Intent(this, SmartMessageGoishActivity.class));
    }
}
