package com.quaralia;

import com.liulishuo.okdownload.OkDownload;
import com.quaralia.app.AppApplication;
import com.quaralia.contact.database.ContactDbHelper;
import com.quaralia.message.db.MessageDbHelper;
import com.quaralia.message.manager.MessageManager;
import com.tencent.smtt.sdk.TbsDownloadConfig;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test-scope application: AppApplication in all else (its parents' start with the plugins from plugin_provider,
 * its setup, lock screen, logout and login-expired jobs), behind its signing check. The check compares the APK's
 * digest with the maker's (jks_md5), which this project doesn't have: here it is not run, and stays in force in
 * AppApplication.
 */
public class TestApplication extends AppApplication {

    @Override
    public void onCreate() {
        // A new start of the app has no X5 download config yet. An earlier test's X5 thread can still hold that one,
        // stuck in a preference write that Robolectric dropped when the test ended, so the plugins' X5 start waits on it.
        ReflectionHelpers.setStaticField(TbsDownloadConfig.class, "a", null); // its singleton in tbssdk 44286
        // super runs after the reset, so the app's start finds the field empty.
        super.onCreate();
    }

    @Override
    protected void setUp() {
        // Each Robolectric test is a new start of the app, in a process whose OkDownload singleton, message
        // configuration (read from the preferences once), message database and contact database helper are still unset.
        ReflectionHelpers.setStaticField(OkDownload.class, "singleton", null);
        ReflectionHelpers.setStaticField(MessageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MessageDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ContactDbHelper.class, "instance", null);
        super.setUp();
    }

    @Override
    protected void verifySignature() {
    }
}
