package com.garlero.riseliving.ui.staff.packagesList

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse

// Events the staff package screen hears on the EventBus.

/** A list page was added by scrolling. */
class EndlessScrollResponse

/** The home screen (re)loaded its data. */
class HomeLoadingDataResponse

/** The user signs out. */
class SignOutResponse

/** A package list changed its count. */
class PackageCountUpdateResponse

class HideKeyboardEvent

/** The selection changed; addNew asks for the signature screen of the selected packages. */
class SelectionChangeEvent(val addNew: Boolean)

/** A package was marked not picked up elsewhere; packageId tells which one. */
class PackageUnPickedEvent(val packageId: LiveData<PackagePickedUnPickedResponse>)

/** A package was marked picked up elsewhere; packageId tells which one. */
class PackagePickedEvent(val packageId: LiveData<PackagePickedUnPickedResponse>)

/** Passes each status change to the screen's handler. */
class PackagePickedObserver(private val onChange: (PackagePickedUnPickedResponse) -> Unit) :
    Observer<PackagePickedUnPickedResponse> {
    override fun onChanged(value: PackagePickedUnPickedResponse) = onChange(value)
}

class PackageUnPickedObserver(private val onChange: (PackagePickedUnPickedResponse) -> Unit) :
    Observer<PackagePickedUnPickedResponse> {
    override fun onChanged(value: PackagePickedUnPickedResponse) = onChange(value)
}
