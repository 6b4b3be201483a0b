/*
 * Listens for notifications posted by other apps and re-posts each one as a compact notification
 * of its own. The copy is titled with the source app's name and carries the original text and tap
 * action. Packages whose name contains "com.android", and this app's own package, are passed over.
 * The shared mNid decides which entry is replaced: it stays the same while notifications keep
 * coming from one app and moves on when the source app changes. mLastPkg remembers the previous
 * source for that check.
 */
package com.smart.fine.service;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.smart.fine.R;
import com.smart.fine.bean.SmartMessageAppBean;
import com.smart.fine.util.BoolUtils;

import java.lang.reflect.Method;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class NewMessengerService extends NotificationListenerService {

    /**
     *  当前应用包名
     **/
    private String mLastPkg = "";

    /**
     * 发出聚合消息通知唯一id
     */
    private int mNid;

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        final String ntiPkg = sbn.getPackageName();
        // Runs only when the source package differs from a non-empty previous package, so the new
        // app gets a fresh notification id instead of overwriting the previous app's entry.
        final BoolUtils.Adapter newApp = new BoolUtils.Adapter() {
            @Override
            public void onTrue() {
                // 短时间内有多条新的应用消息出現,舍弃最后一条以外全部消息!
                /**
                 * TODO 瞬间出现两个新应用怎么办?
                 **/
                mNid += 1;
            }
        };

        final BoolUtils.Adapter filter = new BoolUtils.Adapter() {
            @Override
            public void onTrue() {
                NotificationManagerCompat nmc = NotificationManagerCompat.from(NewMessengerService.this);
                Notification res = null;
                try {
                    // The builder is a private static method, so it is looked up by name and
                    // invoked with a null receiver; setAccessible is what allows the private
                    // method to be called this way.
                    Method create = NewMessengerService.class
                            .getDeclaredMethod("createNotification",
                                    Context.class, String.class, Notification.class);

                    create.setAccessible(true);
                    res = (Notification) create.invoke(
                            null,
                            NewMessengerService.this, ntiPkg,
                            sbn.getNotification());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the lookup or the call threw, res stays null and nothing is posted, but
                // mLastPkg is still updated below.
                if (res != null) {
                    // 添加一条聚合消息通知
                    nmc.notify(mNid, res);
                }
                // Example: posts from A, then A, then B leave mNid at 0 for both A posts, because
                // the first sees an empty mLastPkg and the second the same package. The B post
                // raises mNid to 1.
                BoolUtils.with(!TextUtils.isEmpty(mLastPkg) && !mLastPkg.equals(ntiPkg))
                        .on(newApp);
                mLastPkg = ntiPkg;
            }
        };

        // 过滤 系统应用 和 Smart-Message应用
        BoolUtils.with(!ntiPkg.contains("com.android") && !getPackageName().equals(ntiPkg))
                .on(filter);

    }

    /**
     * 聚合消息通知: the app's label as title, the posted text, and the posted tap action
     */
    private static Notification createNotification(Context context, String pkg, Notification notification) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle(SmartMessageAppBean.valueOfPackage(context, pkg).getName());
        builder.setContentText(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Reusing the source's content intent makes tapping the copy do what tapping the original
        // would.
        builder.setContentIntent(notification.contentIntent);
        builder.setAutoCancel(true);
        return builder.build();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
}
