/*
 * Runs a staff contacts screen with two pager tabs, a search box with voice input, and a
 * bottom-sheet filter for sort order and, for super staff, a property. onCreate inflates the
 * binding and calls initUi, which wires the pager, search and voice input. It starts any resident
 * or staff contact load that is neither running nor done, and subscribes to the event bus while
 * either list is still missing. Bus events reach initUiView, which focuses the search box and may
 * hide the progress view. Filter state lives in selectedPropertyIndex, contactFilter and the
 * isSelected flags on properties, and applySearchFilter pushes it into the current tab's fragment.
 */
package com.garlero.riseliving.ui.staff.contactList

import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityContactListBinding
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.staff.contactList.adapters.ContactsPagerAdapter
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class ContactListActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initUi runs, and every other member reads it after that.
     */
    lateinit var binding: ActivityContactListBinding

    /**
     * Set only by addObservableEventBus, which initUi calls at most once, and released in
     * onDestroy.
     */
    private var disposable: Disposable? = null

    private var reviewBottomSheet : FrameLayout? = null
    /**
     * Stays null if the sheet view is missing, so every use goes through a safe call.
     */
    private var bottomSheetBehavior : BottomSheetBehavior<View>? = null

    /**
     * Created with the activity, so tab positions 0 and 1 always resolve to fragments through
     * getFragment(currentItem).
     */
    val adapter = ContactsPagerAdapter(supportFragmentManager, this)

    /**
     * Public and mutable; onResume clears it, and the search watcher also clears it when it skips
     * a change.
     */
    var isClassLoadFirstTime = true

    /**
     * Filled only for super staff; each entry's position equals the id of its radio button.
     */
    val properties = arrayListOf<AssociatedProperty>()

    /**
     * -1 means no property is chosen, which applySearchFilter treats as every property selected.
     */
    private var selectedPropertyIndex : Int = -1

    /**
     * Sort key passed to getContactsFromDB; this screen only ever sets the A-to-Z or unit value.
     */
    private var contactFilter: String = "CONTACT_FILTER_A_TO_Z"

    //region addObserver
    private fun addObservableEventBus() {
        // Every Event, whatever its name, goes to initUiView with no delay; a null name becomes an
        // empty string, which matches no branch there, and non-Event objects are ignored.
        disposable = EventBus.getEvents().subscribe { event ->
            if (event is Event) {
                initUiView(0, event.event ?: "")
            }
        }
    }
    //endregion

    companion object {
        /**
         * Tags the speech-recognizer request so onActivityResult can pick out its reply.
         */
        const val REQUEST_CODE = 122
    }

    //region Base Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initUi runs first, so contact loading and the bus subscription start before the filter
        // sheet is built.
        initUi()

        selectedPropertyIndex = -1

        reviewBottomSheet = binding.layoutContactFilterBottomSheet.contactFilter
        reviewBottomSheet?.visibility = View.VISIBLE
        if (reviewBottomSheet != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(reviewBottomSheet!!)
        }
        // The sheet is made visible but its behavior starts hidden, so it stays off screen until
        // btnFilters expands it.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        if(dataManager.isSuperStaff() == true){
            val userData = dbHelper.userData
            val tempProperties = arrayListOf<AssociatedProperty>()

            userData?.let {
                it.associatedProperties?.let { associatedProperties ->
                    for(associatedProperty in associatedProperties) {
                        // copyFromRealm gives unmanaged copies, so later writes to isSelected need
                        // no Realm transaction.
                        tempProperties.add(mRealm.copyFromRealm(associatedProperty))
                    }
                }
            }
            properties.addAll(tempProperties)

            val rgProperty = binding.layoutContactFilterBottomSheet.rgProperty
            val lParams = RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // One params object, shared by every button except the first, puts the margin only
            // between buttons.
            lParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.dimen_10dp), 0, 0)

            properties.forEachIndexed { index, associatedProperty ->
                val radioButton = RadioButton(this)
                radioButton.text = associatedProperty.property?.name
                radioButton.tag = associatedProperty.propertyId
                radioButton.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                radioButton.setTypeface(radioButton.typeface, Typeface.BOLD)
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen_16sp))
                radioButton.id = index
                if(index>0)
                    radioButton.layoutParams = lParams
                rgProperty.addView(radioButton)
            }

            // Radio button ids are the indexes into properties
            binding.layoutContactFilterBottomSheet.rgProperty.setOnCheckedChangeListener { _, checkedId ->
                selectedPropertyIndex = checkedId
            }
        }else{
            // Without super staff the property section is hidden, properties stays empty, and the
            // loops in applySearchFilter do nothing.
            binding.layoutContactFilterBottomSheet.rgProperty.visibility = View.GONE
            binding.layoutContactFilterBottomSheet.tvPropertyHeader.visibility = View.GONE
            binding.layoutContactFilterBottomSheet.divider.visibility = View.GONE
        }
        // Matches the initial A-to-Z value of contactFilter.
        binding.layoutContactFilterBottomSheet.sortName.isChecked = true

        binding.layoutContactFilterBottomSheet.tvClose.setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
        binding.layoutContactFilterBottomSheet.btnReset.setOnClickListener {
            // clearCheck also fires the change listener with -1, which agrees with this reset;
            // nothing reloads until Apply is pressed.
            selectedPropertyIndex = -1
            binding.layoutContactFilterBottomSheet.rgProperty.clearCheck()
            binding.layoutContactFilterBottomSheet.sortName.isChecked = true
            contactFilter = "CONTACT_FILTER_A_TO_Z"
        }
        binding.layoutContactFilterBottomSheet.btnApply.setOnClickListener {
            // Only two outcomes: the unit option checked gives the unit sort, and anything else
            // gives A-to-Z.
            contactFilter = if (binding.layoutContactFilterBottomSheet.sortUnit.isChecked) "CONTACT_FILTER_UNIT" else "CONTACT_FILTER_A_TO_Z"
            applySearchFilter()
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        binding.btnFilters.setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffContacts)
        // From here on, the search watcher acts on every text change.
        isClassLoadFirstTime = false
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun initUi() {
        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        binding.layoutContactFilterBottomSheet.sortUnit.text = BaseUtil.getUnitString(this)
        // The first tab's hint adds the unit word, lowercased in the app locale.
        binding.etSearchQuery.hint = resources.getString(R.string.property_contacts_search_by_name_email_phone) + ", " + BaseUtil.getUnitString(this).lowercase(LocaleHelper.getLocale())

        /**
         * setting adapter on vp pager
         */
        binding.vpPager.adapter = adapter
        binding.tlTabs.setupWithViewPager(binding.vpPager)
        binding.vpPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Clearing the text notifies the watcher, which searches the new tab with an empty
                // query unless isClassLoadFirstTime swallows it; applySearchFilter then reloads
                // that tab from the database.
                binding.etSearchQuery.setText("")
                // Only tab 0 mentions units, in line with applySearchFilter hiding unit sort on
                // tab 1.
                binding.etSearchQuery.hint = if(position == 0){
                    resources.getString(R.string.property_contacts_search_by_name_email_phone) + ", " + BaseUtil.getUnitString(this@ContactListActivity).lowercase(LocaleHelper.getLocale())
                }else{
                    resources.getString(R.string.property_contacts_search_by_name_email_phone)
                }
                applySearchFilter()
            }
        })

        binding.ivVoiceSearch.setOnClickListener {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            // The reply arrives in onActivityResult under REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE)
        }

        binding.etSearchQuery.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    val fragment= adapter.getFragment(binding.vpPager.currentItem)
                    // While isClassLoadFirstTime is set (until the screen first resumes, and again
                    // for the clear on pull to refresh) one text change is swallowed without
                    // searching. Every other change searches the fragment of the current tab. A
                    // NullPointerException from the lookup or the search is dropped, so that
                    // change does nothing.
                    if(!isClassLoadFirstTime)
                        fragment.search(s.toString())
                    else
                        isClassLoadFirstTime =false
                } catch (_: NullPointerException) {
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        binding.tlTabs?.setTabTextColors(ContextCompat.getColor(this, R.color.inactiveTabTextColor), ContextCompat.getColor(this, R.color.activeTabTextColor))
        // A load starts only if it is neither in progress nor finished, so reopening the screen
        // mid-load does not request it again.
        if (!dataManager.isResidentUsersLoading() && !dataManager.isResidentUsersLoaded()) {
            App.baseServerDataHelper.getAllResidentsContacts(null, dataManager.getResidentLoadingCurrentPage(), null, null)
        }
        if (!dataManager.isStaffUsersLoading() && !dataManager.isStaffUsersLoaded()) {
            App.baseServerDataHelper.getAllStaffsContacts(dataManager.getStaffLoadingCurrentPage())
        }

        when {
            // Both lists are ready: the search box is only focused, with no progress view and no
            // bus subscription.
            dataManager.isResidentUsersLoaded() && dataManager.isStaffUsersLoaded() -> {
                initUiView(0, "staff_resident_contact_loaded")
            }
            // The progress view shown here is hidden at once, because the resident event's branch
            // in initUiView calls hideProgress.
            dataManager.isResidentUsersLoaded() && !dataManager.isStaffUsersLoaded() -> {
                showProgress()
                initUiView(0, "resident_contact_loaded")
                addObservableEventBus()
            }
            // Progress stays up until a bus event named resident_contact_loaded arrives, since
            // only that branch hides it.
            !dataManager.isResidentUsersLoaded() && dataManager.isStaffUsersLoaded() -> {
                showProgress()
                initUiView(0, "staff_contact_loaded")
                addObservableEventBus()
            }
            else -> {
                // Nothing is loaded yet, so the screen waits on bus events.
                showProgress()
                addObservableEventBus()
            }
        }

    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Only while the sheet is expanded does a press outside its visible area collapse it;
            // returning false keeps that press from reaching the views below.
            if (bottomSheetBehavior!= null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                val outRect = Rect()
                reviewBottomSheet?.getGlobalVisibleRect(outRect)

                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    return false
                }
            }
        }

        return super.dispatchTouchEvent(event)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow behaves the same as the back button.
        onBackPressed()
        return true
    }

    /**
     * The Timer thread fires once after delay milliseconds, cancels itself, then switches to the
     * UI thread. Every caller here passes 0, and names not listed below do nothing.
     */
    fun initUiView(delay: Long, eventName:String) {
        val timer = Timer()
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    runOnUiThread {
                        when (eventName) {
                            "staff_resident_contact_loaded" -> {
                                binding.etSearchQuery.requestFocus()
                            }
                            "resident_contact_loaded" -> {
                                binding.etSearchQuery.requestFocus()
                                hideProgress()
                            }
                            "staff_contact_loaded" -> {
                                binding.etSearchQuery.requestFocus()
                            }
                        }
                    }
                }
            },
            delay
        )
    }
    //endregion

    fun applySearchFilter(){
        // Every flag is cleared first, so the toggle below always sets the chosen one true. With
        // three properties and index 1 the result is false, true, false; with -1 all three are
        // true.
        properties.forEach {
            it.isSelected = false
        }
        if(selectedPropertyIndex!=-1){
            properties[selectedPropertyIndex].isSelected = !properties[selectedPropertyIndex].isSelected
        }else{
            properties.forEach {
                it.isSelected = true
            }
        }

        // Tab 1 has no unit sort: the option is hidden, and if it was chosen, the sort falls back
        // to A-to-Z.
        if(binding.vpPager.currentItem == 1){
            binding.layoutContactFilterBottomSheet.sortUnit.visibility = View.GONE
            if(binding.layoutContactFilterBottomSheet.sortUnit.isChecked){
                binding.layoutContactFilterBottomSheet.sortName.isChecked = true
                contactFilter = "CONTACT_FILTER_A_TO_Z"
            }
        }else{
            binding.layoutContactFilterBottomSheet.sortUnit.visibility = View.VISIBLE
        }
        // Reloads only the visible tab, using the sort key just settled.
        adapter.getFragment(binding.vpPager.currentItem).getContactsFromDB(false, contactFilter)

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful recognizer reply is handled, and only its first result is used.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            val result: ArrayList<String>? =
                data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (!result.isNullOrEmpty()) {
                val voiceSearchText = result[0]
                // setText already notifies the watcher; the direct search below runs too, even
                // while isClassLoadFirstTime would make the watcher skip it.
                binding.etSearchQuery.setText(result[0])
                try{
                    val residentFragment = adapter.getFragment(binding.vpPager.currentItem)
                    residentFragment.search(voiceSearchText)
                } catch (_: NullPointerException) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
