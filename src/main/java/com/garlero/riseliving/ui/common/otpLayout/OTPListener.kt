package com.garlero.riseliving.ui.common.otpLayout

/**
 * Told by OtpTextView of each change to the code and, once every box is filled, of the whole code.
 */
interface OTPListener {
    fun onInteractionListener()

    fun onOTPComplete(otp: String)
}
