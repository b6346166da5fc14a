/*
 * Draws one blurred arc in a color set from outside, with no ring behind it. Its progress is a
 * fraction of the circle, not a percent. Each animated call builds a new ObjectAnimator that
 * drives setProgress from 0 to the target over 1.5 s, invalidating on every frame.
 */
package ultra.fast.charging.animation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A glowing ring round the start button; its sweep runs from 0 to 1, the whole circle.
 */
public class GlowEffectCircularBar extends View {

    private float progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public GlowEffectCircularBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // SOLID blur keeps the stroke itself opaque and adds an 8 px glow outside it.
        paint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        ObjectAnimator.ofFloat(this, "progress", 0f, progress).setDuration(1500).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 16f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // A progress of 0.5 sweeps 180 degrees from the top; here the stroke is a sixteenth of the
        // shorter side, and the bounds are inset by it.
        canvas.drawArc(bounds, -90, 360 * progress, false, paint);
    }
}
