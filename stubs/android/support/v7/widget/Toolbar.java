/*
 * Stand-in for the obfuscated support library's Toolbar: the framework android.widget.Toolbar, so
 * AppCompatActivity.setSupportActionBar can make it the action bar.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
