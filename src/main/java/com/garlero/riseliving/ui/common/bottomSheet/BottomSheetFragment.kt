/*
 * One bottom sheet class drives two layouts, chosen by the string passed to the constructor.
 * "STAFF_CREATE_CHARGE_RESERVATION" inflates the create-charge layout, and any other string
 * inflates the general one. onViewCreated then wires buttons only for that string or
 * "RESIDENT_RESERVATION_CONFIRM", so any other string gives a sheet with no handlers. Each wired
 * tap dismisses the sheet and then passes an int code to the listener.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.CreateChargeBottomsheetBinding
import com.garlero.riseliving.databinding.FragmentBottomSheetBinding

/**
 * The mode arrives as a constructor argument rather than through fragment arguments, and the
 * annotation silences the lint check that flags such constructors.
 */
@SuppressLint("ValidFragment")
class BottomSheetFragment(private val bottomSheetEnums: String = "") : BottomSheetDialogFragment() {
    private var fragmentListener: FragmentListener? = null
    /**
     * Only one of the two bindings is set for a given mode, so every access goes through a safe
     * call.
     */
    private var fragmentBottomSheetBinding: FragmentBottomSheetBinding? = null
    private var createChargeBottomSheetBinding: CreateChargeBottomsheetBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return if (bottomSheetEnums == "STAFF_CREATE_CHARGE_RESERVATION") {
            createChargeBottomSheetBinding =
                CreateChargeBottomsheetBinding.inflate(inflater, container, false)
            createChargeBottomSheetBinding?.root
        } else {
            fragmentBottomSheetBinding = FragmentBottomSheetBinding.inflate(inflater, container, false)
            fragmentBottomSheetBinding?.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when {
            bottomSheetEnums == "RESIDENT_RESERVATION_CONFIRM" -> {
                fragmentBottomSheetBinding?.btnPayNow?.setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(PAY_NOW)
                }

                fragmentBottomSheetBinding?.btnPayLater?.setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(PAY_LATER)
                }
            }
            bottomSheetEnums == "STAFF_CREATE_CHARGE_RESERVATION" -> {
                createChargeBottomSheetBinding?.tvCreateAutomatically?.setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(AUTOMATICALLY)
                }

                createChargeBottomSheetBinding?.tvCreateManually?.setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(MANUALLY)
                }

                // Cancel only closes the sheet, and the listener is not told.
                createChargeBottomSheetBinding?.tvCancel?.setOnClickListener {
                    dismiss()
                }
            }
        }
    }

    fun setListener(listener: FragmentListener) {
        this.fragmentListener = listener
    }

    interface FragmentListener {
        fun onSetValue(value: Int)
    }

    /**
     * The codes overlap across modes: PAY_NOW and AUTOMATICALLY are both 1, and PAY_LATER and
     * MANUALLY are both 2. The receiver must know which mode it opened to read the value.
     */
    companion object {
        const val PAY_NOW = 1
        const val AUTOMATICALLY = 1
        const val PAY_LATER = 2
        const val MANUALLY = 2
    }
}
