/*
 * Shows the resident's saved payment cards and lets them pick one to return to the caller, mark
 * one as default, edit it, delete it or add a new one. Cards are loaded through
 * BankAccountViewModel into cardList, which CardsAdapter renders and which the default and delete
 * callbacks change in place before notifying the adapter. The provider is chosen by
 * dataManager.cardPaymentSource: 3 takes the Adyen path, and any other value, including null,
 * takes the Stripe path. Adding or editing a Stripe card needs the Stripe payment configuration
 * first; when it is missing, the public key is fetched and the observer in onCreate launches the
 * pending intent. Any RESULT_OK from a launched screen reloads the list.
 */
package com.garlero.riseliving.ui.resident.rent.cards

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.R
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.ActivityCardsListBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.DefaultPaymentCardRequest
import com.garlero.riseliving.models.resident.payments.DeleteCardResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.cards.addCard.AddCardActivity
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.presentation.AddCardAdyenActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.resident.rent.viewModel.StripeViewModel
import com.garlero.riseliving.utils.ApplicationConstants
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import retrofit2.Call
import timber.log.Timber

class CardsListActivity : BaseActivity() {

    private lateinit var binding: ActivityCardsListBinding
    private var adapter: CardsAdapter? = null
    private var bankAccountViewModel: BankAccountViewModel? = null
    private var resIntent: Intent? = null
    /**
     * Pending add or edit intent, kept so the Stripe key observer can launch it once the key
     * arrives; each add or edit click overwrites it.
     */
    private var addCardActivityIntent: Intent? = null
    /**
     * Backing list handed to CardsAdapter, so every change here must be followed by an adapter
     * notify call.
     */
    private val cardList = ArrayList<SavedCard>()
    private val stripeViewModel : StripeViewModel by viewModels()

    private fun initAdapter() {
        // The "isChoice" extra defaults to false when the caller does not send it.
        adapter = CardsAdapter(cardList, this, intent.getBooleanExtra("isChoice", false))
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter?.setListener(object : CardsAdapter.CardsAdapterListener {
            override fun onClickItem(position: Int) {
                if (position >= 0 && position < cardList.size) {
                    Timber.d("onClickItem")
                    resIntent = Intent()
                    val cardPaymentSource = dataManager.cardPaymentSource
                    // A cardPaymentSource of null or 1 returns stripeCardId, while 3 returns
                    // adyenCardId under the same "cardId" key.
                    if (cardPaymentSource == null || cardPaymentSource != 3) {
                        // Stripe
                        resIntent?.putExtra("cardId", cardList[position].stripeCardId)
                    } else {
                        // Adyen
                        resIntent?.putExtra("cardId", cardList[position].adyenCardId)
                    }
                    // For example, type "Visa" and lastFour "4242" give "Visa 4242".
                    resIntent?.putExtra("CARD_NAME", cardList[position].type + " " + cardList[position].lastFour)

                    setResult(RESULT_OK, resIntent)
                    finish()
                }
            }

            override fun onClickDefault(position: Int) {
                showProgress()
                val defaultPaymentCardRequest = DefaultPaymentCardRequest()
                // Only the card's id is sent, with sourceType fixed to "card".
                defaultPaymentCardRequest.sourceId = cardList[position].id
                defaultPaymentCardRequest.sourceType = "card"
                val call: Call<DeleteCardResponse?> = App.serverResidentAPI.setDefaultPaymentSource(
                    dataManager.propertyId,
                    dataManager.userId,
                    defaultPaymentCardRequest
                )
                ApiHelper.enqueueWithRetry(call, object  : OnCallbackListener<DeleteCardResponse?> {
                    override fun onResponse(response: DeleteCardResponse?) {
                        // On code 200 the flags are rewritten locally instead of reloading: every
                        // card is cleared, then the tapped one is set, so exactly one row shows as
                        // default.
                        if (response != null && response.code == 200) {
                            adapter?.resetViewHolder()
                            cardList.forEach { it.isDefaultPayment = false }
                            cardList[position].isDefaultPayment = true
                            adapter?.notifyDataSetChanged()
                        } else if (response != null) {
                            // A non-200 response without err shows nothing, but the progress
                            // indicator is still hidden below.
                            response.err?.let {
                                val title = getString(R.string.common_alert)
                                showDialogAlert(it, title)
                            }
                        }
                        hideProgress()
                    }

                    override fun onFailure(call: Call<DeleteCardResponse?>?, t: ErrorModel?, isRetryOption: Boolean) {
                        displayErrorFromErrorModel(t)
                        hideProgress()
                    }

                })
            }

            override fun onClickEdit(position: Int) {
                val cardPaymentSource = dataManager.cardPaymentSource
                // Adyen cards cannot be edited here; only a snackbar is shown.
                if (cardPaymentSource != null && cardPaymentSource == 3) {
                    // Adyen
                    showSnackBarMessage(resources.getString(R.string.payments_edit_card_not_available))
                } else {
                    // Stripe
                    if (position >= 0 && position < cardList.size) {
                        // The card is written to the local DB before the editor opens, because the
                        // editor receives only the card id.
                        dbHelper.saveObjectToDBAsync(cardList[position])
                        addCardActivityIntent = Intent(this@CardsListActivity, AddCardActivity::class.java)
                        addCardActivityIntent?.putExtra("cardId", cardList[position].id)
                        if(stripeViewModel.isPaymentConfigurationInitialized(applicationContext)){

                            addCardActivityIntent?.let { resultLauncher.launch(it) }
                        }else{
                            // get stripe public key
                            stripeViewModel.getStripePublicKey()
                        }


                    }
                }
            }

            override fun onClickDelete(position: Int) {
                // The confirm action is built now, so it captures this card's id and position at
                // the moment of the click.
                showDeleteDialog(
                    resources.getString(R.string.common_alert), resources.getString(
                        R.string.payment_delete_card_confirmation
                    ), deleteConfirmationAction(this@CardsListActivity, cardList[position].id, position)
                )
            }
        })
        binding.rvData.adapter = adapter
        binding.rvData.layoutManager = layoutManager
        binding.rvData.isNestedScrollingEnabled = false
    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts,
     * which the Activity Result API requires. There are no request codes, so RESULT_OK from either
     * the add screen or the edit screen triggers the same reload.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                showProgress()
                onContentLoadStart()
            } else {
                Timber.d("CardsListActivity - resultLauncher - Not able to pick contact")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCardsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bankAccountViewModel = ViewModelProvider(this)[BankAccountViewModel::class.java]
        initUi()
        // The adapter must exist before loading starts; otherwise the adapter?. notify calls in
        // onContentLoadStart are skipped.
        initAdapter()
        showProgress()
        onContentLoadStart()
        // The observer launches whichever addCardActivityIntent was set last, so the same key
        // response serves both add and edit. It launches only when the response carries data.
        stripeViewModel.stripePublicKeyLiveData.observe(this) { result ->
            when (result) {
                is Result.Loading -> {
                    showProgress()
                }
                is Result.Success -> {
                    hideProgress()
                    if (result.data.data != null) {
                        addCardActivityIntent?.let { resultLauncher.launch(it) }
                    }
                }
                is Result.Failure -> {
                    hideProgress()
                    displayErrorSnackBar(result.exception.message)
                }
            }
        }
    }

    override fun initUi() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The pending intent is overwritten even on the Adyen path, so a later Stripe key result
        // would open AddCardActivity.
        binding.btnAddNewEntry.setOnClickListener { addCardActivityIntent = Intent(this@CardsListActivity,
            AddCardActivity::class.java)
            if (dataManager.cardPaymentSource == 3) {
                // Adyen: its card form needs no Stripe key
                resultLauncher.launch(Intent(this@CardsListActivity, AddCardAdyenActivity::class.java))
                return@setOnClickListener
            }
            if(stripeViewModel.isPaymentConfigurationInitialized(applicationContext)){
                addCardActivityIntent?.let { resultLauncher.launch(it) }
            }else{
                // get stripe public key
                stripeViewModel.getStripePublicKey()
            }
        }
        binding.progressBar.invisible()
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // A non-empty errorMessage takes priority. Otherwise a non-null savedCards replaces the
        // list, and a null savedCards leaves the list and the empty-state view unchanged.
        bankAccountViewModel?.getBankAccountList(dataManager.cardPaymentSource)?.observe(this) {
            hideProgress()
            if (!it.errorMessage.isNullOrEmpty()) {
                showSnackBarWithAction(it.errorMessage)
            } else {
                val savedCards = it.data?.savedCards
                savedCards?.let {
                    // Clearing and notifying first keeps the adapter in step before each row is
                    // inserted one by one.
                    cardList.clear()
                    adapter?.notifyDataSetChanged()
                    for (resultRow in it) {
                        // The == false check skips rows whose isDeleted is true or null.
                        if (resultRow.isDeleted == false) {
                            cardList.add(resultRow)
                            adapter?.notifyItemInserted(cardList.size - 1)
                        }
                    }

                    binding.progressBar.invisible()
                    // The empty-state text is driven by the filtered list, so a server list of
                    // only deleted cards still shows "no results".
                    if (cardList.isEmpty()) {
                        binding.tvNoResults.visible()
                    } else {
                        binding.tvNoResults.gone()
                    }
                }
            }
        }
    }

    /**
     * The position is captured when the dialog is built; after the server confirms the delete the
     * row is looked up again by cardId.
     */
    private fun deleteConfirmationAction(activity: CardsListActivity, cardId: String?, position: Int): () -> Unit = {
        activity.showProgress()
        val call: Call<DeleteCardResponse?> = App.serverResidentAPI.deleteCard(
                dataManager.propertyId, dataManager.userId, cardId
            )
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<DeleteCardResponse?> {
            override fun onResponse(response: DeleteCardResponse?) {
                if (response != null && response.code == 200) {
                    adapter?.resetViewHolder()
                    // If the card is no longer in the list, the index is -1 and nothing is removed
                    // locally.
                    val index = cardList.indexOfFirst { it.id == cardId }
                    if (index >= 0) {
                        cardList.removeAt(index)
                        adapter?.notifyItemRemoved(index)
                        // For example, deleting index 1 from 5 cards leaves 4, so rows 1 to 3 are
                        // rebound with their shifted positions.
                        adapter?.notifyItemRangeChanged(index, cardList.size - index)
                    }
                    response.let {
                      // The server message goes through showDialogAlert, whose OK action can close
                      // the screen.
                      it.message?.let { message ->
                          showDialogAlert(message, getString(R.string.common_alert))
                      }
                    }
                    // The list is reloaded from the server even after the local removal. The
                    // empty-state text is updated from the local list right away, before that
                    // reload returns.
                    onContentLoadStart()
                    binding.tvNoResults.setVisible(cardList.isEmpty())
                } else {
                    response?.let{
                        it.err?.let{ err ->
                            showDialogAlert( err, getString(R.string.common_alert)
                            )
                        }
                    }
                }
                hideProgress()
            }

            // Any network failure leaves the list untouched and only reports the error.
            override fun onFailure(call: Call<DeleteCardResponse?>?, t: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("Throwable ${t?.msg}")
                displayErrorFromErrorModel(t)
                hideProgress()
            }
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen view is sent on every resume, including returns from the add and
        // edit screens.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentCardsList)
    }

    /**
     * The activity finishes only when alertText is non-null and lacks LABEL_NOT_ENABLED. A null
     * text makes contains yield null, which is not == false, so the screen stays open.
     */
    private fun showDialogAlertAction(alertText: String?, activity: CardsListActivity): () -> Unit = {
        if (alertText?.contains(ApplicationConstants.LABEL_NOT_ENABLED) == false) {
            activity.finish()
        }
    }

    /**
     * Every alert on this screen goes through here, so the default and delete error messages and
     * the delete success message can all close the activity once OK is pressed.
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        Utils.showAlertDialog(
            this, title, alertText.toString(),
            resources.getString(R.string.common_ok), null, showDialogAlertAction(alertText, this), null, false, false
        )
    }
}
