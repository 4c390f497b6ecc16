package com.quaralia.app.crash;

import android.util.Log;

import com.quaralia.app.restapi.EmpApiCall;

import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 未捕获异常处理：把异常堆栈上传到平台（uploaderrorlog），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Guarded so a second install does not record this handler as defaultHandler, which would make
     * uncaughtException call itself forever.
     */
    public void install() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The trace is logged locally first, so it is kept even when the upload fails or times
        // out.
        StringWriter log = new StringWriter();
        throwable.printStackTrace(new PrintWriter(log));
        Log.e("CrashHandler", log.toString());
        // 主线程不能联网：在新线程中上传，最多等 3 秒
        Thread upload = new Thread(() -> {
            try {
                Call<ResponseBody> call = EmpApiCall.uploaderrorlog(log.toString());
                if (call != null) {
                    call.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        upload.start();
        try {
            // Waits at most 3000 ms so a hung upload cannot hold up the crash; the upload thread
            // may still be running after this.
            upload.join(3000);
        } catch (InterruptedException ignored) {
        }
        // Hands over to the previous handler so the platform still ends the process; when none was
        // set, nothing more is done here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
