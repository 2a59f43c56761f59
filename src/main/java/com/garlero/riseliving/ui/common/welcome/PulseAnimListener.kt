/*
 * Reacts to the end of the animation it is attached to: it shows the welcome logo, slides it
 * upward, and starts each of the activity's follow-up animations in the order called. The repeat,
 * cancel and start callbacks are empty.
 */
package com.garlero.riseliving.ui.common.welcome

import android.animation.Animator
import com.garlero.riseliving.visible

class PulseAnimListener(val activity: WelcomeActivity) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // The upward shift is a share of the display height. On a 2000-pixel-tall screen the logo
        // rises 740 px when isRiseLivingOrOfficeApp() is true, and 600 px otherwise.
        val ty = when {
            activity.isRiseLivingOrOfficeApp()
            -> activity.resources.displayMetrics.heightPixels * 0.37f
            else -> activity.resources.displayMetrics.heightPixels * 0.30f
        }
        activity.welcomeActivityBinding.ivLogo.visible()
        // A negative translationY moves the logo up from its laid-out position. The slide waits
        // 200 ms, then lasts 500 ms.
        activity.welcomeActivityBinding.ivLogo.animate().translationY(-ty).setDuration(500L).setStartDelay(200L).start()
        activity.showBackgroundWithAlpha()
        activity.riseAppLogoAnimation()
        activity.loginButtonAnimation()
        activity.signUpButtonAnimation()
        activity.tvCWServiceMessageAnimation()
        activity.dividerAnimation()
        activity.infoViewAnimation()
        activity.poweredByAnimation()
    }

    override fun onAnimationCancel(animation: Animator) { }
    override fun onAnimationStart(animation: Animator) {}
}
