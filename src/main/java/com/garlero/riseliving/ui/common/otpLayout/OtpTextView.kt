/*
 * All typing goes into one EditText that lies invisible under a row of display boxes. After each
 * change its text is copied into the boxes, one character per box, and the OTPListener hears of
 * the change. When the text reaches six characters, the whole code is reported as well. Tapping
 * the row focuses the hidden field and asks for the keyboard. The otp property reads the field's
 * text at any time. Changes made before setOtpListener is called reach no listener.
 */
package com.garlero.riseliving.ui.common.otpLayout

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of one-digit boxes fed by a single hidden field: typing fills the boxes from the left, and
 * the listener gets the code once all of them hold a digit.
 */
class OtpTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * This one value sets the number of boxes, the input cap and the completion test, so all three
     * always agree.
     */
    private val length = 6
    private val boxes = ArrayList<TextView>()
    private var otpListener: OTPListener? = null

    /**
     * With alpha 0 the field cannot be seen but can still take focus and input. The LengthFilter
     * stops it from holding more characters than there are boxes.
     */
    private val otpChildEditText = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(length))
        isCursorVisible = false
        alpha = 0f
    }

    init {
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
        val size = Utils.getPixels(context, 40)
        val margin = Utils.getPixels(context, 4)
        repeat(length) {
            val box = TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 20f
            }
            row.addView(box, LinearLayout.LayoutParams(size, size).apply { setMargins(margin, 0, margin, 0) })
            boxes.add(box)
        }
        // The field is added before the row, so in the FrameLayout the row is drawn over it. The
        // field gets the boxes' height.
        addView(otpChildEditText, LayoutParams(LayoutParams.MATCH_PARENT, size))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        row.setOnClickListener { requestFocusOTP() }
        otpChildEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val otp = s?.toString().orEmpty()
                // With "123" typed, boxes 0 to 2 show 1, 2 and 3. Boxes 3 to 5 get an empty string
                // from getOrNull, so a deletion also clears the boxes it frees.
                boxes.forEachIndexed { index, box -> box.text = otp.getOrNull(index)?.toString().orEmpty() }
                otpListener?.onInteractionListener()
                // This fires each time a change leaves six characters: deleting one digit and
                // typing another reports the code again.
                if (otp.length == length) otpListener?.onOTPComplete(otp)
            }
        })
    }

    val otp: String
        get() = otpChildEditText.text.toString()

    fun setOtpListener(otpListener: OTPListener) {
        this.otpListener = otpListener
    }

    /** Puts the focus on the hidden field and opens the keyboard for it. */
    fun requestFocusOTP() {
        // Focus must be on the field before showSoftInput, or the keyboard has no target view to
        // open for.
        otpChildEditText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(otpChildEditText, InputMethodManager.SHOW_IMPLICIT)
    }
}
