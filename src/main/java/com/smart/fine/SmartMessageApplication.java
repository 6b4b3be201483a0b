package com.smart.fine;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.smart.fine.service.SmartMessageAppService;

/**
 * onCreate runs once for each process of this app, so the launch counter below grows on every
 * process start, while wap_time is written only in the main process.
 */
public class SmartMessageApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // 启动服务
        startService(new Intent(this, SmartMessageAppService.class));

        // 计算自第一次启用来应用启动的次数
        SharedPreferences preferences = getSharedPreferences("first_start_up", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A missing key reads as 0, so the first launch stores 1.
        editor.putLong("times", preferences.getLong("times", 0) + 1);
        editor.apply();

        // 确定当前存活进程的进程名
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process :
                manager.getRunningAppProcesses()) {
            // There is no break, so the last matching entry wins; if no entry has this pid,
            // processName stays empty and the main-process branch is skipped.
            if (process.pid == pid) {
                processName = process.processName;
            }
        }

        // 将当前进程的启动进程名与包名相同，表示是主进程
        if (!TextUtils.isEmpty(getPackageName()) && getPackageName().equals(processName)) {
            SharedPreferences sp = getSharedPreferences("wifi_and_pkg", MODE_PRIVATE);
            SharedPreferences.Editor spEditor = sp.edit();
            spEditor.putLong("wap_time", System.currentTimeMillis());
            spEditor.apply();
        }
    }
}
