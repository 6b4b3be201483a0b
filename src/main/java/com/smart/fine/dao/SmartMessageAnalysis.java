package com.smart.fine.dao;

import android.content.Context;

import com.smart.fine.bean.SmartMessageAppBean;

import java.util.List;

/**
 * Turns a candidate list of app beans into an analysis result list.
 */
public interface SmartMessageAnalysis {

    List<SmartMessageAppBean> getAnalysisResult(Context context, List<SmartMessageAppBean> filter);
}
