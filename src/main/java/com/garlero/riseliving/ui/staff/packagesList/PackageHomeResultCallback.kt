/*
 * Handles activity results by classId: 0 restarts photo capture on PackageHomeFragment, and any
 * other id converts a bank-account collection result with toExposedResult before passing it to the
 * function given as first.
 */
package com.garlero.riseliving.ui.staff.packagesList

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.garlero.riseliving.requestcode.RequestCodes
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountResultInternal
import com.stripe.android.payments.bankaccount.navigation.toExposedResult

class PackageHomeResultCallback(private val first: Any, private val classId: Int) : ActivityResultCallback<Any> {

    override fun onActivityResult(it: Any) {
        when (classId) {
            0 ->{
                val result = it as ActivityResult
                val fragmentHome = first as PackageHomeFragment

                fragmentHome.let {
                    // Only result code RESTART_CAMERA leads to takePicture; any other code does
                    // nothing.
                    if (result.resultCode == RequestCodes.RESTART_CAMERA) {
                        it.takePicture()
                    }
                }
            }

            else->{
                val result = it as CollectBankAccountResultInternal
                // Because the result is converted first, the callback is cast to accept Any?, not
                // the internal result type.
                val mCallback = first as (Any?) -> Unit
                mCallback.invoke(result.toExposedResult())
            }
        }

    }

}
