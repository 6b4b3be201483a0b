package com.smart.fine.dao;

import android.content.Context;

import com.smart.fine.bean.SmartMessageAppBean;

import java.util.LinkedList;

/**
 * Source of installed chat apps, delivered asynchronously through ChatAppCallback rather than
 * returned.
 */
public interface SmartMessageDao {

    /**
     * call method for getting installed chat app automatic background
     * @param context Context
     * @param callback ChatAppCallback
     */
    void getChatApps(Context context, ChatAppCallback callback);

    /**
     * callback for get installed chat app
     */
    interface ChatAppCallback {

        /**
         * this method will be called by instance of {@code SmartMessageDao} when list of
         * {@code SmartMessageAppBean} is generated automatic background
         * @param appList a list of {@code SmartMessageAppBean} whose type is chat
         */
        void onChatAppList(LinkedList<SmartMessageAppBean> appList);
    }
}
