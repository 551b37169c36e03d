/*
 * Draws a half-second burst of coloured dots over a view and leaves the view itself unchanged.
 * explode finds the view's centre relative to this overlay and seeds 24 particles with a random
 * direction and speed. A ValueAnimator then moves progress from 0 to 1 and redraws on each update.
 * onDraw moves every dot in a straight line along its velocity while shrinking and fading it. An
 * overlay made by attach2Window removes itself from the content root when the animation ends.
 */
package lqs.kaisi.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Random;

/**
 * Transparent overlay that draws a short particle burst over a view; the view itself is left as
 * it is.
 */
public class ExplosionField extends View {
    private static final int[] COLORS = {Color.YELLOW, Color.RED, Color.CYAN, Color.WHITE, Color.MAGENTA};
    private static final int PARTICLES = 24;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four floats per particle: start x, start y, then the offset reached at progress 1; null
     * means there is nothing to draw.
     */
    private float[] particles;
    /**
     * Animated fraction from 0 to 1, shared by every particle.
     */
    private float progress;
    /**
     * Set only by attach2Window; it marks an overlay that removes itself after its burst.
     */
    private boolean attached;

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a full-size overlay to the activity's content frame; as the last child it draws above
     * the existing content.
     */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity, null);
        field.attached = true;
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(View view) {
        int[] target = new int[2];
        int[] self = new int[2];
        view.getLocationInWindow(target);
        getLocationInWindow(self);
        // Centre of the view in this overlay's coordinates; subtracting both window positions
        // cancels the overlay's own offset. For example, a view at window x 100 with width 40 and
        // an overlay at x 0 give cx 120.
        float cx = target[0] - self[0] + view.getWidth() / 2f;
        float cy = target[1] - self[1] + view.getHeight() / 2f;
        float reach = Math.max(view.getWidth(), view.getHeight());
        Random random = new Random();
        // x, y, dx, dy for each particle
        particles = new float[PARTICLES * 4];
        for (int i = 0; i < PARTICLES; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            // Travel at progress 1 is 0.5 to 1.5 times the view's larger side, so a 40 by 80 view
            // sends dots 40 to 120 pixels.
            float speed = (0.5f + random.nextFloat()) * reach;
            particles[i * 4] = cx;
            particles[i * 4 + 1] = cy;
            particles[i * 4 + 2] = (float) Math.cos(angle) * speed;
            particles[i * 4 + 3] = (float) Math.sin(angle) * speed;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With particles cleared, onDraw draws nothing, so the last faded frame does not
                // stay on screen.
                particles = null;
                invalidate();
                if (attached && getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ExplosionField.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (particles == null) {
            return;
        }
        for (int i = 0; i < PARTICLES; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            // Alpha falls from 255 to 0 and radius from 8 to 2 as progress runs from 0 to 1; at
            // 0.5 they are 127 and 5.
            paint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle(particles[i * 4] + particles[i * 4 + 2] * progress,
                    particles[i * 4 + 1] + particles[i * 4 + 3] * progress, 6 * (1 - progress) + 2, paint);
        }
    }
}
