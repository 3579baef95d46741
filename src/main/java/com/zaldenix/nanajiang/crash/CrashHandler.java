/*
 * Installs itself as the process-wide default handler for uncaught exceptions and keeps the
 * handler it replaced. On a crash it shows a toast from a separate thread with its own Looper, and
 * it writes the app version, the device details and the stack trace to the local database. It then
 * waits three seconds and kills the process.
 */
package com.zaldenix.nanajiang.crash;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.db.DbManager;
import com.zaldenix.nanajiang.model.CrashLog;
import com.zaldenix.nanajiang.util.AppUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * CrashHandler是用来管理统一处理程序中未捕获的异常<br>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();

    /**
     * This is the handler that was default before init; it is called only when handleException
     * declines, which happens only for a null throwable.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    Context context;
    int crashCount = 0;
    private final int maxCrashCount = 2;

    /**
     * One CrashLog object is reused and overwritten for each crash before it is saved.
     */
    private CrashLog crashLog = new CrashLog();

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 保存错误信息到本地数据库。
     */
    private void saveCrashLog(Context context, final Throwable ex) {
        crashLog.setVersion(AppUtils.getVersionName());
        crashLog.setOs("Android " + Build.VERSION.RELEASE);
        crashLog.setModel(android.os.Build.MODEL);
        crashLog.setFactory(android.os.Build.MANUFACTURER);
        // 收集错误堆栈
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        // Each nested cause is printed after the exception's own trace, one after another, into
        // the same text.
        Throwable cause = ex.getCause();
        while(cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        crashLog.setBacktrace(stringWriter.toString());

        // A database error is only logged, so crash handling still goes on to end the process.
        try {
            DbManager.getInstance(context).saveCrashLog(crashLog);
        } catch (Exception e) {
            Log.e("CrashHandler", "An error occured while writing crashLog to db", e);
        }
    }


    /**
     * 自定义错误处理,提示用户并保存错误信息.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }

        // 使用Toast来提示用户
        new Thread() {
            @Override
            public void run() {
                try {
                    // A Toast needs a Looper on the thread that shows it, so this new thread
                    // prepares its own.
                    Looper.prepare();
                    ToastUtil.showShort(context, "QAQ你做了什么…娜娜酱都被玩坏了的说(ಥ_ಥ)");
                    // loop() returns only when this looper quits, so the crash count below changes
                    // only after that.
                    Looper.loop();
                    crashCount++;
                    if(crashCount >= maxCrashCount){
                        System.exit(0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();

        //保存日志到数据库
        saveCrashLog(this.context, ex);
        return true;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any non-null throwable, or a missing previous handler, takes the exit path.
        if (!handleException(ex) && defaultHandler != null) {
            // 如果自定义的没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the toast thread time to show its message, since the process is
                // killed right after.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

}
