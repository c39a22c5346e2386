// Stand-in for the obfuscated chart library's percent value formatter (d.e): formats a slice value
// that is already a percentage, e.g. 42f -> "42.0 %".
package com.github.mikephil.charting.d;

import java.text.DecimalFormat;

public class e {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String a(float value) {
        return format.format(value) + " %";
    }
}
