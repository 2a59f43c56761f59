/*
 * Builds the support screen from a view binding and chooses which mobile-access rows to show from
 * a stored feature record and the user's role and property flags. Each row's tap goes through
 * onClick, which opens the support flow, a web page, or an action on the shared IntegrationHelper
 * singleton. Before any integration action, updateIntegrationHelperComponent runs so the singleton
 * holds the current app, activity and data helpers. On resume, a screen-view event is sent with a
 * name that depends on whether the user is a resident or staff.
 */
package com.garlero.riseliving.ui.common.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.FragmentSupportBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible

class SupportFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView; because it is lateinit, reading it earlier throws.
     */
    lateinit var binding: FragmentSupportBinding

    companion object {
        fun newInstance(args: Bundle): SupportFragment = SupportFragment().apply {
            arguments = args
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentSupportBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Sets FLAG_SECURE on the host activity's window as this fragment is destroyed; if activity is
     * already null, nothing is set.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    override fun onResume() {
        super.onResume()
        if (getDataManager().isResident()) {
            sendFirebaseAnalyticsScreenView(getAnalyticsNames().residentMyProfileSupport)

        } else {
            sendFirebaseAnalyticsScreenView(getAnalyticsNames().staffMyProfileSupport)

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this feature record, all three mobile-access rows stay hidden whatever the role.
        val mobKey = getDbHelper().getFeatureBySlugFromDB("mob_access_key")

        if (mobKey != null) {
             // The == true check treats a null flag as false. Staff pass true into the property
             // check and residents pass false. For example, a resident who opted into mobile
             // access gets the reset row, and the lock-feedback row also needs an OpenPath
             // property and a registered OpenPath user.
             if ((getDataManager().isResident() && getDataManager().isUserWantsUseMobileAccess() == true)
                || getDbHelper().isStaffIntegrationEnabledProperty(!getDataManager().isResident())
            ) {
                 visible(binding.clResetMobileAccess)
                 setVisible(binding.clSendLockFeedback, getDataManager().isResident() && getDbHelper().isOpenPathProperty()  && getDataManager().isOpenPathUserRegistered() == true)
                 // Dallanex log export needs a resident on a Dallanex property with a non-empty user
                 // GUID.
                 setVisible(binding.clExportDallanexLogs, getDataManager().isResident() && getDbHelper().isDallanexProperty()  && !getDataManager().getDallanexUserGUID().isNullOrEmpty())
            } else {
                 gone(binding.clResetMobileAccess)
                 gone(binding.clSendLockFeedback)
                 gone(binding.clExportDallanexLogs)
            }
        } else {
             gone(binding.clResetMobileAccess)
             gone(binding.clSendLockFeedback)
             gone(binding.clExportDallanexLogs)
        }

        binding.ivBack.setOnClickListener(this)
        binding.tvGetSupport.setOnClickListener(this)
        binding.tvSubmitYourIdea.setOnClickListener(this)
        binding.tvResetMobileAccess.setOnClickListener(this)
        binding.tvSendLockFeedback.setOnClickListener(this)
        binding.tvExportDallanexLogs.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unmatched id falls through with no action.
        when (v?.id) {

            binding.ivBack.id -> {
                activity?.onBackPressed()
            }

            binding.tvGetSupport.id -> {
                // The context is null once the fragment is detached, so the tap is ignored then.
                context?.let {
                    BaseUtil.startRiseSupport(
                            it,
                            getDataManager(),
                            false,
                            getDbHelper(),
                    )
                }

            }

            binding.tvSubmitYourIdea.id -> {
                context?.let {
                    BaseUtil.showWebPage("https://support.example/hc/en-us/requests/new",it)
                }
            }


            binding.tvResetMobileAccess.id -> {
                // The local copy lets the smart cast to BaseActivity hold; with any other host
                // these taps do nothing.
                val activity = activity
                if(activity is BaseActivity) {
                    activity.let {
                        // Must run before the helper call so the singleton has this activity link
                        // and the fragment's data helpers.
                        updateIntegrationHelperComponent()
                        IntegrationHelper.getInstance(it.applicationContext).showResetMobileAccessOption()
                    }
                }
            }

            binding.tvSendLockFeedback.id -> {
                val activity = activity
                if(activity is BaseActivity) {
                    activity.let {
                        updateIntegrationHelperComponent()
                        IntegrationHelper.getInstance(it.applicationContext).sendLockFeedback()
                    }
                }
            }

            binding.tvExportDallanexLogs.id -> {
                val activity = activity
                if(activity is BaseActivity) {
                    activity.let {
                        updateIntegrationHelperComponent()
                        IntegrationHelper.getInstance(it.applicationContext).exportDallanexLogs()
                    }
                }
            }
        }
    }


    /**
     * Obtains the IntegrationHelper instance by application context and gives it the App, this
     * activity, and the fragment's db helper and data manager, in that order. The application is
     * cast to App, which throws for any other class. Nothing happens when the host is not a
     * BaseActivity.
     */
    fun updateIntegrationHelperComponent() {
        val activity: BaseActivity? =
            if (activity is BaseActivity) activity as BaseActivity else null
        activity?.let {
            IntegrationHelper.getInstance(it.applicationContext).apply {
                initApp(it.application as App)
                updateActivityLink(it)
                initDataHelper(getDbHelper(), getDataManager())
            }
        }

    }


}
