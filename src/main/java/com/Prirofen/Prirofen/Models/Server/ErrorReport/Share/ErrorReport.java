/*
 * Holds the fields shared by app and web error reports: key, method, params, stack trace, time and
 * state.
 */
package com.Prirofen.Prirofen.Models.Server.ErrorReport.Share;

public class ErrorReport {
    public int errorReportPk;
    public String method;
    public String params;
    public String stackTrace;
    public String datetime;
    public String state;
}
