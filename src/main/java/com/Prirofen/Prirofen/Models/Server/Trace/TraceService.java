/*
 * Declares trace-pack lookups: list every pack for a KeySet, then list one pack's details by the
 * pack number a TraceGroup carries.
 */
package com.Prirofen.Prirofen.Models.Server.Trace;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Trace.Detail.TraceDetail;
import com.Prirofen.Prirofen.Models.Server.Trace.Group.TraceGroup;

import java.util.ArrayList;

public interface TraceService {

    ArrayList<TraceGroup> traceGroupList(KeySet keySet);

    ArrayList<TraceDetail> traceDetailList(KeySet keySet, int iTracePackNumber);
}
