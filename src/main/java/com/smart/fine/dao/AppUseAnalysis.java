package com.smart.fine.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.fine.bean.SmartMessageAppBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps only apps with at least one recorded click, sorted by the bean's natural order; counts
 * live in the "click_app" preferences, keyed by package name.
 */
public class AppUseAnalysis implements SmartMessageAnalysis {

    private static final String APP_CLICK_SP_KEY = "click_app";

    private List<SmartMessageAppBean> mFilter;

    private List<SmartMessageAppBean> mResult;

    @Override
    public List<SmartMessageAppBean> getAnalysisResult(Context context, List<SmartMessageAppBean> filter) {
        this.mFilter = filter;
        // A fresh list per call, so lists returned earlier are not changed by this call;
        // reAnalysis rebuilds the latest one in place.
        this.mResult = new LinkedList<>();
        analysis(context);
        return mResult;
    }

    private void analysis(Context context) {
        mResult.clear();
        for (SmartMessageAppBean bean : mFilter) {
            // Apps with count 0 are dropped; useCount is set on the caller's bean itself.
            long count = getClickCount(context, bean.getPackageName());
            if (count != 0) {
                bean.setUseCount(count);
                this.mResult.add(bean);
            }
        }
        Collections.sort(this.mResult);
    }

    /**
     * 用之进行重分析
     * @param context 上下文
     */
    public void reAnalysis(Context context) {
        // Does nothing until getAnalysisResult has supplied a filter list.
        if (mFilter != null) analysis(context);
    }

    public static void clickApp(Context context, String packageName) {
        SharedPreferences sp = context.getSharedPreferences(APP_CLICK_SP_KEY, Context.MODE_PRIVATE);
        // A missing key counts as 0, so the first click stores 1.
        sp.edit().putLong(packageName, getClickCount(context, packageName) + 1).apply();
    }

    private static long getClickCount(Context context, String packageName) {
        SharedPreferences sp = context.getSharedPreferences(APP_CLICK_SP_KEY, Context.MODE_PRIVATE);
        return sp.getLong(packageName, 0);
    }
}
