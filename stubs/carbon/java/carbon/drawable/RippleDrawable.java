// Stand-in for the Carbon widget library's RippleDrawable: the base type of its touch feedback drawables.
package carbon.drawable;

import android.graphics.drawable.Drawable;

public abstract class RippleDrawable extends Drawable {

    public enum Style {
        /** Feedback drawn over the view's content. */
        Over
    }

    public abstract void setHotspotEnabled(boolean useHotspot);
}
