/*
 * Draws a dark gray full ring with a rounded arc over it. The arc starts at the top and sweeps
 * clockwise in step with a progress of 0 to 100. The one ObjectAnimator built in the constructor
 * drives both animated setters by calling setProgress through the "progress" property. Each
 * setProgress call stores the value and invalidates the view, so onDraw repaints with it.
 */
package ultra.fast.charging.animation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A ring with an arc over it for a progress of 0 to 100.
 */
public class CircleProgressBar extends View {

    /**
     * Both animated setters share this one animator, and each call resets its values and duration
     * and starts it again.
     */
    public ObjectAnimator objectAnimatorDecelerate;
    private float progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.DKGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#ff6bc3f0"));
        // The property name must match setProgress, which ObjectAnimator finds by reflection; the
        // single 0 value is replaced before every start.
        objectAnimatorDecelerate = ObjectAnimator.ofFloat(this, "progress", 0f);
        objectAnimatorDecelerate.setInterpolator(new DecelerateInterpolator());
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Sweeps from 0 up to 100 and back to the progress in 5 s.
     */
    public void setProgressWithAnimation(float progress) {
        animateProgress(5000, 0f, 100f, progress);
    }

    /**
     * Sweeps from 0 to the progress in 3 s.
     */
    public void setProgressWithForwardGoingAnimation(float progress) {
        animateProgress(3000, 0f, progress);
    }

    /**
     * The values are keyframes in order, so (0, 100, 57) over 5000 ms climbs to full and falls
     * back to 57, slowing near the end under the decelerate interpolator.
     */
    private void animateProgress(long duration, float... values) {
        objectAnimatorDecelerate.setFloatValues(values);
        objectAnimatorDecelerate.setDuration(duration);
        objectAnimatorDecelerate.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, e.g. 24 px for a 288 px view; insetting the
        // bounds by a full stroke keeps the line, which straddles the oval, inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawOval(bounds, ringPaint);
        // A progress of 57 gives a sweep of 360 * 57 / 100 = 205.2 degrees from -90, which is the
        // top.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, arcPaint);
    }
}
