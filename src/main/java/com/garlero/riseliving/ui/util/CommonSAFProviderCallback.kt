/*
 * Dispatches an activity result to one of two handlers chosen by an integer id, casting the
 * untyped target and result to the types that branch expects. Branch 0 runs
 * actionOpenDocumentResult inside the provider activity's lifecycleScope, so the work is cancelled
 * if that activity is destroyed. Every other id puts the first recognized phrase into the
 * fragment's search field and runs search with it.
 */
package com.garlero.riseliving.ui.util

import android.app.Activity
import android.net.Uri
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitFragment
import kotlinx.coroutines.launch

// classId 0: document picked through the SAF picker; otherwise: speech recognition result for the unit search
class CommonSAFProviderCallback<T>(
    private val target: Any,
    private val classId: Int): ActivityResultCallback<T> {

    override fun onActivityResult(result: T) {
        when(classId) {
            0 -> {
                // A null result returns here, because casting null to the non-null Uri type would
                // throw.
                if (result == null) return
                val uri = result as Uri
                val provider = target as CommonSAFProvider
                provider.activity.lifecycleScope.launch {
                    actionOpenDocumentResult(uri, provider)
                }

            }
            else -> {
                val activityResult = result as ActivityResult
                // These casts throw ClassCastException when classId does not match the launcher's
                // real result and target types.
                with(target as SelectUnitFragment) {
                    if (activityResult.resultCode == Activity.RESULT_OK) {
                        val results = activityResult.data?.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS)
                        if (!results.isNullOrEmpty()) {
                            // Only the first of the recognizer's candidate phrases is used.
                            val spokenText = results.first()
                            binding?.etSearchQuery?.setText(spokenText)
                            search(spokenText!!)
                        }
                    }
                }
            }
        }
    }
}
