// Stand-in for the FPS overlay library's Corner: the screen corner the overlay sits in, as
// window gravity.
package com.vellerex.fps;

import android.view.Gravity;

public enum Corner {
    TOP_RIGHT(Gravity.TOP | Gravity.RIGHT);

    final int gravity;

    Corner(int gravity) {
        this.gravity = gravity;
    }
}
