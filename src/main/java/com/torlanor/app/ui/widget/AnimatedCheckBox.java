/*
 * setChecked stores the new state, starts animateTo toward 1 or 0 and then tells the listener, and
 * performClick routes taps through it. animateTo drives the shared progress field. onDraw is the
 * only reader of progress and uses it to size the orange fill, round its corners and fade the
 * check mark. A running animation is cancelled before a new one starts and when the view leaves
 * its window, so only one animation writes progress at a time.
 */
package com.torlanor.app.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torlanor.app.R;

/**
 * A check box drawn as a rounded square: a grey outline when unchecked, an orange square with a
 * white check mark when checked. A tap toggles it, and the change animates the square growing
 * (or shrinking) from its centre. The listener hears of every change of state, whether from a
 * tap or from setChecked.
 */
public class AnimatedCheckBox extends View {

    /**
     * Called with the new state after the state is stored and its animation has started.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    private static final long ANIMATION_DURATION_MS = 200;

    /**
     * The logical state; while an animation runs it can differ from what progress draws.
     */
    private boolean checked;
    /** 0 = drawn unchecked, 1 = drawn checked; in between while animating. */
    private float progress;
    /**
     * The running animation, or null; it is kept so that a new change or a detach can cancel it.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    /**
     * Paints, rect and path are built once and reused by every onDraw, so drawing allocates
     * nothing.
     */
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path checkPath = new Path();

    public AnimatedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are given in dp and scaled by the density: at density 2 the outline is 4
        // px and the check mark 6 px.
        float density = getResources().getDisplayMetrics().density;

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setColor(getResources().getColor(R.color.menu_text_grey));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.torlanor_main_orange));

        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(3 * density);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
        checkPaint.setColor(getResources().getColor(R.color.white));

        // Being clickable makes a tap go through performClick, which toggles the state.
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current state again neither animates nor calls the listener.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        animateTo(checked ? 1f : 0f);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        // The toggle runs before super, so a listener set with setOnClickListener already sees the
        // new state.
        return super.performClick();
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!ViewCompat.isLaidOut(this) || getWindowToken() == null) {
            // Not on screen yet (e.g. the initial state set while a screen is built): no animation.
            progress = target;
            invalidate();
            return;
        }
        // Starting from the current progress rather than from 0 or 1 lets a reversal turn back
        // smoothly: unchecking at progress 0.4 animates from 0.4 down to 0.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields boxed Float values, hence the cast.
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Snaps to the end state, so the view shows its real state if it is attached again.
        progress = checked ? 1f : 0f;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The outline stroke is centred on the rect, so half its width is kept inside the view's
        // bounds.
        float inset = outlinePaint.getStrokeWidth() / 2;
        // Example: a 48 px view with no padding and a 4 px outline gives inset 2, size 44, centre
        // 24 and corner 6.6.
        float size = Math.min(width, height) - 2 * inset;
        // Nothing is drawn when padding and the stroke leave no room.
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        float corner = size * 0.15f;

        rect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawRoundRect(rect, corner, corner, outlinePaint);

        if (progress <= 0f) {
            return;
        }
        // The filled square grows from the centre; the check mark fades in with it.
        float half = (size / 2 + inset) * progress;
        // At progress 1 in the example, half is (22 + 2) = 24, so the fill spans 0 to 48 and
        // covers the outline's outer edge.
        rect.set(cx - half, cy - half, cx + half, cy + half);
        canvas.drawRoundRect(rect, corner * progress, corner * progress, fillPaint);

        float left = cx - size / 2;
        float top = cy - size / 2;
        checkPath.reset();
        // The check mark's points are fractions of size measured from the outline's top-left, so
        // the mark scales with the view and stays put while the fill grows.
        checkPath.moveTo(left + size * 0.25f, top + size * 0.52f);
        checkPath.lineTo(left + size * 0.43f, top + size * 0.70f);
        checkPath.lineTo(left + size * 0.76f, top + size * 0.34f);
        // Alpha follows progress from 0 to 255; at progress 0.5 it is 127.
        checkPaint.setAlpha((int) (255 * progress));
        canvas.drawPath(checkPath, checkPaint);
    }
}
