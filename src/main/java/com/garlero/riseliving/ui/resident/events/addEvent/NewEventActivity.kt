/*
 * Builds an event form that starts empty or is filled from an event passed as JSON, collects
 * title, text, dates, repeat rule, weekdays, pictures and audience, and sends the result through
 * the view model. onCreate parses the extra before initUi, which wires the views and only then
 * fills the form, so the picker controller, weekday list and photo adapter exist before fillForm
 * writes into them. Repeat state lives in the activity's public fields; the picker callbacks write
 * them and updateRepeatViews redraws from them. saveEvent validates, builds an EventItem and
 * observes the answer, and onEventSaved finishes at once with a result or, for an edit with a
 * message, two seconds later.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNewEventBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.list.model.EventImage
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.welcome.TargetClickListener
import com.garlero.riseliving.ui.common.welcome.WelcomeClickHandler
import com.garlero.riseliving.ui.common.welcome.WelcomeClickListener
import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerRepeatFragment
import com.garlero.riseliving.ui.resident.events.addEvent.viewModel.AddEditEventViewModel
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible
import com.google.gson.Gson
import java.util.Calendar
import java.util.TimeZone

/** The day as the form's date pickers write it. */
private const val PICKER_DAY = "EEE MMM d, yyyy"

/**
 * Form that creates an event, or edits the one given as JSON in the "event_data" extra. On success
 * the result carries the event's "service_id".
 */
class NewEventActivity : BaseActivity() {

    lateinit var binding: ActivityNewEventBinding
    private val addEditEventViewModel: AddEditEventViewModel by viewModels()

    var timeDatePickerController: TimeDatePickerController? = null
    /**
     * Set only when the screen was opened with an event to edit; its id later decides between
     * update and create.
     */
    private var editEvent: EventItem? = null

    /** 1 never, 2 daily, 3 weekly, 4 every two weeks, 5 monthly, 6 custom. */
    var repeatType = 1
    /** Unit of a custom repeat: 1 days, 2 weeks, 3 months. */
    var customRepeatType = 1
    /**
     * One interval count per custom unit; only the count matching customRepeatType is shown or
     * saved, so switching the unit keeps the others, e.g. 3 days stays while weeks are chosen.
     */
    var repeatingDays = 1
    var repeatingWeeks = 1
    var repeatingMonth = 1

    /**
     * Seven entries, Sunday to Saturday, with dayOfWeek holding the Calendar constant 1..7; the
     * grid adapter reads this same list, so a change to an item's state shows on the grid's next
     * redraw.
     */
    val dayListWeek = ArrayList<WeekDayItem>()
    var weekDaysAdapter: WeekDaysAdapter? = null

    /**
     * Ids of the residents the event is limited to, handed to the resident picker in the "list"
     * extra as its starting selection.
     */
    val allowedResidentsIdList = ArrayList<String>()
    /**
     * URL strings of every picture picked or loaded, in the order added; entries are only ever
     * appended here.
     */
    val selectedPhotoProfileItem = ArrayList<String>()
    /**
     * Image models sent with the event; entries flagged isDeleted are hidden from the photo row
     * and from delete lookups but are still sent on save.
     */
    val eventImageList = ArrayList<EventImage>()
    var adapterPhoto: RecyclerView.Adapter<*>? = null

    private val allowedResidentsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), NewEventActivityResultCallback(this))

    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            selectedPhotoProfileItem.add(uri.toString())
            // isProfile is computed before the add, so the new picture becomes the profile one
            // only when no shown picture already is; e.g. the first pick on an empty list is the
            // profile, the second is not.
            eventImageList.add(EventImage().apply { url = uri.toString(); isProfile = eventImageList.none { it.isProfile && !it.isDeleted } })
            adapterPhoto?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewEventBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Parsed before initUi because initUi ends by filling the form from it; with no extra the
        // form stays empty and the save creates a new event.
        editEvent = intent.getStringExtra("event_data")?.let { Gson().fromJson(it, EventItem::class.java) }
        initUi()
    }

    override fun initUi() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        timeDatePickerController = TimeDatePickerController(this, this, binding)

        // shortWeekdays is indexed by the Calendar day constants, SUNDAY 1 to SATURDAY 7 with
        // index 0 unused, so each item gets its name and the number later saved in repeatDays.
        val shortDays = java.text.DateFormatSymbols.getInstance().shortWeekdays
        for (day in Calendar.SUNDAY..Calendar.SATURDAY) dayListWeek.add(WeekDayItem(shortDays[day], day))
        weekDaysAdapter = WeekDaysAdapter(dayListWeek)
        binding.gvWeekDays.adapter = weekDaysAdapter
        binding.gvWeekDays.onItemClickListener = NewEventItemClickListener(this, 0)

        adapterPhoto = PhotoAdapter()
        binding.rvPhotos.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvPhotos.adapter = adapterPhoto

        binding.tvStartDate.setOnClickListener { timeDatePickerController?.setStartDateTimePicker() }
        binding.tvEndDate.setOnClickListener(NewEventClickListener(this, 0))
        binding.tvRepeat.setOnClickListener(TargetClickListener(this, 4))
        binding.tvRepeatEndDate.setOnClickListener(WelcomeClickHandler(this, 2))
        binding.tvCustomRepeatType.setOnClickListener {
            PickerRepeatFragment(customRepeatType, true, NewEventShowPickerRepeatFragment(this, true))
                .show(supportFragmentManager, "PickerRepeatFragment")
        }
        binding.tvCustomRepeatEvery.setOnClickListener(WelcomeClickListener(this, 3))
        binding.ivAddPhoto.setOnClickListener(com.garlero.riseliving.AppRaterOnClickListener2(this, 2))
        binding.layoutMakePostVisible.rbEveryone.setOnClickListener(EventClickListener(this, 0))
        binding.layoutMakePostVisible.rbSpecificResident.setOnClickListener {
            val intent = Intent(this, AllowedResidentsActivity::class.java)
            // The answer comes back through the result callback registered with
            // allowedResidentsLauncher.
            intent.putStringArrayListExtra("list", allowedResidentsIdList)
            allowedResidentsLauncher.launch(intent)
        }
        binding.btnSave.setOnClickListener { saveEvent() }

        // Filled only after the controller, weekday list and photo adapter exist, since fillForm
        // writes into all three; updateRepeatViews then runs in both cases so the repeat rows
        // match the loaded or default repeatType.
        editEvent?.let { fillForm(it) }
        updateRepeatViews()
    }

    private fun fillForm(event: EventItem) {
        binding.toolbar.title = event.title
        binding.etTitle.setText(event.title)
        binding.etDescription.setText(event.description)
        binding.etLocation.setText(event.location)
        binding.etQuestion.setText(event.question)
        binding.switchAllDayEvent.isChecked = event.isAllDay
        timeDatePickerController?.apply {
            // Shown as the pickers write them: the day, and the time in the property's zone; the repeat end in the device's.
            if (event.isAllDay) {
                startDateServerAllDay = event.startDate.orEmpty(); endtDateServerAllDay = event.endDate.orEmpty()
                startDateViewAllDay = TimeUtil.getDateByFormat(PICKER_DAY, event.startDate, null); endtDateViewAllDay = TimeUtil.getDateByFormat(PICKER_DAY, event.endDate, null)
            } else {
                startDateServer = event.startDate.orEmpty(); endtDateServer = event.endDate.orEmpty()
                startDateView = TimeUtil.getDateByFormat("$PICKER_DAY  hh:mm a", event.startDate, null); endtDateView = TimeUtil.getDateByFormat("$PICKER_DAY  hh:mm a", event.endDate, null)
            }
            repeatEndDateServer = event.repeatEndDate.orEmpty()
            binding.tvStartDate.text = if (event.isAllDay) startDateViewAllDay else startDateView
            binding.tvEndDate.text = if (event.isAllDay) endtDateViewAllDay else endtDateView
        }
        binding.tvRepeatEndDate.text = TimeUtil.convertFormatToFormatWithTimezone(outputFormat = PICKER_DAY, date = event.repeatEndDate, targetTimeZone = TimeZone.getDefault())
        repeatType = event.repeatType
        customRepeatType = event.customRepeatType
        // The one saved interval goes to the counter of its unit; any unit other than 1 or 2
        // counts as months, the same choice saveEvent and updateRepeatViews make.
        when (customRepeatType) {
            1 -> repeatingDays = event.repeatInterval
            2 -> repeatingWeeks = event.repeatInterval
            else -> repeatingMonth = event.repeatInterval
        }
        // repeatDays is a comma list of Calendar day numbers; e.g. "2, 4" marks Monday and
        // Wednesday, pieces that are not numbers are dropped, and a null value leaves every day
        // unchosen.
        val days = event.repeatDays?.split(",")?.mapNotNull { it.trim().toIntOrNull() }.orEmpty()
        dayListWeek.forEach { it.state = it.dayOfWeek in days }
        // Loaded pictures go into both lists, so a later save sends them back together with any
        // new ones.
        eventImageList.addAll(event.images)
        event.images.forEach { selectedPhotoProfileItem.add(it.url.orEmpty()) }
        adapterPhoto?.notifyDataSetChanged()
    }

    fun repeatLabels() = listOf(
        getString(R.string.common_never), getString(R.string.common_daily), getString(R.string.common_weekly),
        getString(R.string.event_every_2_weeks), getString(R.string.common_monthly), getString(R.string.common_custom)
    )

    fun customRepeatLabels() = listOf(getString(R.string.common_day), getString(R.string.common_week), getString(R.string.common_month))

    /** Shows the rows that belong to the chosen repeat: weekdays for weekly, the unit and interval for custom. */
    fun updateRepeatViews() {
        // Labels follow the repeatType numbering, so type 3 reads the third label; a value outside
        // 1..6 sets a null text.
        binding.tvRepeat.text = repeatLabels().getOrNull(repeatType - 1)
        if (repeatType > 1) binding.tvRepeatEndDate.visible() else binding.tvRepeatEndDate.gone()
        // Weekdays are offered for weekly, every two weeks, and a custom repeat counted in weeks.
        if (repeatType == 3 || repeatType == 4 || (repeatType == 6 && customRepeatType == 2)) binding.gvWeekDays.visible() else binding.gvWeekDays.gone()
        if (repeatType == 6) {
            binding.clCustomRepeat.visible()
            binding.tvCustomRepeatType.text = customRepeatLabels().getOrNull(customRepeatType - 1)
            // Shows the counter of the current unit; e.g. unit 2 with repeatingWeeks 3 formats the
            // weeks plural for 3.
            val count = when (customRepeatType) { 1 -> repeatingDays; 2 -> repeatingWeeks; else -> repeatingMonth }
            val plural = when (customRepeatType) { 1 -> R.plurals.common_days_count; 2 -> R.plurals.common_week_count; else -> R.plurals.common_months_count }
            binding.tvCustomRepeatEvery.text = resources.getQuantityString(plural, count, count)
        } else binding.clCustomRepeat.gone()
    }

    /** Shows how many residents the event is limited to. */
    fun addUserContact(count: Int) {
        binding.layoutMakePostVisible.tvSelectedResidents.text = resources.getQuantityString(R.plurals.event_selected_residents, count, count)
        // A count of 0 switches back to everyone; any positive count checks the specific-residents
        // option.
        binding.layoutMakePostVisible.rbSpecificResident.isChecked = count > 0
        binding.layoutMakePostVisible.rbEveryone.isChecked = count == 0
    }

    /** Offers the picture sources; the gallery is the one available here. */
    fun showDialogSourceImage() {
        AlertDialog.Builder(this)
            .setItems(arrayOf(getString(R.string.event_gallery))) { dialog, _ ->
                dialog.dismiss()
                pickImageLauncher.launch("image/*")
            }
            .setNegativeButton(R.string.common_cancel, NewEventDialogClickListener(0))
            .show()
    }

    private fun showAlertDialogDeleteImage(position: Int) {
        // The position counts only pictures not flagged deleted, as the photo row does; an
        // out-of-range position, including -1 from an unbound row, or a picture with no id shows
        // no dialog.
        val imageId = eventImageList.filter { !it.isDeleted }.getOrNull(position)?.id ?: return
        AlertDialog.Builder(this)
            .setMessage(R.string.common_delete_image)
            .setPositiveButton(R.string.common_delete, NewEventImageDeleteListener(this, position, imageId))
            .setNegativeButton(R.string.common_cancel, NewEventDialogClickListener(0))
            .show()
    }

    private fun saveEvent() {
        hideKeyboard()
        val title = binding.etTitle.text.toString().trim()
        val controller = timeDatePickerController ?: return
        val allDay = binding.switchAllDayEvent.isChecked
        val start = if (allDay) controller.startDateServerAllDay else controller.startDateServer
        val end = if (allDay) controller.endtDateServerAllDay else controller.endtDateServer
        // Checks run in this order and stop at the first failure, each with its own message:
        // title, both dates of the current all-day or timed mode, then the end against the start.
        if (title.isEmpty()) { displayErrorSnackBar(getString(R.string.event_title_required)); return }
        if (start.isEmpty() || end.isEmpty()) { displayErrorSnackBar(getString(R.string.event_dates_required)); return }
        controller.checkTimeLowerMaximum()
        if (!controller.isTimeValid) { displayErrorSnackBar(getString(R.string.common_end_start_same_date)); return }
        // Only the weekly and every-two-weeks presets require a chosen day; a custom repeat in
        // weeks is not checked here.
        if ((repeatType == 3 || repeatType == 4) && dayListWeek.none { it.state }) {
            displayErrorSnackBar(getString(R.string.event_weekday_required)); return
        }
        val event = EventItem().apply {
            // An empty id makes the view model create a new event; an edit keeps the loaded id, so
            // the same save updates it.
            id = editEvent?.id.orEmpty()
            this.title = title
            description = binding.etDescription.text.toString()
            location = binding.etLocation.text.toString()
            // A blank question is sent as null, as is an empty repeat end date.
            question = binding.etQuestion.text.toString().trim().ifEmpty { null }
            isAllDay = allDay
            startDate = start
            endDate = end
            repeatType = this@NewEventActivity.repeatType
            repeatEndDate = controller.repeatEndDateServer.ifEmpty { null }
            // Chosen days in grid order, Sunday first; e.g. Monday and Friday give "2,6", and no
            // chosen day gives an empty string. The repeat fields are sent whatever repeatType is.
            repeatDays = dayListWeek.filter { it.state }.joinToString(",") { it.dayOfWeek.toString() }
            customRepeatType = this@NewEventActivity.customRepeatType
            repeatInterval = when (this@NewEventActivity.customRepeatType) { 1 -> repeatingDays; 2 -> repeatingWeeks; else -> repeatingMonth }
            createdBy = dataManager.getUserId()
            images.addAll(eventImageList)
        }
        showProgress()
        // Each save observes a new LiveData from the view model, which it sets when this request
        // answers.
        addEditEventViewModel.saveEvent(event).observe(this) { onEventSaved(it) }
    }

    private fun onEventSaved(response: EventDetailResponse) {
        hideProgress()
        // On error the form stays open with its input, so the user can save again.
        if (!response.errorMessage.isNullOrEmpty()) { displayErrorSnackBar(response.errorMessage); return }
        response.eventData?.let { dbHelper.saveObjectToDBAsync(it) }
        // isEventEdit comes from the view model, set when the event had an id; an edit with a
        // message shows it, then after 2000 ms NewEventActivityRunnable sets the result with
        // is_edit and the message and finishes.
        if (response.isEventEdit == true && !response.message.isNullOrEmpty()) {
            showSnackBarMessage(response.message)
            binding.root.postDelayed(NewEventActivityRunnable(true, this, response.message), 2000L)
        } else {
            // Creates, and edits without a message, return at once with the event id, which is
            // null when the answer has no eventData.
            setResult(Activity.RESULT_OK, Intent().putExtra("service_id", response.eventData?.id))
            finish()
        }
    }

    /** The event's pictures in a row; a long press offers to delete one. */
    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Recomputed on each call, so the count, binding and delete dialog all index the same
         * filtered list.
         */
        private fun shown() = eventImageList.filter { !it.isDeleted }
        override fun getItemCount() = shown().size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Square cells of 80 dp; e.g. a density of 2.0 gives 160 px.
            val size = (80 * parent.resources.displayMetrics.density).toInt()
            val iv = ImageView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(size, size); scaleType = ImageView.ScaleType.CENTER_CROP }
            return object : RecyclerView.ViewHolder(iv) {}
        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val iv = holder.itemView as ImageView
            // An exception from parsing or loading the URL is caught, so a bad picture does not
            // end the bind.
            runCatching { iv.setImageURI(android.net.Uri.parse(shown()[position].url)) }
            // adapterPosition is read at press time rather than bind time, so it is current after
            // the list has changed.
            iv.setOnLongClickListener { showAlertDialogDeleteImage(holder.adapterPosition); true }
        }
    }
}
