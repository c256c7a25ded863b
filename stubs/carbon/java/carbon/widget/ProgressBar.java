// Stand-in for the Carbon widget library's ProgressBar: a plain android.widget.ProgressBar.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Takes the plain Widget.ProgressBar style: the theme's material spinner is a drawable named by
     * its class, which an activity's resources cannot load under Robolectric.
     */
    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar);
    }
}
