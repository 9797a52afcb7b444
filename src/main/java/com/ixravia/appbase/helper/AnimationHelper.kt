/*
 * Provides static animation routines: two fragment replacements that differ only in slide
 * direction and are pushed onto the back stack, a two-phase flip that swaps one view for another,
 * and a slide-down that hides a view and then resets it. Each view animation starts its second
 * phase from the first phase's end listener.
 */
package com.ixravia.appbase.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ixravia.appbase.R

/**
 * Helper to prepare animations
 */
class AnimationHelper {

    companion object {
        fun animateFragmentFromRight(activity: AppCompatActivity, containerId: Int, fragment: Fragment) {
            activity.supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(R.animator.enter_from_right, R.animator.exit_from_left)
                .replace(containerId, fragment)
                .commit()
        }

        fun animateFragmentFromLeft(activity: AppCompatActivity, containerId: Int, fragment: Fragment) {
            activity.supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(R.animator.enter_from_left, R.animator.exit_from_right)
                .replace(containerId, fragment)
                .commit()
        }

        fun flipToCenter(front: View, back: View, duration: Int, animationFinishedListener: AnimatorListenerAdapter) {
            front.animate().apply {
                setStartDelay(0)
                alpha(1f)
                rotationY(90f)
                scaleX(3f)
                scaleY(3f)
                // translationX is absolute while getX already includes the current translation, so
                // the view ends at x 370 wherever it sits; with x 100 and no prior translation the
                // target translation is 270.
                translationX(370f - front.getX())
                translationY(602f - front.getY())
                // Each half gets the integer half of duration, so 600 gives 300 ms per phase and
                // 601 also gives 300.
                setDuration((duration / 2).toLong())
                setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        front.visibility = View.GONE
                        // Starting the back view at -90 makes its turn to 0 continue the front's
                        // turn to 90, so both halves read as one flip.
                        back.rotationY = -90f
                        back.visibility = View.VISIBLE
                        back.animate()
                            .setDuration((duration / 2).toLong())
                            .rotationY(0f)
                            .setListener(animationFinishedListener)
                    }
                })
            }
        }

        fun animateToBottom(view: View, duration: Int) {
            view.animate().apply {
                translationY(700f)
                setDuration(duration.toLong())
                setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.visibility = View.GONE
                        view.animate()
                            .translationY(0f)
                            .setDuration(0)
                            .setListener(null)

                    }
                })
            }
        }


    }

}
