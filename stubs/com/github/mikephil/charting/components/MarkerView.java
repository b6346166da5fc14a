/*
 * Stand-in for the MPAndroidChart library (early 3.0 API) that no registry here serves: only the
 * members that the graph fragments call, written from those callers.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** The view that a chart shows over a touched entry, made from a layout. */
public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        // This only inflates the layout; the library also gives the inflated view wrap-content
        // layout params, then measures and lays it out.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called with the touched entry before the marker is drawn. */
    public void refreshContent(Entry e, Highlight highlight) {
    }
}
