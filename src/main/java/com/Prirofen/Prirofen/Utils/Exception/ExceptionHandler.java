package com.Prirofen.Prirofen.Utils.Exception;

import android.os.Build;
import android.util.Log;

import com.Prirofen.Prirofen.Models.Server.ErrorReport.App.AppErrorReport;
import com.Prirofen.Prirofen.Models.Server.ErrorReport.ErrorReportService;
import com.Prirofen.Prirofen.Utils.AppInfo;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.Language.Language;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Installed by MyApplication as the default handler: sends an AppErrorReport for the uncaught
 * exception, then hands it on to the handler that was installed before, which ends the app.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * How long the crashing thread waits for the report to go out.
     */
    private static final long REPORT_TIMEOUT = 3000;

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public ExceptionHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        final AppErrorReport report = makeReport(thread, ex);

        // The report is sent from its own thread, as the crash may be on the main thread, where
        // network calls are refused.
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(AppInfo.getRequestURL() + "ErrorReportServlet"));
                    ErrorReportService mErrorReportService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ErrorReportService.class, mJsonRpcHttpClient);
                    mErrorReportService.appErrorReport(AppProperty.getInstance().getKey(), report);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        sender.start();
        try {
            sender.join(REPORT_TIMEOUT);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private AppErrorReport makeReport(Thread thread, Throwable ex) {
        AppErrorReport report = new AppErrorReport();
        StackTraceElement[] trace = ex.getStackTrace();
        report.method = trace.length > 0 ? trace[0].getClassName() + "." + trace[0].getMethodName() : thread.getName();
        report.params = ex.toString();
        report.stackTrace = Log.getStackTraceString(ex);
        report.datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        report.osType = "android " + Build.VERSION.RELEASE;
        report.model = Build.MODEL;
        report.manufacturer = Build.MANUFACTURER;

        // Each detail below is optional; a failure in one must not lose the report.
        try {
            report.appVersion = AppInfo.getVersionName();
            report.versionCode = AppInfo.getVersionCode();
            report.language = Language.getLanguageCode();
            report.network = NetworkState.getInstance().getNetworkName();
            report.resolution = Display.getDisplayWidth() + "x" + Display.getDisplayHeight();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return report;
    }
}
