package com.garlero.riseliving.ui.staff.activitiesList

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddNewActivityBinding
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * The add form of the activity log (phones): the list's category and starting type come as
 * IntentExtra values; a saved entry closes the screen and the list reloads on return.
 */
open class AddNewActivityActivity : BaseActivity(), AddActivityForm.Listener {

    lateinit var binding: ActivityAddNewActivityBinding
    var form: AddActivityForm? = null

    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { form?.addPhoto(it) }

    /** Whether the form asks for the incident category. */
    open val isWithCategory: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddNewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    override fun initUi() {
        binding.ivBack.setOnClickListener { finish() }
        form = AddActivityForm(
            this,
            binding,
            supportFragmentManager,
            intent.getStringExtra(IntentExtra.SERVICE_CATEGORY_ID) ?: AddNewActivitySettings.ACTIVITY_LOG_CATEGORY_ID,
            intent.getIntExtra(IntentExtra.TYPE, 1),
            isWithCategory,
            this,
            dbHelper.getObjectListByClass(UnitModel())?.filterIsInstance<UnitModel>() ?: emptyList()
        )
    }

    override fun onActivitySaved() {
        finish()
    }

    override fun onPickPhoto() {
        pickPhoto.launch("image/*")
    }

    override fun onActivitySaveFailed(message: String) {
        showDialogAlert(message, resources.getString(R.string.common_alert))
    }
}
