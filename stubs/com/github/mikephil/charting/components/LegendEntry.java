// Stand-in for the obfuscated chart library's LegendEntry: one custom legend line (caption and the
// colour of its form).
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public int formColor;
    public Legend.LegendForm form;

    public LegendEntry() {
    }
}
