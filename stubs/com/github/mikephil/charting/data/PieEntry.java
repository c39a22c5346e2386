// Stand-in for the obfuscated chart library's PieEntry: one slice value and its label.
package com.github.mikephil.charting.data;

public class PieEntry {
    public float value;
    public String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }
}
