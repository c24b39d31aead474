/*
 * Adds a web error report key and the webPosition string to the shared error report fields.
 */
package com.Prirofen.Prirofen.Models.Server.ErrorReport.Web;

import com.Prirofen.Prirofen.Models.Server.ErrorReport.Share.ErrorReport;

public class WebErrorReport extends ErrorReport {
    public int errorReportPk;
    public int webErrorReportPk;
    public String webPosition;
}
