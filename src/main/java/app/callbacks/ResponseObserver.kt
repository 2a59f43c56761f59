/*
 * Dispatches a LiveData emission by id to one of five handlers, each casting target and value to
 * the types it expects. Id 1 collects assignment categories, id 2 builds the door and lift access
 * tabs, id 3 routes the user after a successful login, and any other id refreshes the feature
 * category list. Most handlers treat a non-empty errorMessage as failure and show it instead of
 * applying data. Pairing an id with the wrong target throws ClassCastException at the cast.
 */
package app.callbacks

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.R
import com.garlero.riseliving.addOnTabSelectedListener
import com.garlero.riseliving.addAllListItem
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.models.common.feature.FeatureServiceCategoryResponse
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessFragmentLoaded
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessLiftAccessLoaded
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessPagerAdapter
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessTabSelectedListener
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.intro.IntroSliderActivity
import com.garlero.riseliving.ui.common.login.view.LoginFragment
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.staff.features.views.FeaturesFragment

/** Observer shared by several screens; [id] selects the callback that runs. */
class ResponseObserver(
    val target: Any,
    val id: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (id) {
            0 -> {
                target as NetworkBoundResource<Any?, Any?>
                // Id 0 passes the emitted value straight into the resource, wrapped by Resource.success.
                target.setValue(Resource.success(value))
            }
            1 -> {
                value as CategoriesResponse
                target as AssignmentsListFragment
                target.run {
                    if (value.errorMessage.isNullOrEmpty()) {
                        // Categories are appended, not replaced; one missing a name or id is
                        // skipped, and each is built with false as its third argument.
                        value.data?.forEach { category ->
                            category.name?.let { name ->
                                category.id?.let { categoryId ->
                                    assignmentsCategories.add(
                                        CategoryAssignments(name, categoryId, false, category.isResidentFacing, category.customFields)
                                    )
                                }
                            }
                        }
                    } else {
                        // Only the error is shown; assignmentsCategories is left unchanged.
                        value.errorMessage?.let {
                            showSnackBarWithAction(
                                it
                            )
                        }
                    }
                }
            }
            2 -> {
                value as DoorBeaconAccessResponse
                target as DoorAccessActivity
                target.run {
                    // Branches in order: an error wins over any data, then a non-empty door list
                    // builds the pager, otherwise the no-results text is shown; each path hides
                    // the progress dialog.
                    when {
                        value.errorMessage.isNullOrEmpty().not() -> {
                            binding.tvNoResults.gone()
                            hideProgAlertDialog()
                            value.errorMessage?.let {
                                displayErrorSnackBar(
                                    it
                                )
                            }
                        }
                        value.doorList.isNullOrEmpty().not() -> {
                            binding.tvNoResults.gone()

                            value.doorList?.run {
                                // Type 4 marks a lift, every other type is a door
                                val liftAccessType = count { doorItem -> doorItem.type == 4 }
                                // Example: types 4, 1 and 2 give liftAccessType 1 and
                                // doorAccessType 2, so both pages are added and the tabs are
                                // shown.
                                val doorAccessType = count { doorItem -> doorItem.type != 4 }
                                doorAccessList.run {
                                    // The stored list is replaced, not merged, so it always
                                    // mirrors the latest response.
                                    clear()
                                    addAll(value.doorList as MutableList<DoorBeaconItem>)
                                }
                                // Adapter, tab colors, tab listener and both fragment-loaded
                                // observers are set up only on the first successful response;
                                // later responses reuse them, so the observers are not registered
                                // twice.
                                if (adapter == null)
                                {
                                    adapter = DoorAccessPagerAdapter(
                                        target, supportFragmentManager)
                                    binding.tlTabs.run {
                                        setTabTextColors(
                                            ContextCompat.getColor(target, R.color.inactiveTabTextColor),
                                            ContextCompat.getColor(target, R.color.activeTabTextColor)
                                        )
                                        addOnTabSelectedListener(DoorAccessTabSelectedListener(target))
                                    }
                                    doorAccessViewModel?.mutableDoorAccessFragmentLoaded?.observe(target,
                                        DoorAccessFragmentLoaded(
                                            target
                                        )
                                    )
                                    doorAccessViewModel?.mutableLiftAccessFragmentLoaded?.observe(target,
                                        DoorAccessLiftAccessLoaded(
                                            target
                                        )
                                    )
                                }
                                // The page list is rebuilt on each response, so a type that no
                                // longer appears loses its page; existing fragment instances are
                                // kept and re-added, door page first, lift page second.
                                adapter?.fragmentList?.clear()
                                if (doorAccessType > 0) {
                                    if(doorAccessFragment == null)
                                    {
                                        doorAccessFragment = DoorAccessFragment.newInstance(false)
                                    }
                                    doorAccessFragment?.let {
                                        adapter?.addFragment(it)
                                    }
                                }
                                if (liftAccessType > 0) {
                                    if(liftAccessFragment == null)
                                    {
                                        liftAccessFragment = DoorAccessFragment.newInstance(true)
                                    }
                                    liftAccessFragment?.let {
                                        adapter?.addFragment(it)
                                    }
                                }
                                adapter?.let {
                                    // Tabs are visible only with more than one page, which means
                                    // both doors and lifts are present.
                                    binding.tlTabs.setVisible(it.count > 1)
                                }

                                binding.vpPager.visible()
                                // The adapter is reassigned and the tabs rebound after the page
                                // list changed, so the pager reflects the new pages.
                                binding.vpPager.adapter = adapter
                                binding.tlTabs.setupWithViewPager(binding.vpPager)
                                hideProgAlertDialog()
                            }
                        }
                        else -> {
                            hideProgAlertDialog()
                            binding.tvNoResults.visible()
                        }
                    }
                }
            }
            3 -> {
                value as Result<*>
                target as LoginFragment
                target.run {
                    // Only Result.Success is handled; every other result does nothing.
                    when (value) {
                        is Result.Success<*> -> {
                            try {
                                loginProgressDialog?.dismiss()

                                // userType 4 goes to IntroSliderActivity unless a deep link
                                // redirect with intentData is pending, in which case HelloActivity
                                // opens through WelcomeActivity; if the host is not a
                                // WelcomeActivity, no screen opens but the activity still
                                // finishes.
                                if (dataManager.userType?.toInt() == 4) {
                                    if (arguments?.getBoolean(
                                            "DEEP_LINK_REDIRECTED",
                                            false
                                        ) == true && arguments?.getString("intentData") != null
                                    )
                                        (activity as? WelcomeActivity)?.run {
                                            openHelloActivity()
                                        }
                                    else
                                        startActivity(
                                            Intent(
                                                context,
                                                IntroSliderActivity::class.java
                                            )
                                        )
                                } else {
                                    // Other users follow the deep link only when
                                    // IS_STAFF_DEEPLINK_ENABLE is also true; otherwise
                                    // HelloActivity starts directly.
                                    if (arguments?.getBoolean("DEEP_LINK_REDIRECTED", false) == true &&
                                        arguments?.getBoolean("IS_STAFF_DEEPLINK_ENABLE", false) == true &&
                                        arguments?.getString("intentData") != null)
                                        (activity as? WelcomeActivity)?.run {
                                            openHelloActivity()
                                        }
                                    else
                                        startActivity(
                                            Intent(
                                                context,
                                                HelloActivity::class.java
                                            )
                                        )
                                }
                                // The login method is saved and the host activity finished only
                                // after the next screen is started; an exception anywhere in this
                                // block is printed and swallowed, and one thrown before finish
                                // leaves the activity running.
                                dataManager.setLoggedInViaAuth0(loggedInViaAuth0)
                                activity?.finish()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                        else -> {}
                    }
                }
            }
            else -> {
                value as FeatureServiceCategoryResponse
                target as FeaturesFragment
                target.run {
                    // Loading ends whether or not the request failed.
                    onContentLoadEnd()
                    if (value.errorMessage.isNullOrEmpty()) {
                        // On success the list is replaced with the new categories; on error the
                        // old list stays and only the error is shown.
                        featureServiceCategoryList.clear()
                        featureServiceCategoryList.addAllListItem(value.featureServiceCategory)
                        recyclerViewAdapter?.notifyDataSetChanged()
                    } else {
                        value.errorMessage?.let { displayError(it) }
                    }
                    // The no-results text follows the list after either branch, so an error with
                    // an empty list still shows it.
                    binding?.tvNoResults?.setVisible(featureServiceCategoryList.isEmpty())
                }
            }
        }
    }
}
