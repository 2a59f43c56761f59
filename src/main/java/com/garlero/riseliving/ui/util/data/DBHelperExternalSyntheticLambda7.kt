/*
 * Receives four kinds of callbacks through one object: a date-picker end date for an activities
 * search, a single-choice list click for a valet search, a Realm transaction that upserts user
 * data, and a deferred Firebase Remote Config handler. Every override casts the shared target to
 * the type it needs, so an instance only works for the callback that matches what it was built
 * with. Any other callback throws ClassCastException.
 */
package com.garlero.riseliving.ui.util.data

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop
import com.garlero.riseliving.databinding.FragmentSearchCriteriaActivityBinding
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.ui.staff.activitiesList.SearchCriteriaActivitiesFragment
import com.garlero.riseliving.ui.staff.valetList.SearchCriteriaStaffValetFragment
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import io.realm.Realm

import java.text.ParseException
import java.text.SimpleDateFormat

class DBHelperExternalSyntheticLambda7(private val target: Any) :
    Deferred.DeferredHandler<FirebaseRemoteConfigInterop>,
    DatePickerDialog.OnDateSetListener,
    RvItemClickSupport.OnItemClickListener,
    Realm.Transaction {

    override fun onDateSet(datePickerDialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val fragment = target as SearchCriteriaActivitiesFragment
        // The +1 turns the picker's zero-based month into a one-based one. endDate is set before
        // parsing, so it stays updated even if parsing later throws.
        fragment.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(SearchCriteriaActivitiesFragment.getDate(dayOfMonth, monthOfYear + 1, year), fragment.dataManager.propertyTimezone)
        try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
            val start = simpleDateFormat.parse(fragment.startDate)
            // A start that parses to null counts as time 0.
            val time = start?.time ?: 0L
            val end = simpleDateFormat.parse(fragment.endDate)
            var timeValid = false
            // Only a strictly later end is valid. For example, start 10:00 and end 09:59 give a
            // negative difference, and equal times give 0; both set false.
            if ((end?.time ?: 0L) - time > 0) {
                timeValid = true
            }
            fragment.isTimeValid = timeValid
        } catch (e: ParseException) {
            // On a parse failure isTimeValid keeps its previous value.
            e.printStackTrace()
        }
        val binding: FragmentSearchCriteriaActivityBinding? = fragment.binding
        // If the view binding is gone, the label is left untouched.
        val textView: TextView = binding?.tvEndDate ?: return
        textView.setText(TimeUtil.getDateByFormat("MMM d, yyyy", fragment.endDate, fragment.context))
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, itemView: View) {
        val fragment = target as SearchCriteriaStaffValetFragment
        // Single selection: clear every box, then check the clicked one. The position must be
        // inside checkBoxList.
        for (checkBoxItem in fragment.checkBoxList) {
            checkBoxItem.isChecked = false
        }
        fragment.checkBoxList[position].isChecked = true
        val adapter = fragment.adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun execute(realm: Realm) {
        val usersData = target as UsersData
        if (usersData.isValid) {
            // Only a valid object is inserted or replaced by primary key.
            realm.copyToRealmOrUpdate(usersData)
        }
    }

    override fun handle(provider: Provider<FirebaseRemoteConfigInterop>) {
        // The subscriber is registered under the "firebase" namespace once the Remote Config
        // provider becomes available.
        provider.get().registerRolloutsStateSubscriber("firebase", target as CrashlyticsRemoteConfigListener)
        Logger.getLogger().d("Registering RemoteConfig Rollouts subscriber")
    }
}
