package com.garlero.riseliving.ui.staff.packagesList

import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem

/** What the staff host activity does for the package screens. */
interface ResidentPortalNavigationManager {
    /** Opens the signature screen for the packages picked up; emailPackages are those whose residents get an e-mail. */
    fun loadSignatureScreen(packages: ArrayList<AdditionalPackageItem>, emailPackages: ArrayList<AdditionalPackageItem>, isFromDetail: Boolean)

    /** Offers the ways to add a package (scan a label or enter it by hand). */
    fun openOptionDialog()

    fun navigateToPackageDetails(packageId: String?)
}
