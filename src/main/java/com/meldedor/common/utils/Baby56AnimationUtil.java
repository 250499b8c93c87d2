/*
 * Factory methods for short view animations. Two ValueAnimators drive a view's rotation or
 * vertical scale through update listeners, and two fade animations are loaded from resources with
 * their timing overridden. Each call returns a fresh, unstarted animation.
 */
package com.meldedor.common.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.meldedor.R;

public class Baby56AnimationUtil {

    /**
     * Rotates the view between 0 and -135 degrees over 200 ms with acceleration; reverse swaps the
     * endpoints so the view turns back from -135 to 0.
     */
    public static ValueAnimator roateAnimation(final View view, boolean reverse) {
        ValueAnimator valueAnim;
        if (reverse) {
            valueAnim = ValueAnimator.ofFloat(-135, 0);
        }else {
            valueAnim = ValueAnimator.ofFloat(0, -135);
        }
        valueAnim.setInterpolator(new AccelerateInterpolator());
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float)(animation.getAnimatedValue())).floatValue();
                // Truncates toward zero before applying, so the rotation moves in whole degrees;
                // for example, -67.8 becomes -67.
                int rotate = (int) value;
                view.setRotation(rotate);
            }
        });
        valueAnim.setDuration(200);
        valueAnim.setRepeatCount(0);
        valueAnim.setRepeatMode(ValueAnimator.REVERSE);
        return valueAnim;
    }

    public static ValueAnimator scaleAnimation(final View view) {
        // The animated value is used directly as the Y scale factor, so the view starts stretched
        // to 100 times its height and collapses to 0 over 3000 ms.
        ValueAnimator valueAnim = ValueAnimator.ofFloat(100,0);
        valueAnim.setInterpolator(new AccelerateInterpolator());
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float)(animation.getAnimatedValue())).floatValue();
                view.setScaleY(value);
            }
        });
        valueAnim.setDuration(3000);
        valueAnim.setRepeatCount(0);
        return valueAnim;
    }

    public static Animation getFadeOutAnimation(Context context) {
        Animation animFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animFadeOut.setDuration(500);
        // Keeps the end state after the animation finishes, so the view stays faded out instead of
        // snapping back.
        animFadeOut.setFillAfter(true);
        animFadeOut.setFillBefore(false);
        return animFadeOut;
    }

    public static Animation getFadeInAnimation(Context context) {
        Animation animFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        animFadeIn.setDuration(500);
        animFadeIn.setFillAfter(true);
        animFadeIn.setFillBefore(false);
        return animFadeIn;
    }
}
