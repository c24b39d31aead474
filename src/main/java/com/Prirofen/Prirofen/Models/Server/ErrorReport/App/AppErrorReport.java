/*
 * Extends the shared error report with app-side fields: its own report keys, OS type, model,
 * manufacturer, app version and version code, language, network and resolution.
 */
package com.Prirofen.Prirofen.Models.Server.ErrorReport.App;

import com.Prirofen.Prirofen.Models.Server.ErrorReport.Share.ErrorReport;

public class AppErrorReport extends ErrorReport {
    public int errorReportPk;
    public int appErrorReport;
    public String osType;
    public String model;
    public String manufacturer;
    public String appVersion;
    public String versionCode;
    public String language;
    public String network;
    public String resolution;
}
