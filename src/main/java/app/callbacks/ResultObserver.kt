/*
 * Dispatches a LiveData emission by id: id 0 forwards the value into a NetworkBoundResource
 * through Resource.b, and any other id handles a package pick-up response on a PackageFragment. A
 * non-null messageKey counts as success: its string resource is shown, the list is flagged for
 * refresh, the selected packages are removed from it and the selection is cleared. Without a
 * messageKey, errorMessage is shown if present and the selection is kept.
 */
package app.callbacks

import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.ui.resident.packages.PackageFragment

/** Observer shared by several callers; [id] selects the callback that runs. */
class ResultObserver(val target: Any, val id: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (id) {
            0 -> {
                target as NetworkBoundResource<Any?, Any?>
                target.setValue(Resource.b(value))
            }
            else ->{
                value as PackagePickedUnPickedResponse
                target as PackageFragment
                target.run {
                    // Progress is hidden first, so it disappears on both success and error.
                    hideProgress()
                    if(value.messageKey != null) {
                        value.messageKey?.let { showDialogAlert(context?.resources?.getString(it),"")}
                        isPackageListRefresh = true;
                        // An exception while removing items is printed and ends the loop early,
                        // but the selection is still cleared afterwards.
                        packageSelectViewModel?.selectedUnpickedPackages?.let { residentPackages ->
                            try {
                                for (residentPackage in residentPackages) {
                                    removeItem(residentPackage)
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                            residentPackages.clear()
                        }
                        // Runs only on success, after the selection is cleared, so the sign-off
                        // button reflects the emptied selection.
                        btnSignOffVisible();
                    } else {
                        value.errorMessage?.let { showDialogAlert(it,"")}
                    }
                }
            }
        }
    }
}
