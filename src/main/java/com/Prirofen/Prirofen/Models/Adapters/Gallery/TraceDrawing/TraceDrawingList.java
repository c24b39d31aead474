package com.Prirofen.Prirofen.Models.Adapters.Gallery.TraceDrawing;

import java.io.Serializable;

/**
 * Serializable so it can be passed in an Intent or Bundle.
 */
public class TraceDrawingList implements Serializable{

    public String ani; // animation resource name
    public String main;  // drawable resource name
    /**
     * Not used by the adapters.
     */
    public int[] imageResource;

}
