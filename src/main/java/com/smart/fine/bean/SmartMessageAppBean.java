/*
 * Builds app entries either empty, for callers to fill through the setters, or from an installed
 * package through valueOfPackage. compareTo orders entries by use count, highest first.
 */
package com.smart.fine.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One app: its package, label, icon and use count; the natural order puts the most used first.
 */
public class SmartMessageAppBean implements Comparable<SmartMessageAppBean> {

    private String packageName;

    private String name;

    private Drawable icon;

    private long useCount;

    public SmartMessageAppBean() {
    }

    /**
     * Fills the label and icon of the installed app from the PackageManager.
     */
    public static SmartMessageAppBean valueOfPackage(Context context, String packageName) {
        SmartMessageAppBean bean = new SmartMessageAppBean();
        bean.setPackageName(packageName);
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            bean.setName(pm.getApplicationLabel(info).toString());
            bean.setIcon(pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not installed, the bean is still returned with only its package
            // name, so callers must cope with a null name and icon.
            e.printStackTrace();
        }
        return bean;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getUseCount() {
        return useCount;
    }

    public void setUseCount(long useCount) {
        this.useCount = useCount;
    }

    @Override
    public int compareTo(SmartMessageAppBean another) {
        // The arguments are swapped to sort in descending order: this=7 and another=3 give
        // Long.compare(3, 7) = -1, so 7 comes first. Equal counts give 0, so a stable sort such as
        // Collections.sort keeps their incoming order.
        return Long.compare(another.useCount, useCount);
    }
}
