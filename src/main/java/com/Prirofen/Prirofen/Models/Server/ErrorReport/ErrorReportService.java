/*
 * Submits an app or a web error report together with the caller's KeySet; each of the two calls
 * returns a boolean.
 */
package com.Prirofen.Prirofen.Models.Server.ErrorReport;

import com.Prirofen.Prirofen.Models.Server.ErrorReport.App.AppErrorReport;
import com.Prirofen.Prirofen.Models.Server.ErrorReport.Web.WebErrorReport;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

public interface ErrorReportService {
    boolean appErrorReport(KeySet keySet, AppErrorReport errorReport);
    boolean webErrorReport(KeySet keySet, WebErrorReport errorReport);
}
