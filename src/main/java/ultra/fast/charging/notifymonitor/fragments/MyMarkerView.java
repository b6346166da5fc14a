/*
 * Chart marker that writes the highlighted entry's y value, with one decimal, into the tvContent
 * view of the given layout; the chart calls refreshContent before it draws the marker.
 */
package ultra.fast.charging.notifymonitor.fragments;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import ultra.fast.charging.R;

/**
 * The charts' marker: shows the touched entry's value.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // %.1f formats in the default locale, so y 31.46 prints 31.5, or 31,5 under a
        // decimal-comma locale.
        tvContent.setText(String.format("%.1f", e.getY()));
    }
}
