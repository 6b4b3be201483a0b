/*
 * Posts a persistent notification with a custom layout whose clickable area opens the main
 * activity.
 */
package com.smart.fine.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.smart.fine.R;
import com.smart.fine.activity.SmartMessageMain;

public class NotificationUtils {
    public static  void sendNotification(Context context, int temp){
        // 实例化自定义的通知View
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_1_msg);

        // 设置点击消息通知互动事件
        Intent notificationIntent = new Intent(context, SmartMessageMain.class);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 1 for this
        // activity and makes a fresh one.
        PendingIntent contentIntent = PendingIntent.getActivity(context,1,notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT);
        contentView.setOnClickPendingIntent(R.id.relative_1,contentIntent);

        //实例化NotificationCompat.Builde并设置相关属性
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //设置小图标
        builder.setSmallIcon(R.drawable.icon);
        builder.setContent(contentView);

        //通过builder.build()方法生成Notification对象,并发送广播
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // This assignment replaces every flag the builder set, leaving only the ongoing flag.
        notification.flags = Notification.FLAG_ONGOING_EVENT;        //设置不可被清除
        // The fixed id means each call replaces the same notification instead of adding another.
        nm.notify(233,notification);
    }
}
