package com.smart.fine.dao;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.smart.fine.bean.SmartMessageAppBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Finds which packages from a fixed list are installed, scanning on a new thread and delivering
 * the result through mHandler.
 */
public class SmartMessageAppDao implements SmartMessageDao {

    /**
     * new Handler() binds to the constructing thread's looper, so callbacks run on that thread; a
     * thread without a Looper cannot construct this DAO.
     */
    private Handler mHandler;

    /**
     * app package name of chat software
     */
    private static final String[] CHAT_APP_PACKAGE_NAME = {
            "om.google.android.apps.fireball",
            "im.allo",
            "com.google.android.apps.tachyon",
            "om.glidetalk.glideapp",
            "com.android.mms",
            "com.android.email",
            "com.android.sms",
            "com.sec.chaton",
            "com.google.android.gm",
            "com.jb.gosms",
            "com.jb.gosms.aemoji",
            "com.jb.gosmspro.theme.go",
            "com.jb.gosms.plugin.gochat",
            "com.google.android.talk",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.google.android.apps.messaging",
            "com.whatsapp",
            "com.aleskovacic.messenger",
            "org.telegram.messenger",
            "com.snapchat.android",
            "com.woow.talk",
            "com.bsb.hike",
            "com.imo.android.imoim",
            "com.kakao.talk",
            "jp.naver.line.android",
            "com.yahoo.mobile.client.android.im",
            "com.nimbuzz",
            "kik.android",
            "com.instanza.baba",
            "com.sgiggle.production",
            "com.icq.mobile.client",
            "ru.mail",
            "org.telegram.messenger.erick",
            "com.bbm",
            "com.skype.raider",
            "com.viber.voip",
            "com.tencent.mm",
            "com.igg.android.linkmessenger",
            "com.calea.echo",
            "org.thoughtcrime.securesms",
            "com.truecaller.messenger",
            "ironroad.vms",
            "org.telegram.plus",
            "com.xiaomi.channel",
            "org.kontalk",
            "com.gmessenger.gmessenger",
            "com.invi.android",
            "org.getgemsmessenger.app",
            "com.halici.pyramid",
            "com.smartvia.match_chn",
            "ms.blabber.messenger",
            "de.shapeservices.impluslite",
            "com.clipdis.clipdisformessenger",
            "com.vapc.squre",
            "com.upwork.android",
            "dev.de.dpag.simsme",
            "com.path.paperboy",
            "im.fsn.messenger",
            "com.ansa.messenger",
            "com.reelmessenger",
            "com.turkcell.bip",
            "kr.co.tictocplus",
            "com.learnanything.classmessenger",
            "com.keechat.client",
            "com.appredeem.smugchat",
            "ch.threema.app",
            "com.invi.messenger",
            "com.viettel.mocha.app",
            "com.vipole.client",
            "com.zohib.android",
            "org.apache.android.xmpp",
            "com.me.xapp.product.xface",
            "com.hipchat",
            "com.getflow.messengeree",
            "com.fourtalk.im",
            "com.abewy.android.apps.klyph.messenger",
            "com.liquable.nemo",
            "sg.bigo",
            "lifeisbetteron.com",
            "com.jott.android.jottmessenger",
            "com.unearby.sayhi",
            "com.myyearbook.m",
            "com.jnj.mocospace.android",
            "net.lovoo.android",
            "com.badoo.mobile",
            "com.voyager.babble",
            "im.dasher",
            "com.gowiper.android",
            "com.moez.QKSMS",
            "com.hejjo.app",
            "com.omtech.uandme",
            "com.cyberlink.U",
            "ru.st1ng.vk",
            "com.chikka.gero",
            "com.textmeinc.textme",
            "free.text.sms",
            "com.mplusapp",
            "com.palringo.android",
            "co.inbox.messenger",
            "com.glidetalk.glideapp",
            "com.rounds.android",
            "com.catfiz",
            "air.com.bilye.b_messenger_lite",
            "com.voxofon",
            "com.oovoo",
            "com.tuenti.messenger",
            "com.litebig.messenger",
            "mic.messenger.im",
            "com.rokoroku.lolmessengerv2",
            "com.azarlive.android",
            "com.beetalk",
            "com.minus.android",
            "com.chopchat.mobile",
            "com.tencent.mobileqqi",
            "com.alibaba.android.rimet",
            "com.hellochat.android",
            "com.tencent.tim",
    };

    /**
     * Construct on the main thread if callbacks must reach the UI.
     */
    public SmartMessageAppDao() {
        mHandler = new Handler();
    }

    /**
     * this method will callback a list of apps that chat software
     * and it will be run in main thread
     * @param context Context
     */
    @Override
    public void getChatApps(Context context, final ChatAppCallback callback) {

        // manage context with weak reference
        final WeakReference<Context> reference = new WeakReference<>(context);

        // Each call starts its own thread; overlapping calls each deliver their own list. The weak
        // reference keeps the scan from holding the caller's context alive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // get a list of apps in background thread
                final LinkedList<SmartMessageAppBean> appList = new LinkedList<>();
                for (String pn : CHAT_APP_PACKAGE_NAME) {
                    if (isInstallApp(reference.get(), pn)) {
                        // Beans are built only for installed packages, so the list keeps the order
                        // of CHAT_APP_PACKAGE_NAME.
                        SmartMessageAppBean bean = SmartMessageAppBean.valueOfPackage(reference.get(), pn);
                        appList.add(bean);
                    }
                }
                // call the callback in main thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on mHandler's thread, never on the scanning thread; the list is
                        // empty when none of the packages is installed.
                        callback.onChatAppList(appList);
                    }
                });
            }
        }).start();
    }

    /**
     * Flag 0 asks for no extra package details. NameNotFoundException is the normal outcome for an
     * absent package and simply yields false.
     */
    private static boolean isInstallApp(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Printed for every listed app that is not installed; the result is still just false.
            e.printStackTrace();
        }
        return pi != null;
    }
}
