// Stand-in for the Carbon widget library's CardView: a FrameLayout with a touch feedback drawable.
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import carbon.drawable.RippleDrawable;

public class CardView extends FrameLayout {

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the drawable as the foreground, so it follows the pressed state and the hotspot. */
    public void setRippleDrawable(RippleDrawable rippleDrawable) {
        setForeground(rippleDrawable);
    }
}
