/*
 * Started service that polls with a java.util.Timer every two minutes, with the first run right
 * away. Each run rechecks connectivity, returns early when offline, and otherwise passes the
 * pending user logs from the service provider to LogUploader.
 */
package com.renlelio.mkey.sof.utils.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;

import com.renlelio.mkey.sof.entity.UserLogInfo;
import com.renlelio.mkey.sof.utils.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LogTimeUploadService extends Service{




    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is used only through startService.
        return null;
    }

    /**
     * Read in onCreate and refreshed on every timer tick, so a network that comes up later is
     * picked up.
     */
    boolean networkAvailable =false;
    private Timer timer;
    @Override
    public void onCreate() {
        super.onCreate();

        // Initial connectivity check; the first timer run, with no delay, overwrites it.
        ConnectivityManager  connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null)
            {
                if ( networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    networkAvailable = true;
                }
            }
        }

        LogUtils.logInfo("----日志定时上传服务--->>>","开始轮询");
        TimerTask timerTask = new TimerTask(){
            public void run() {


                ServiceProvider serviceProvider = DefaultServiceProvider.getInstance();


                networkAvailable = checkNetwork();
                if (!networkAvailable){
                    LogUtils.logInfo("---日志定时上传---->>>","----无网络  直接返回---->>>");
                    return;
                }
                // Runs on the Timer thread, not on the main thread.
                List<UserLogInfo> userLogInfos = serviceProvider.getUserLogService().listUserLogs();

                LogUtils.logInfo("----日志定时上传服务--->>>","--待上传日志条数-->>"+userLogInfos.size());

                // An empty list makes no upload call.
                if (userLogInfos.size()>0){
                    LogUploader.uploadLogs(userLogInfos);
                }
            }
        };
        // The Timer is kept and cancelled in onDestroy.
        timer = new Timer();
        long delay = 0;
        // 2 * 60 * 1000 = 120000 ms between runs; at a fixed rate, runs that start late are made
        // up in quick succession.
        long intevalPeriod = 2 * 60* 1000;
        timer.scheduleAtFixedRate(timerTask, delay,
                intevalPeriod);// schedule



    }

    @Override
    public void onDestroy() {
        // The timer is stopped here so that no more runs are scheduled after the service is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // All three conditions must hold; a missing active network counts as offline.
        return ni != null && ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Not sticky: the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }
}
