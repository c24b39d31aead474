// Stand-in for the backend's ErrorReportServlet: keeps the crash reports the app sends.
package backend;

import com.Prirofen.Prirofen.Models.Server.ErrorReport.App.AppErrorReport;
import com.Prirofen.Prirofen.Models.Server.ErrorReport.Web.WebErrorReport;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

public class ErrorReportServlet {

    private final Store store;

    ErrorReportServlet(Store store) {
        this.store = store;
    }

    public boolean appErrorReport(KeySet keySet, AppErrorReport errorReport) {
        store.errorReports.add(errorReport.method + ": " + errorReport.params);
        return true;
    }
}
