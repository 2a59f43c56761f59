/*
 * Wires a shared add-activity layout to one AddActivityRequest that the type and category pickers,
 * the unit field and addPhoto fill in as the user works. The init block sets the starting type and
 * the click handlers, and shows the category row only when isWithCategory is set. save checks the
 * required fields, copies the text fields and the stored property into the request, and posts it.
 * The host hears the result through Listener: onActivitySaved on success, onActivitySaveFailed
 * with a message on failure, and onPickPhoto when the photo row is tapped.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.widget.ArrayAdapter
import androidx.fragment.app.FragmentManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddNewActivityBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.AddActivityRequest
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.staff.addActivity.PickerCategoryFragment
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.visible
import com.google.gson.JsonObject
import retrofit2.Call
import java.io.IOException

/**
 * The add-activity form shared by the add screens and the tablet sheet: title, description, type
 * (PickerTypeFragment, 1 normal / 2 incident) and, for the action log, the category with the
 * unsafe-condition and corrective-action fields of category 4, a unit of the stored units and
 * photos (the host picks them and hands them to addPhoto). Save posts the entry to the category
 * of the list.
 */
class AddActivityForm(
    private val context: Context,
    private val binding: ActivityAddNewActivityBinding,
    private val fragmentManager: FragmentManager,
    private val serviceCategoryId: String,
    type: Int,
    private val isWithCategory: Boolean,
    private val listener: Listener,
    units: List<UnitModel> = emptyList()
) {

    /**
     * onPickPhoto has an empty default, so a host that does not override it gives a photo row that
     * does nothing.
     */
    interface Listener {
        fun onActivitySaved()
        fun onActivitySaveFailed(message: String)
        fun onPickPhoto() {}
    }

    /**
     * Any type outside 1..2 starts as normal; for example, 0 or 3 becomes 1.
     */
    private val request = AddActivityRequest().also { it.type = if (type in 1..2) type else 1 }

    init {
        binding.tvType.text = typeName(request.type)
        binding.llType.setOnClickListener { onTypeClick() }
        if (isWithCategory) {
            binding.llCategory.visible()
            binding.llCategory.setOnClickListener { onCategoryClick() }
        }
        binding.btnSave.setOnClickListener { save() }
        binding.llPhoto.setOnClickListener { listener.onPickPhoto() }
        // An empty units list leaves the unit field with no suggestions, and unitId stays unset.
        val numbers = units.map { it.unitNumber.orEmpty() }
        binding.etUnit.setAdapter(ArrayAdapter(context, R.layout.simple_list_item_1_black, numbers))
        // The chosen text is looked up in numbers rather than trusting the position, because a
        // filtered suggestion list can reorder the items; if two units share a number, the first
        // one wins.
        binding.etUnit.setOnItemClickListener { parent, _, position, _ ->
            request.unitId = units[numbers.indexOf(parent.getItemAtPosition(position) as String)].id
        }
    }

    /** Attaches the picked photo; a photo that cannot be read is left out. */
    fun addPhoto(uri: Uri?) {
        // A null uri, an unreadable stream, or an IOException or SecurityException all end here
        // with no photo added and nothing shown.
        val bytes = (try {
            uri?.let { context.contentResolver.openInputStream(it)?.use { input -> input.readBytes() } }
        } catch (e: IOException) {
            null
        } catch (e: SecurityException) {
            null
        }) ?: return
        // Each call appends, so every picked photo is sent; NO_WRAP keeps each encoded image on
        // one line.
        request.images.add(Base64.encodeToString(bytes, Base64.NO_WRAP))
        // Only the latest photo is previewed; bytes that cannot be decoded as an image are still
        // added to the request.
        binding.ivPhoto.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    private fun typeName(type: Int): String =
        context.getString(if (type == 2) R.string.activity_incident else R.string.common_normal)

    private fun onTypeClick() {
        val picker = PickerTypeFragment(request.type)
        picker.setListener(object : PickerTypeFragment.OnPickerTypeValueSetListener {
            override fun onSetValue(value: String, code: Int) {
                request.type = code
                binding.tvType.text = value
            }

            override fun onDismissFragment() {}
        })
        picker.show(fragmentManager, PickerTypeFragment.TAG)
    }

    private fun onCategoryClick() {
        // The picker's index is category minus 2, so category 4 opens at index 2; an unset
        // category (0) opens at 0.
        val picker = PickerCategoryFragment(if (request.category > 0) request.category - 2 else 0)
        picker.setListener(object : PickerCategoryFragment.FragmentListener {
            override fun onSetValue(value: String, index: Int) {
                // Categories are sent as the details screen reads them (2 property damage, 3
                // general liability, 4 employee sickness, 5 other); 4 asks for the unsafe
                // condition and the corrective action.
                request.category = index + 2
                binding.tvCategory.text = value
                if (request.category == 4) {
                    binding.etUnsafe.visible()
                    binding.etCorrective.visible()
                } else {
                    binding.etUnsafe.gone()
                    binding.etCorrective.gone()
                }
            }
        })
        picker.show(fragmentManager, PickerCategoryFragment::class.java.simpleName)
    }

    private fun save() {
        val title = binding.etTitle.text.toString().trim()
        val content = binding.etContent.text.toString().trim()
        // Category is only required when the row is shown; the unit, photos and unsafe-condition
        // fields are never checked.
        if (title.isEmpty() || content.isEmpty() || (isWithCategory && request.category == 0)) {
            listener.onActivitySaveFailed(context.getString(R.string.common_fill_all_fields))
            return
        }
        request.title = title
        request.content = content
        request.servicesCategoryId = serviceCategoryId
        // The property is read from the stored login data at the moment of saving.
        request.propertyId = DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE)).propertyId
        // The two extra fields are only read for category 4; for any other category they are not
        // set from their text boxes.
        if (request.category == 4) {
            request.unsafeCondition = binding.etUnsafe.text.toString().trim()
            request.correctiveAction = binding.etCorrective.text.toString().trim()
        }
        // Disabled until either callback runs, so a second tap cannot post the same entry twice.
        binding.btnSave.isEnabled = false
        binding.progress.visible()
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().addActivity(request), object : OnCallbackListener<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                binding.progress.gone()
                binding.btnSave.isEnabled = true
                listener.onActivitySaved()
            }

            override fun onFailure(call: Call<JsonObject>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                binding.progress.gone()
                binding.btnSave.isEnabled = true
                listener.onActivitySaveFailed(errorModel?.msg ?: context.getString(R.string.common_error))
            }
        })
    }
}
