// Stand-in for the obfuscated chart library's PieData: one data set plus how its values are written
// (formatter, text size, colour, typeface).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

public class PieData {
    public PieDataSet dataSet;
    public com.github.mikephil.charting.d.e valueFormatter;
    /** Value text size in dp. */
    public float valueTextSize = 13f;
    public int valueTextColor = Color.BLACK;
    public Typeface valueTypeface;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueFormatter(com.github.mikephil.charting.d.e formatter) {
        valueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /** Value text colour. */
    public void b(int color) {
        valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }
}
