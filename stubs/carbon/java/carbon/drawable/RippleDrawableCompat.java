// Stand-in for the Carbon widget library's RippleDrawableCompat: a flat press highlight, no animation.
package carbon.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the optional background, and over it the given colour resource while the state is
 * pressed.
 */
public class RippleDrawableCompat extends RippleDrawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable background;
    private boolean pressed;

    public RippleDrawableCompat(int color, Drawable background, Context context, Style style) {
        paint.setColor(context.getResources().getColor(color));
        this.background = background;
    }

    @Override
    public void setHotspotEnabled(boolean useHotspot) {
        // The highlight fills the whole bounds, so the hotspot is not used.
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            background.draw(canvas);
        }
        if (pressed) {
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (background != null) {
            background.setBounds(bounds);
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowPressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                nowPressed = true;
            }
        }
        if (nowPressed == pressed) {
            return false;
        }
        pressed = nowPressed;
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
