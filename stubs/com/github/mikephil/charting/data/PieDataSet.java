// Stand-in for the obfuscated chart library's PieDataSet: the slices, their colours (cycled) and
// the space between slices. Icons, icon offset, selection shift and form are kept as fields.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.components.Legend;
import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    public List<PieEntry> entries;
    public String label;
    public List<Integer> colors = new ArrayList<>();
    /** Space between slices in dp. */
    public float sliceSpace;
    /** Room kept around the pie for a highlighted slice, in dp. */
    public float selectionShift = 18f;
    public boolean drawIcons = true;
    public com.github.mikephil.charting.i.d iconsOffset;
    public Legend.LegendForm form;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** Draw icons on/off. */
    public void a(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    /** Slice space in dp. */
    public void c(float space) {
        sliceSpace = space;
    }

    /** Icons offset. */
    public void a(com.github.mikephil.charting.i.d offset) {
        iconsOffset = offset;
    }

    /** Selection shift in dp. */
    public void d(float shift) {
        selectionShift = shift;
    }

    public void setForm(Legend.LegendForm form) {
        this.form = form;
    }

    /** Replaces the slice colours; they cycle when there are fewer than slices. */
    public void a(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }
}
