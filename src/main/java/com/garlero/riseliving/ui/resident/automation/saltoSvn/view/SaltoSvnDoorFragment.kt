/*
 * Shows the user's Salto SVN doors in a recycler list and opens a door when its row is slid. The
 * door list and each open-door result arrive as LiveData from a view model shared with the
 * activity, observed against the view lifecycle. If either response carries the action
 * "salto_svn_user_register", the fragment clears the user flag in dataManager, stops the Salto
 * process and posts "REGISTER_REQUIRED" to the shared state LiveData. onViewCreated turns off item
 * animations and then calls onContentLoadStart from the base class.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.databinding.FragmentSaltoSvnDoorListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.DoorSlideListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class SaltoSvnDoorFragment : BaseFragmentWithScrollRecyclerView() {
    companion object {
        fun newInstance() = SaltoSvnDoorFragment()
    }

    private var binding : FragmentSaltoSvnDoorListBinding? = null

    // Variable for view model
    private val saltoSvnViewModel : SaltoSvnViewModel by activityViewModels()

    /**
     * The adapter receives this same list object, so setDoorList changes its contents in place and
     * then notifies the adapter.
     */
    private val saltoSvnDoorList = ArrayList<SaltoSvnDoor>()

    override fun getDataListSize() = saltoSvnDoorList.size

    override fun initAdapter() {
        this.context?.let { ctx ->
            recyclerViewAdapter = SaltoSvnDoorAdapter(ctx, dataManager, saltoSvnDoorList, object : DoorSlideListener {
                override fun onDoorSlide(saltoSvnDoor: SaltoSvnDoor) {
                    saltoSvnViewModel?.let {
                        // Each slide adds a new observer for that door's guid, and that observer
                        // stays attached until the view lifecycle ends.
                        it.observeOnSaltoSvnOpenDoor(saltoSvnDoor.guid)?.observe(viewLifecycleOwner) { doorResponse ->
                            displayError(doorResponse?.msg)
                            // A register action means enrolment is needed again, so local state is
                            // reset instead of treating the reply as a success.
                            if (doorResponse?.action == "salto_svn_user_register"){
                                dataManager.isSaltoSvnUser = false
                                SaltoSvnHelper.getInstance(ctx.applicationContext).stopSaltoProcess()
                                saltoSvnViewModel?.mutableSaltoStateLiveData?.postValue("REGISTER_REQUIRED")
                            }
                        }
                    }
                }
            })
        }
    }

    override fun getLayoutManager() = WrapContentLinearLayoutManager(context)

    override fun isLoadMoreInProgress() = true

    override fun getListData(page : Int) {
        saltoSvnViewModel?.observeOnSaltoSvnDoorList()?.observe(viewLifecycleOwner) {response ->
            displayError(response?.msg)
            if (response?.action == "salto_svn_user_register"){
                dataManager.isSaltoSvnUser = false
                context?.applicationContext?.let { SaltoSvnHelper.getInstance(it).stopSaltoProcess() }
                saltoSvnViewModel?.mutableSaltoStateLiveData?.postValue("REGISTER_REQUIRED")
            } else {
                // Reached only when the action is not the register one, including when the
                // response is null, which then passes null here.
                setDoorList(response?.data)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding =  FragmentSaltoSvnDoorListBinding.inflate(inflater,container,false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Zero durations make rows appear, move and disappear at once when the whole list is
        // replaced.
        binding?.rvData?.itemAnimator?.removeDuration = 0
        binding?.rvData?.itemAnimator?.addDuration = 0
        binding?.rvData?.itemAnimator?.moveDuration = 0
        onContentLoadStart()
    }

    fun setDoorList(doorList: ArrayList<SaltoSvnDoor>?) {
        // With null or empty data, only the background is hidden; the old items remain in
        // saltoSvnDoorList.
        if (doorList.isNullOrEmpty()){
            binding?.clBackground?.gone()
        }else {
            binding?.clBackground?.visible()
            // Clearing before adding replaces the contents, so 3 new doors arriving after 5 old
            // ones give 3 rows, not 8.
            saltoSvnDoorList.clear()
            saltoSvnDoorList.addAll(doorList)
            recyclerViewAdapter?.notifyDataSetChanged()
        }
    }
}
