package com.midero.homeschool.transition;

import android.animation.AnimatorListenerAdapter;

/**
 * An animation listener whose callbacks all do nothing; callers override the ones they need.
 */
public abstract class SimpleAnimator extends AnimatorListenerAdapter {
}
