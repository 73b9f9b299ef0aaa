/*
 * Small replacement for the RipplePulseBackground library's layout, written from this app's
 * calls: a FrameLayout behind whose children a filled circle grows and fades, over and over,
 * while the ripple runs. Each step of the pulse is posted on the view's handler, so it advances
 * only as the clock does.
 */
package com.gauravbhola.ripplepulsebackground;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RipplePulseLayout extends FrameLayout {
    private static final int STEPS = 15;
    private static final long STEP_MS = 100;

    private final View ripple;
    private int step;
    private final Runnable pulse = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % STEPS;
            float scale = 0.3f + 0.7f * step / STEPS;
            ripple.setScaleX(scale);
            ripple.setScaleY(scale);
            ripple.setAlpha(1f - (float) step / STEPS);
            postDelayed(this, STEP_MS);
        }
    };

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.argb(160, 0, 150, 136));
        ripple = new View(context);
        ripple.setBackground(circle);
        ripple.setVisibility(INVISIBLE);
        addView(ripple, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startRippleAnimation() {
        removeCallbacks(pulse);
        step = -1;
        ripple.setVisibility(VISIBLE);
        pulse.run();
    }

    public void stopRippleAnimation() {
        removeCallbacks(pulse);
        ripple.setVisibility(INVISIBLE);
    }
}
