/*
 * Small replacement for the RipplePulseBackground library's layout, written from this app's
 * calls: a FrameLayout behind whose children a filled circle grows and fades, over and over,
 * while the ripple runs.
 */
package com.gauravbhola.ripplepulsebackground;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public class RipplePulseLayout extends FrameLayout {
    private final View ripple;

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
        AnimationSet pulse = new AnimationSet(true);
        ScaleAnimation grow = new ScaleAnimation(0.3f, 1f, 0.3f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setRepeatCount(Animation.INFINITE);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setRepeatCount(Animation.INFINITE);
        pulse.addAnimation(grow);
        pulse.addAnimation(fade);
        pulse.setDuration(1500);
        ripple.setVisibility(VISIBLE);
        ripple.startAnimation(pulse);
    }

    public void stopRippleAnimation() {
        ripple.clearAnimation();
        ripple.setVisibility(INVISIBLE);
    }
}
