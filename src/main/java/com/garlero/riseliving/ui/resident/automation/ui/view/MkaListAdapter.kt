package com.garlero.riseliving.ui.resident.automation.ui.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BluboxItemBinding
import com.garlero.riseliving.ui.resident.automation.blubox.holder.BluboxViewHolder
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.ui.resident.automation.dallanex.holder.DallanexViewHolder
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.resident.automation.hid.view.HidViewHolder
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.openpath.holder.OpenPathViewHolder
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.resident.automation.salto.holder.SaltoViewHolder
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.holder.SaltoSvnViewHolder
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.resident.automation.schlage.holder.SchlageViewHolder
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.hid.origo.api.OrigoMobileKey

/**
 * The user's mobile keys, one card each: the BluBox card for a BluBox user, then a card for each lock system the
 * property uses (Salto, Salto SVN, OpenPath, Schlage, Dallanex, HID). Each card runs its own set-up in its view holder.
 */
class MkaListAdapter(
    private val activity: MkaListActivity,
    private val bluboxViewModel: BluboxViewModel?,
    private val mkaViewModel: MkaViewModel?,
    private val saltoViewModel: SaltoViewModel? = null,
    private val schlageViewModel: SchlageViewModel? = null,
    private val dallanexViewModel: DallanexViewModel? = null,
    private val hidViewModel: HidViewModel? = null,
    private val saltoSvnViewModel: SaltoSvnViewModel? = null,
    private val openPathViewModel: OpenPathViewModel? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** What the Dallanex card shows now; empty while no Dallanex card is listed. */
    var dallanexCurrentDisplayableStatus: String? = null

    private val keyTypes: List<Int> = ArrayList<Int>().apply {
        val dbHelper = activity.getDbHelper()
        if (dbHelper.isBluBoxUserAndProperty()) add(TYPE_BLUBOX)
        if (dbHelper.isSaltoProperty() && saltoViewModel != null) add(TYPE_SALTO)
        if (dbHelper.isSaltoSvnProperty() && saltoSvnViewModel != null) add(TYPE_SALTO_SVN)
        if (dbHelper.isOpenPathProperty() && openPathViewModel != null) add(TYPE_OPEN_PATH)
        if (dbHelper.isSchlageProperty() && schlageViewModel != null) add(TYPE_SCHLAGE)
        if (dbHelper.isDallanexProperty() && dallanexViewModel != null) add(TYPE_DALLANEX)
        if (dbHelper.isHidSubscriptionOrPerpetual() && hidViewModel != null && mkaViewModel != null) add(TYPE_HID)
    }

    override fun getItemCount(): Int = keyTypes.size

    override fun getItemViewType(position: Int): Int = keyTypes[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val fragmentManager = activity.supportFragmentManager
        return when (viewType) {
            TYPE_SALTO -> SaltoViewHolder(
                activity, inflater.inflate(R.layout.salto_item, parent, false), activity.dataManager,
                fragmentManager, saltoViewModel, mkaViewModel, activity
            )
            TYPE_SALTO_SVN -> SaltoSvnViewHolder(
                activity, inflater.inflate(R.layout.salto_svn_item, parent, false), fragmentManager,
                activity.dataManager, saltoSvnViewModel, mkaViewModel, activity
            )
            TYPE_OPEN_PATH -> OpenPathViewHolder(
                activity, inflater.inflate(R.layout.openpath_item, parent, false), activity.dataManager,
                fragmentManager, openPathViewModel, mkaViewModel, activity
            )
            TYPE_SCHLAGE -> SchlageViewHolder(
                activity, inflater.inflate(R.layout.schlage_item, parent, false), activity.dataManager,
                fragmentManager, schlageViewModel, mkaViewModel, activity
            )
            TYPE_DALLANEX -> DallanexViewHolder(
                activity, inflater.inflate(R.layout.dallanex_item, parent, false), activity.dataManager,
                dallanexViewModel!!, mkaViewModel, activity, fragmentManager
            )
            TYPE_HID -> HidViewHolder(
                activity, inflater.inflate(R.layout.hid_item, parent, false), activity.dataManager,
                hidViewModel!!, mkaViewModel!!, activity
            )
            else -> {
                val binding = BluboxItemBinding.inflate(inflater, parent, false)
                BluboxViewHolder(
                    activity, activity, binding.root, binding, activity.dataManager,
                    fragmentManager, bluboxViewModel, mkaViewModel, activity
                )
            }
        }
    }

    /** The key that the HID endpoint holds, shown on the HID card once fetched. */
    var hidKey: OrigoMobileKey? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? BluboxViewHolder)?.setKeyCardNumber(position)
        (holder as? HidViewHolder)?.setKeyCardNumber(position)
        hidKey?.let { (holder as? HidViewHolder)?.setHidKeyInformation(MobileAccessKey(origoMobileKey = it)) }
    }

    companion object {
        private const val TYPE_BLUBOX = 0
        private const val TYPE_SALTO = 1
        private const val TYPE_SCHLAGE = 2
        private const val TYPE_DALLANEX = 3
        private const val TYPE_HID = 4
        private const val TYPE_SALTO_SVN = 5
        private const val TYPE_OPEN_PATH = 6
    }
}
