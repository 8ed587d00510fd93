package com.galmeto.live.room.struggle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StruggleFragment {

    private var countdownJob: Job? = null

    private var resultAnimator: AnimatorSet? = null

    // Turns the back of the card away, then reveals the front and plays the settle animation.
    private fun card(frontView: View, backView: View) {
        // Rotating the back only to 90 degrees leaves it edge-on, so the view swap in
        // onAnimationEnd happens while neither face is visible.
        ObjectAnimator.ofFloat(backView, "rotationY", 0F, 90F).apply {
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    frontView.visibility = View.VISIBLE
                    backView.visibility = View.GONE
                    // Runs on Main because it touches views; the Job is kept in countdownJob so
                    // the delayed follow-up can be cancelled.
                    countdownJob = GlobalScope.launch(Dispatchers.Main) {
                        ObjectAnimator.ofFloat(frontView, "rotationY", -90F, 0F).apply {
                            duration = 300
                            start()
                        }
                        // Waits out the 300 ms front flip plus a 200 ms pause before the settle
                        // starts.
                        delay(500)

                        val scaleXLongAfter = ObjectAnimator.ofFloat(backView, "scaleX", 1.5F, 1F)
                        val scaleYLongAfter = ObjectAnimator.ofFloat(backView, "scaleY", 1.5F, 1F)
                        scaleXLongAfter.duration = 300
                        scaleYLongAfter.duration = 300
                        val scaleXFrontAfter = ObjectAnimator.ofFloat(frontView, "scaleX", 1.5F, 1F)
                        val scaleYFrontAfter = ObjectAnimator.ofFloat(frontView, "scaleY", 1.5F, 1F)
                        scaleXFrontAfter.duration = 300
                        scaleYFrontAfter.duration = 300
                        // Both views drop 20 px back into place while shrinking from 1.5x, all
                        // over the same 300 ms.
                        val backTranslationAfter = ObjectAnimator.ofFloat(backView, "translationY", 20f, 0f)
                        val frontTranslationAfter = ObjectAnimator.ofFloat(frontView, "translationY", 20f, 0f)
                        backTranslationAfter.duration = 300
                        frontTranslationAfter.duration = 300

                        // Each reveal replaces resultAnimator with a new set, so it only ever
                        // refers to the latest one.
                        resultAnimator = AnimatorSet()
                        resultAnimator?.playTogether(
                            scaleXLongAfter, scaleYLongAfter,
                            scaleXFrontAfter, scaleYFrontAfter,
                            backTranslationAfter, frontTranslationAfter
                        )
                        resultAnimator?.start()
                    }
                }
            })
            start()
        }
    }

    private class AnimateListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }

    }
}
