/*
 * onCreate inflates the view binding, hands the logo, login and sign-up clicks to handler objects,
 * and turns the flavor's terms-and-policy HTML into tappable text whose links are rerouted in-app.
 * It then starts a 600 ms scale pulse on the logo and gives the activity to PulseAnimListener. The
 * public fadeIn wrappers each reveal one view after a staggered delay, from 0 to 900 ms.
 * openLoginFragment and openSignUpStepTwoFragment stack a fragment over the screen in
 * fragmentContainer, each with a back-stack entry. startMillis and count are public so that the
 * logo's tap handler can keep its window and count here.
 */
package com.garlero.riseliving.ui.common.welcome

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityWelcomeBinding
import com.garlero.riseliving.network.constants.Flavors
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.login.view.LoginFragment
import com.garlero.riseliving.ui.common.signupStepTwo.view.SignUpStepTwoFragment
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.utils.FlavorUtil
import com.garlero.riseliving.visible

/**
 * The logged-out landing screen: the logo pulses, rises and the ways to log in and to sign up fade
 * in. Login and sign-up open as fragments over it in fragmentContainer. Five quick taps on the
 * logo open the base-URL chooser (WelcomeClickHandler).
 */
class WelcomeActivity : BaseActivity() {

    lateinit var welcomeActivityBinding: ActivityWelcomeBinding

    /** Start of the current tap window on the logo and the taps counted in it. */
    var startMillis = 0L
    var count = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        welcomeActivityBinding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(welcomeActivityBinding.root)
        welcomeActivityBinding.run {
            ivLogo.setOnClickListener(WelcomeClickHandler(this@WelcomeActivity, 0))
            btnLogin.setOnClickListener(TargetClickListener(this@WelcomeActivity, 0))
            btnSignUp.setOnClickListener(WelcomeClickListener(this@WelcomeActivity, 0))
            tvInfo.text = HtmlCompat.fromHtml(FlavorUtil.getAgreeTermAndPolicy(this@WelcomeActivity), HtmlCompat.FROM_HTML_MODE_COMPACT)
            // Setting the movement method makes the TextView hold its text as a Spannable, which
            // handleUrlClicks needs, and makes the URLSpans answer taps.
            tvInfo.movementMethod = LinkMovementMethod.getInstance()
            // Must run after the text is set, since it rewrites the spans of the current text.
            handleUrlClicks(UrlClickLogger)
        }
        val pulse = AnimatorSet()
        pulse.playTogether(
            ObjectAnimator.ofFloat(welcomeActivityBinding.ivLogo, View.SCALE_X, 1f, 1.15f, 1f),
            ObjectAnimator.ofFloat(welcomeActivityBinding.ivLogo, View.SCALE_Y, 1f, 1.15f, 1f)
        )
        // Scale goes 1 to 1.15 and back to 1 over these 600 ms, on both axes at once.
        pulse.duration = 600L
        pulse.addListener(PulseAnimListener(this))
        pulse.start()
    }

    /** Lets each link of the info text go through the given callback before it opens. */
    private fun handleUrlClicks(onClick: (String) -> Unit) {
        // Text that is not Spannable has its spans left as they are and nothing is rerouted.
        val text = welcomeActivityBinding.tvInfo.text as? android.text.Spannable ?: return
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            // Each URLSpan is swapped for a subclass over the same start and end, so the link text
            // keeps its range.
            text.removeSpan(span)
            text.setSpan(object : URLSpan(span.url) {
                override fun onClick(widget: View) {
                    // super.onClick is not called, so the link opens in WebActivity after the
                    // callback instead of in the default handler.
                    onClick(url)
                    WebViewHelper.openWebUrl(this@WelcomeActivity, url)
                }
            }, start, end, 0)
        }
    }

    /**
     * True for the LIVING and OFFICE flavors only.
     */
    fun isRiseLivingOrOfficeApp() = BuildConfig.FLAVOR == Flavors.LIVING || BuildConfig.FLAVOR == Flavors.OFFICE

    fun openLoginFragment(bundle: Bundle) = openFragment(LoginFragment(), bundle)

    fun openSignUpStepTwoFragment(bundle: Bundle) = openFragment(SignUpStepTwoFragment(), bundle)

    /** After a login that came from a deep link: the greeting, with the link's extras passed on. */
    fun openHelloActivity() {
        // Inside apply, intent is the activity's own intent, so the extras this screen was started
        // with are copied onto the new one.
        startActivity(Intent(this, HelloActivity::class.java).apply { intent.extras?.let { putExtras(it) } })
    }

    private fun openFragment(fragment: Fragment, bundle: Bundle) {
        fragment.arguments = bundle
        // The container is made visible before the fragment is added so that the fragment can be
        // seen.
        welcomeActivityBinding.fragmentContainer.visible()
        // add keeps the welcome views beneath, and addToBackStack lets Back remove the fragment.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .add(R.id.fragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun fadeIn(view: View, delay: Long) {
        // Alpha is zeroed before the view becomes visible, so it never shows at full opacity
        // before the fade.
        view.alpha = 0f
        view.visible()
        // Every fade lasts 400 ms; only the start delay differs from view to view.
        view.animate().alpha(1f).setStartDelay(delay).setDuration(400L).start()
    }

    fun showBackgroundWithAlpha() = fadeIn(welcomeActivityBinding.ivBackground, 0L)

    fun riseAppLogoAnimation() = fadeIn(welcomeActivityBinding.ivRiseAppLogo, 300L)

    fun loginButtonAnimation() = fadeIn(welcomeActivityBinding.btnLogin, 500L)

    fun signUpButtonAnimation() = fadeIn(welcomeActivityBinding.btnSignUp, 600L)

    fun tvCWServiceMessageAnimation() {
        // Other flavors leave tvCWServiceMessage as the layout set it.
        if (BuildConfig.FLAVOR == Flavors.CW_SERVICES) fadeIn(welcomeActivityBinding.tvCWServiceMessage, 700L)
    }

    /**
     * Starts with the same 700 ms delay as the CW services message.
     */
    fun dividerAnimation() = fadeIn(welcomeActivityBinding.divider, 700L)

    fun infoViewAnimation() = fadeIn(welcomeActivityBinding.tvInfo, 800L)

    fun poweredByAnimation() = fadeIn(welcomeActivityBinding.tvPoweredBy, 900L)
}
