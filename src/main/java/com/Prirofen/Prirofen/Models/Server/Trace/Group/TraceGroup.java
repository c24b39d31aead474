package com.Prirofen.Prirofen.Models.Server.Trace.Group;

public class TraceGroup {

    public int tracePackNumber;

    public String name;     // Trace Pack Name
    public String image;    // Trace Pack Image

    /**
     * Starts false, so a group is not marked shared unless the server sends true.
     */
    public boolean share = false;
}
