// Stand-in for the app's missing backend: the served methods of TraceServlet (TraceService), the trace packs. A trace's
// steps are served as <image without its extension>.0 .. .<imageCount - 1>, its how-to as <...>.gif.
package backend;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Trace.Detail.TraceDetail;
import com.Prirofen.Prirofen.Models.Server.Trace.Group.TraceGroup;

import java.util.ArrayList;

public class TraceServlet {

    private final Store store;

    TraceServlet(Store store) {
        this.store = store;
    }

    public ArrayList<TraceGroup> traceGroupList(KeySet keySet) {
        return store.member(keySet) == null ? new ArrayList<TraceGroup>() : new ArrayList<TraceGroup>(store.traceGroups);
    }

    public ArrayList<TraceDetail> traceDetailList(KeySet keySet, int iTracePackNumber) {
        ArrayList<TraceDetail> details = new ArrayList<TraceDetail>();
        if (store.member(keySet) != null && store.traceDetails.containsKey(iTracePackNumber)) {
            details.addAll(store.traceDetails.get(iTracePackNumber));
        }
        return details;
    }
}
