/*
 * A click handler for one untyped object, dispatched by clsType. Type 0 dismisses a dialog, type 1
 * calls highlightCoolTemperature on the thermostat fragment, and type 2 asks NewEventActivity for
 * its image-source dialog. Every other value acts on GuestDetailsScheduleActivity. The cast
 * happens at click time, so the object must match the type.
 */
package com.garlero.riseliving

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.ui.resident.automation.sollarix.view.SollarixThermostatManageFragment
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.VisitorFloorFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper

class AppRaterOnClickListener2(private val clsObj1: Any, private val clsType: Int): View.OnClickListener {

        override fun onClick(v: View?) {
            when(clsType){
                0->{
                    (clsObj1 as AlertDialog).dismiss()
                }
                1-> {
                    (clsObj1 as SollarixThermostatManageFragment).highlightCoolTemperature()
                }
                2->{
                    (clsObj1 as NewEventActivity).showDialogSourceImage()
                }
                else  -> {
                    with(clsObj1 as GuestDetailsScheduleActivity){
                        // The floor picker opens only with two or more floors. A size of 1 or 0
                        // falls to the error snackbar.
                        if(visitorFloorList.size>1){
                            VisitorFloorFragment().show(
                                supportFragmentManager, VisitorFloorFragment::class.java.simpleName
                            )

                            // postValue queues the list for the main thread, so it arrives after
                            // this handler returns and after the fragment's show transaction has
                            // been scheduled.
                            viewModel.visitorFloorListLiveData.postValue(visitorFloorList)

                        }else{
                            // Fills the resource's format argument with the unit label, lowercased
                            // in the app's locale, before showing it as an error.
                            val string = java.lang.String.format(
                                resources.getString(R.string.visitor_no_floor_mapped_with_unit), BaseUtil.getUnitString(baseContext).lowercase(LocaleHelper.getLocale())
                            )
                            displayErrorSnackBar(string)
                        }

                    }
                }
            }

        }

    }
