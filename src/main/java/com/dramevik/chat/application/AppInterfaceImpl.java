/*
 * Performs start-up work: initApp hands the slow setup to a four-thread pool, then installs a
 * crash callback on the calling thread, and createDirectories makes any missing folders. The pool
 * task writes the shared App.statusBarHeight, App.screenDpx and AppConfig.channel fields, so code
 * that reads them right after initApp returns may still see the old values. Inside the task the
 * channel is read before the analytics and TalkingData calls that take it as an argument.
 */
package com.dramevik.chat.application;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.base.utils.ChannelUtil;
import com.networkbench.agent.impl.NBSAppAgent;
import com.dramevik.chat.Cockroach.Cockroach;
import com.dramevik.chat.utils.ChannelUtils;
import com.dramevik.chat.utils.ScreenUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 程序启动或者重启时的一些初始化工作
 */
public class AppInterfaceImpl implements AppInterface {
    /**
     * Fixed pool of four threads; each initApp call submits one more setup task to it.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);

    @Override
    public void initApp(final Context context) {
        //子线程执行耗时操作
        executor.execute(() -> {
            //网络监测
            if (ChannelUtils.isNetworkMonitorEnabled()) {
                // Runs only when ChannelUtils.isNetworkMonitorEnabled() returns true.
                NBSAppAgent.setLicenseKey("YOUR_TINGYUN_LICENSE_KEY").withLocationServiceEnabled(true).start(context);
            }
            // These static screen values are written from the pool thread, not the main thread.
            App.statusBarHeight = ScreenUtils.getStatusBarHeight(context);
            App.screenDpx = context.getResources().getDisplayMetrics();
            // 设置时区 +8
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            //default_channel
            AppConfig.channel = ChannelUtil.getChannel(context, "ASO000");
            // 初始化友盟统计 sdk
            UMConfigure.a(context, "YOUR_UMENG_APP_KEY", AppConfig.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.a(MobclickAgent.PageMode.LEGACY_AUTO);
            // The TalkingData app id is chosen by ChannelUtils.isPrimaryChannel(); both branches
            // pass the same channel.
            if (ChannelUtils.isPrimaryChannel()) {
                TalkingDataAppCpa.init(context, "YOUR_TALKINGDATA_APP_ID_1", AppConfig.channel);
            } else {
                TalkingDataAppCpa.init(context, "YOUR_TALKINGDATA_APP_ID_2", AppConfig.channel);
            }
        });

        //崩溃收集
        Cockroach.install((thread, e) -> {
            // Reporting is posted to the main looper, so it runs on the main thread whatever
            // thread invoked the callback; the try/catch keeps a failure while reporting from
            // escaping the posted task.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    e.printStackTrace();
                    MobclickAgent.a(context, e);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            });
        });
    }

    @Override
    public void createDirectories(List<String> paths) {
        // Each missing path is created together with any missing parents; existing paths are
        // skipped, and an empty list does nothing.
        for (String filePath : paths) {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
}
