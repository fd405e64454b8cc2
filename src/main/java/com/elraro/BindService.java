/*
 * Bound service that hands in-process clients the service object through a local Binder, runs a
 * download check on a background thread, and starts an update dialog on request. A client binds,
 * calls getService on the returned MyBinder, then calls serverCheck with a Handler so
 * DownloadNoStoreService runs on a new thread. update registers an UpdateReceiver for the
 * "appmaker.update.receiver" action on the Application context, then opens DialogActivity with the
 * version name. onDestroy unregisters that receiver and waits briefly on the last started thread.
 */
package com.elraro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import common.utils.net.DownloadNoStoreService;

public class BindService extends Service {
    /**
     * One binder instance is created with the service and returned for every bind.
     */
    private final IBinder    binder         = new MyBinder();
    private UpdateReceiver   updateReceiver = null;
    private Thread updateThread = null;
    private Handler mHandler;
    
    public class MyBinder extends Binder {
        BindService getService() {
            return BindService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("test", "onBind");
        return binder;
    }

    public void serverCheck(Context context, Handler mHandler) {
        Log.d("test", "serverCheck begin");
        // Each call replaces updateThread with a new thread, so onDestroy only waits on the most
        // recently started one.
        updateThread = new Thread(new DownloadNoStoreService(mHandler, context));
        updateThread.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("test", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("test", "onDestroy");
        if (updateReceiver != null) {
            // The receiver was registered on the Application context, so it is unregistered there
            // too; clearing the field stops a second unregister.
            getApplication().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        if (updateThread == null) {
            return;
        }
        try {
            // join(1) waits at most one millisecond and does not stop the thread, so a running
            // download can continue after the service is destroyed.
            updateThread.join(1);
        } catch (InterruptedException e) {
            Log.e("test", e.getMessage(), e);
        }
    }

    public void update(String versionName) {
        // The receiver is registered before the dialog starts, so it is already listening once the
        // dialog activity is running.
        registerReceiver();
        showUpdateDialog(versionName);
    }

    /**
     * Registered on the Application context. Each call unregisters any previous instance, then
     * creates and registers another and replaces the field.
     */
    private void registerReceiver() {
        if (updateReceiver != null) {
            getApplication().unregisterReceiver(updateReceiver);
        }
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
            
        filter.addAction("appmaker.update.receiver");
        getApplication().registerReceiver(updateReceiver, filter);
    }

    private void showUpdateDialog(String versionName) {
        Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
        
        // NEW_TASK is required because startActivity is called from a Service context rather than
        // an Activity; EXCLUDE_FROM_RECENTS keeps the dialog out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("version", versionName);
        startActivity(intent);
    }
}
