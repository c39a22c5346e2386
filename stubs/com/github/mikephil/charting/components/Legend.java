// Stand-in for the obfuscated chart library's Legend: custom entries, text size, orientation and
// corner placement. The PieChart stand-in reads the public fields to draw it.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend {
    public enum LegendForm { CIRCLE }
    // HORIZONTAL is the default (entries in one row); the app switches to VERTICAL.
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendHorizontalAlignment { LEFT, RIGHT }
    public enum LegendVerticalAlignment { TOP, BOTTOM }

    public LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    public LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    public LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    /** Text size in dp. */
    public float textSize = 10f;
    public List<LegendEntry> entries = new ArrayList<>();

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    /** Sets the text size in dp. */
    public void a(float size) {
        textSize = size;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    /** Sets the custom entries shown instead of computed ones. */
    public void b(List<LegendEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }
}
