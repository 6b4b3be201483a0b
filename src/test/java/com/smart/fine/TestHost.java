package com.smart.fine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.smart.fine.service.SmartMessageAppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part: installed apps, and the app's service handed to every bindService.
 */
public class TestHost {

    /** Installs an app with a launcher activity, labelled with its package name. */
    public static void install(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Creates the real service, lets its chat-app scan finish and hands it to bindService. */
    public static SmartMessageAppService bindAppService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SmartMessageAppService service = Robolectric.buildService(SmartMessageAppService.class).create().get();
        while (service.getAppList() == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SmartMessageAppService.class), service.onBind(null));
        return service;
    }
}
