/*
 * Keeps the resident's product cart on the server in step with the screens that show it. Adding a
 * product fetches the current cart, merges the new quantity into a fresh list, and sends that
 * whole list through updateCart, whose success callback reports the list size to
 * AddProductListener. Counting fetches the same cart, or reads a stored count from DataManager,
 * sums the quantities and passes the total to setProductCartCount. setProductCartCount toggles the
 * badge and cart views and wires the click handler, depending on which activity hosts them. No
 * cart state is kept in this class, and every change sends the full product list.
 */
package com.garlero.riseliving.ui.resident.concierge.cartManagement

import android.content.Intent
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.OrderHistoryItem
import com.garlero.riseliving.models.resident.concierge.OrderHistoryResponse
import com.garlero.riseliving.models.resident.concierge.ProductInCart
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.home.view.ConciergeHomeFragment
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.CartActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails.ProductDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.util.data.DataManager
import io.realm.RealmList
import okhttp3.ResponseBody
import retrofit2.Call
import timber.log.Timber

/*
* This class contains all functions related to the products cart.
* */
class CartManager(val context: BaseActivity, val dataManager: DataManager) {

    /*
    * This function adds the selected product to the cart, or updates the quantity,
    * if a product is in cart already.
    * */
    fun addProductToCart(
        productInCart: ProductInCart,
        listener: AddProductListener
    ) {
        // Holds the merged cart. It is filled only inside the response callback, so it must not be
        // read before that callback runs.
        val arrayList = ArrayList<ProductInCart>()
        val call = getProductsApiCall()
        ApiHelper.enqueueWithRetry(call,
            object : OnCallbackListener<OrderHistoryResponse> {
                // Failures are ignored, so neither updateCart nor the listener runs and the caller
                // gets no callback.
                override fun onFailure(call: Call<OrderHistoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {}

                override fun onResponse(callbackResponse: OrderHistoryResponse?) {
                    var isInList = false
                    val resultProducts: RealmList<OrderHistoryItem>? = callbackResponse?.result
                    // A missing or empty result counts as an empty cart, so only the new product
                    // is sent.
                    if (resultProducts != null && resultProducts.isNotEmpty()) {
                        // Only the first entry of the result is treated as the cart, and any
                        // further entries are ignored.
                        resultProducts[0]?.let {
                            val orderHistoryItem = it
                            val listProducts = orderHistoryItem.products
                            if (listProducts != null) {
                                listProducts.forEach { cartItem ->
                                    if (cartItem.productId == productInCart.productId) {
                                        // The quantity replaces the old one rather than adding to
                                        // it: if the cart holds product A with 2 and A is added
                                        // with 5, A is sent with 5, not 7.
                                        cartItem.quantity = productInCart.quantity
                                        isInList = true
                                    }
                                    // Each copy carries only the id and the quantity, which is all
                                    // that updateCart sends.
                                    val newProduct = ProductInCart()
                                    newProduct.quantity = cartItem.quantity
                                    newProduct.productId = cartItem.productId
                                    arrayList.add(newProduct)
                                }
                            }
                        }
                    }
                    // A product not found in the cart is appended as passed in, so a cart of A and
                    // B plus C gives A, B, C, and the listener later receives 3.
                    if (!isInList) {
                        arrayList.add(productInCart)
                    }
                    updateCart(arrayList, listener)
                }
            })
    }

    /**
     * The count it receives is the number of distinct entries sent, not the sum of their
     * quantities.
     */
    interface AddProductListener {
        fun productWasAdded(count: Int)
    }


    /*
    * This function returns the network call for the products in the cart.
    * */
    fun getProductsApiCall(): Call<OrderHistoryResponse> =
        App.serverResidentAPI.getProducts()

    /**
     * Called only when the fetched cart contains the product matching currentProductId, with that
     * product's quantity.
     */
    interface CountListener {
        fun productIsInBasket(quantity: Int?)
    }

    /*
    * This function calculates the count of items,
    * which were added early to the cart.
    * */
    fun getCountOfProducts(
        clCart: ConstraintLayout? = null,
        tvCountProducts: TextView? = null,
        pbCountProducts: ProgressBar? = null,
        isRequestFromAPI: Boolean = true,
        currentProductId: String? = null,
        listener: CountListener? = null
    ) {
        // When this is false, no request is made and the count stored in dataManager is shown at
        // once.
        if (isRequestFromAPI) {
            val call = getProductsApiCall()
            // The spinner replaces the count text until the request ends, and both callbacks hide
            // the spinner again.
            pbCountProducts?.visible()
            tvCountProducts?.invisible()

            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<OrderHistoryResponse> {
                override fun onFailure(call: Call<OrderHistoryResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    // On failure the old count text is shown again, and setProductCartCount is not
                    // called, so the click handler keeps its previous count.
                    pbCountProducts?.gone()
                    tvCountProducts?.visible()
                }

                override fun onResponse(callbackResponse: OrderHistoryResponse?) {
                    if (!callbackResponse?.result.isNullOrEmpty()) {
                        callbackResponse?.result!![0]?.let {
                            val cartResponse = it
                            // This is a sum of quantities: A with 2 and B with 3 gives 5, where
                            // productWasAdded would report 2.
                            var countOfProducts = 0

                            val listProducts = cartResponse.products
                            if (listProducts != null) {
                                listProducts.forEach { item ->
                                    countOfProducts += item.quantity!!
                                    if (item.productId == currentProductId)
                                        listener?.productIsInBasket(item.quantity)
                                }
                            }
                            pbCountProducts?.gone()
                            setProductCartCount(countOfProducts, clCart, tvCountProducts)
                        }
                    } else {
                        pbCountProducts?.gone()
                        // An empty result shows 0, which hides the count text.
                        setProductCartCount(0, clCart, tvCountProducts)
                    }
                }
            })
        } else {
            val countOfProductsInCart = dataManager.getCartProductCount
            setProductCartCount(countOfProductsInCart, clCart, tvCountProducts)
        }
    }

    fun setProductCartCount(count: Int, clCart: ConstraintLayout?, tvCount: TextView?) {
        // A positive count shows the views only on the product details screen, or on the resident
        // host when no fragment is visible or the concierge home fragment is visible. Elsewhere
        // their visibility is left unchanged. A zero count hides only the text, not clCart.
        if (count > 0) {
            if (context is ProductDetailsActivity ||
                context is ResidentHostActivity && context.currentVisibleFragment == null ||
                context is ResidentHostActivity && context.currentVisibleFragment is ConciergeHomeFragment
            ) {
                clCart?.visible()
                tvCount?.visible()
            }
        } else
            tvCount?.gone()

        // The text is set even when the view is hidden, so it is already correct once it is shown
        // again.
        tvCount?.text = count.toString()

        // The click handler is installed only for these two activities. It captures this call's
        // count, so each call replaces the handler with the latest value.
        if (context is ResidentHostActivity || context is VendorServiceForBookingActivity
        )
            clCart?.setOnClickListener {
                // With no items, tapping the cart shows an alert instead of opening CartActivity.
                if (count > 0) {
                    context.startActivity(Intent(context, CartActivity::class.java))
                } else {
                    val message = context.resources.getString(R.string.concierge_no_products_added)
                    val messageTitle = context.resources.getString(R.string.common_alert)
                    context.showDialogAlert(message, messageTitle)
                }
            }
    }

    /*
    * This function updates products,
    * which are currently in a cart on a server.
    * */
    fun updateCart(arrayList: ArrayList<ProductInCart>, listener: AddProductListener? = null) {
        // The request body is a new OrderHistoryItem whose products hold id and quantity copies of
        // each entry.
        val product = OrderHistoryItem()
        product.products = RealmList()
        arrayList.forEach {
            val productInCart = ProductInCart()
            productInCart.quantity = it.quantity
            productInCart.productId = it.productId
            product.products?.add(productInCart)
        }
        val call = App.serverResidentAPI.updateCart(product)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ResponseBody> {
            // Failures are ignored, and the listener is not called.
            override fun onFailure(call: Call<ResponseBody>?, errorModel: ErrorModel?, isRetryOption: Boolean) {}

            override fun onResponse(callbackResponse: ResponseBody?) {
                Timber.d("Product was updated in the cart successfully!")

                // Reports arrayList.size, the number of entries sent.
                listener?.productWasAdded(arrayList.size)
            }
        })
    }

}
