package com.smart.fine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.smart.fine.service.SmartMessageAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SmartMessageApplicationTest {

    @Test
    public void startCountsLaunchesAndMarksOnlyTheMainProcess() {
        SmartMessageApplication app = (SmartMessageApplication) RuntimeEnvironment.getApplication();
        SharedPreferences wap = app.getSharedPreferences("wifi_and_pkg", Context.MODE_PRIVATE);
        assertTrue(wap.contains("wap_time"));
        assertEquals(SmartMessageAppService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        wap.edit().clear().commit();
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid() + 1, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(other));
        app.onCreate();

        assertEquals(2, app.getSharedPreferences("first_start_up", Context.MODE_PRIVATE).getLong("times", 0));
        assertFalse(wap.contains("wap_time"));
    }
}
