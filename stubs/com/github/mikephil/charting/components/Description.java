// Stand-in for the obfuscated chart library's chart Description: the app only switches it off, and
// it has no text, so nothing is drawn for it.
package com.github.mikephil.charting.components;

public class Description {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
