/*
 * Plays a press animation that shrinks a view to 70% on both axes and then restores it to full
 * size, optionally reporting to a listener.
 */
package com.midero.homeschool.transition.stl;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.midero.homeschool.transition.SimpleAnimator;

/**
 * desc   : 按键缩放动画
 */
public final class ButtonAnimat {

    public static void clickScaleAnimat(final View view, final SimpleAnimator simpleAnimator) {
        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0F, 0.7F);
        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0F, 0.7F);
        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.7F, 1.0F);
        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.7F, 1.0F);
        AnimatorSet buttonStoreAnimatSet = new AnimatorSet();
        // setDuration on the set applies to every child animator, so each phase lasts 80 ms and
        // the whole press about 160 ms.
        buttonStoreAnimatSet.setDuration(80).setInterpolator(new AccelerateDecelerateInterpolator());
        buttonStoreAnimatSet.play(scaleXAnimator1).with(scaleYAnimator1);
        // The grow phase waits for scaleYAnimator1; both shrink animators start together with
        // equal duration, so growing begins once shrinking ends.
        buttonStoreAnimatSet.play(scaleXAnimator2).with(scaleYAnimator2).after(scaleYAnimator1);
        if (simpleAnimator != null) {
            // The listener is attached to the whole set, so its end callback fires after the
            // restore, not after the shrink.
            buttonStoreAnimatSet.addListener(simpleAnimator);
        }
        buttonStoreAnimatSet.start();
    }
}
