// Stand-in for the obfuscated chart library's Easing: only the easing option the app passes to the
// chart's animate-in call.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { EaseInOutQuad }
}
