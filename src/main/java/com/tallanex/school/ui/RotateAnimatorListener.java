/*
 * Animator listener built from a PrOnWayActivity but keeping no reference to it. Start, end,
 * cancel and repeat events are all ignored.
 */
package com.tallanex.school.ui;

import android.animation.Animator;

class RotateAnimatorListener implements Animator.AnimatorListener {
    RotateAnimatorListener(PrOnWayActivity activity) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
