// Stand-in for the obfuscated chart library's point class (i.d): an x/y pair, used as the icons offset.
package com.github.mikephil.charting.i;

public class d {
    public float x;
    public float y;

    public d(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
