/*
 * Bound service that keeps the list of chat apps and ranks them by how often each was launched.
 * onCreate loads mAppList through a DAO callback and obtains the usage-stats manager. Clients
 * bind, take the instance from AppBinder and call getAnalysis. That call rebuilds mAnalysis from
 * the past year's daily usage records or, when none come back, falls back to AppUseAnalysis.
 */
package com.smart.fine.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.smart.fine.bean.SmartMessageAppBean;
import com.smart.fine.dao.AppUseAnalysis;
import com.smart.fine.dao.SmartMessageAppDao;
import com.smart.fine.dao.SmartMessageDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class SmartMessageAppService extends Service {


    private UsageStatsManager mUsmManager;
    private List<SmartMessageAppBean> mAppList, mAnalysis;
    private AppUseAnalysis mAppUseAnalysis = new AppUseAnalysis();
    @Override
    public void onCreate() {
        SmartMessageAppDao chatAppDao = new SmartMessageAppDao();
        // mAppList stays null until this callback fires, and getAppList returns whatever it holds
        // at that moment.
        chatAppDao.getChatApps(this, new SmartMessageDao.ChatAppCallback() {
            @Override
            public void onChatAppList(LinkedList<SmartMessageAppBean> appList) {
                mAppList = appList;
            }
        });

        //获取UsageStatsManager实例
        mUsmManager = getUsageStatsManager();


    }

    /**
     * @return 对外提供：所有chatApp集合
     */
    public List<SmartMessageAppBean> getAppList() {
        return mAppList;
    }

    /**
     * @return 对外提供：根据应用所配权值对集合进行累加后的分析集合
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public List<SmartMessageAppBean> getAnalysis() {
        // An empty result means no daily usage records for the past year were returned to this
        // app.
        if (getUsageList().isEmpty()) {                                             //以下if为mAnalysis复赋初值
            if (mAnalysis != null && !mAnalysis.isEmpty()) {                        //如果获取不到权限,从那时起就开始落实从mAppList分析数据保存mAnalysis
                // mAnalysis is left as it was here; only AppUseAnalysis is asked to analyse again.
                mAppUseAnalysis.reAnalysis(this);
            } else {
                mAnalysis = mAppUseAnalysis.getAnalysisResult(this, mAppList);
            }
        } else {
            List<UsageStats> list = getUsageList();
            // Reusing the same list means a list handed out by an earlier call is cleared and
            // refilled by this one.
            if (mAnalysis != null) {                                                      // 以下else循环为 mAnalysis复赋新值
                mAnalysis.clear();
            } else {
                mAnalysis = new ArrayList<>();
            }
            for (int i = 0; i < list.size(); i++) {
                // With INTERVAL_DAILY over a year, one package can appear in several entries; their
                // positive counts are added into the one bean of that package.
                for (int j = 0; j < mAppList.size(); j++) {
                    // Usage records are matched to chat apps by package name; records for any
                    // other package are ignored.
                    if (list.get(i).getPackageName().equals(mAppList.get(j).getPackageName())) {
                        try {
                            // The launch count is read by reflection from the field named
                            // mLaunchCount. Any exception is printed and that record is skipped,
                            // and records with zero launches add no bean.
                            if (list.get(i).getClass().getDeclaredField("mLaunchCount" ).getInt(list.get(i)) > 0) {
                                SmartMessageAppBean bean = null;
                                // Finds the bean already added for this package, so each package
                                // has at most one entry in mAnalysis.
                                for (SmartMessageAppBean added : mAnalysis) {
                                    if (added.getPackageName().equals(mAppList.get(j).getPackageName())) {
                                        bean = added;
                                    }
                                }
                                if (bean == null) {
                                    // A new bean copies the package name, label and icon from the
                                    // matching chat app.
                                    bean = new SmartMessageAppBean();
                                    bean.setPackageName(mAppList.get(j).getPackageName());
                                    bean.setName(mAppList.get(j).getName());
                                    bean.setIcon(mAppList.get(j).getIcon());
                                    mAnalysis.add(bean);
                                }
                                // Example: two daily records for one app with 4 and 2 launches add
                                // 6 in total to that bean's use count.
                                bean.setUseCount(bean.getUseCount() + list.get(i).getClass().getDeclaredField("mLaunchCount").getInt(list.get(i)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        // Also covers the case where usage records exist but none of them matches a chat app with
        // launches.
        if (mAnalysis == null || mAnalysis.isEmpty()) {
            mAnalysis = mAppUseAnalysis.getAnalysisResult(this, mAppList);          //复赋保险
        }
        return mAnalysis;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new AppBinder();
    }

    /**
     * Lets clients in the same process reach the service instance directly after binding.
     */
    public class AppBinder extends Binder {

        public SmartMessageAppService getService() {
            return SmartMessageAppService.this;
        }

    }

    /**
     * @return 获取注册一个UsageStatsManager
     */
    @SuppressLint("WrongConstant")
    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) this.getSystemService("usagestats");
    }

    /**
     * @return 获取过去一年使用应用集合
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private List<UsageStats> getUsageList() {
        // Queries from one calendar year before now up to now, in daily buckets, which is why one
        // package can yield many records.
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1 );
        long startTime = calendar.getTimeInMillis();

        return mUsmManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                startTime, endTime);
    }

}
