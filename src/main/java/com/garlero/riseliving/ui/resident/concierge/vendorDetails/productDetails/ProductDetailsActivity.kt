/*
 * Shows one concierge product and lets the resident put a chosen quantity of it into the cart
 * through CartManager. The product is read once in onCreate. The quantity starts at the amount
 * this product already has in the cart, and getPrice times countOfProducts drives the shown total.
 * Clicks go to separate listener objects that receive this activity and a number. countOfProducts,
 * updateFinalAmount, showCartInfoDialog and addProductToCart are public.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityProductDetailsBinding
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.models.resident.concierge.ProductInCart
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartManager
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragmentOnClickListener
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaActionClickListener
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragmentClickListener4
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragmentClickListener6
import com.google.gson.Gson

/**
 * One product of a vendor: its text, link and price, a quantity (up to 10) and the button that
 * puts that quantity in the cart.
 */
class ProductDetailsActivity : BaseActivity() {

    lateinit var binding: ActivityProductDetailsBinding
    /**
     * Null when neither extra resolves to a product. Every read below is null-safe, so the screen
     * then shows empty texts and a price of 0.
     */
    var product: Product? = null
    /**
     * Holds the quantity chosen on this screen. It is 0 until the cart reports this product's
     * quantity, and it is the amount addProductToCart sends.
     */
    var countOfProducts = 0
    private lateinit var cartManager: CartManager

    // The cart is opened through this launcher; coming back refreshes the badge.
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { refreshCartCount() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Created first, because the listeners and the count query below both use it.
        cartManager = CartManager(this, dataManager)
        // The product comes as JSON ("PRODUCT") or by its stored id ("product_id").
        product = if (intent.hasExtra("PRODUCT")) {
            Gson().fromJson(intent.getStringExtra("PRODUCT"), Product::class.java)
        } else {
            // as? turns a missing object, or a stored object of another type, into null.
            dbHelper.getObjectById(intent.getStringExtra("product_id"), Product()) as? Product
        }
        binding.toolbar.title = product?.name
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.tvTitle.text = product?.name
        binding.tvDescription.text = product?.description
        // Shows the raw Double, for example "8.0", not the two-decimal form used for the total.
        binding.tvPrice.text = getPrice().toString()
        binding.tvLink.text = product?.link
        binding.tvQuantity.text = countOfProducts.toString() + " " + resources.getString(R.string.concierge_qty_abbreviation)
        updateFinalAmount()
        binding.tvLink.setOnClickListener(SearchCriteriaActionClickListener(this, 3))
        binding.tvPlus.setOnClickListener(SearchCriteriaFragmentClickListener6(this, 2))
        binding.btnAddToCart.setOnClickListener(SearchCriteriaFragmentClickListener4(this, 4))
        binding.clCart.setOnClickListener(ElevatorFragmentOnClickListener(this, 2))
        // Takes the quantity this product already has in the cart.
        cartManager.getCountOfProducts(binding.clCart, binding.tvCountProducts, binding.pbCountProducts,
            currentProductId = product?.id, listener = object : CartManager.CountListener {
                override fun productIsInBasket(quantity: Int?) {
                    // A null quantity from the cart counts as 0.
                    countOfProducts = quantity ?: 0
                    binding.tvQuantity.text = countOfProducts.toString() + " " + resources.getString(R.string.concierge_qty_abbreviation)
                    updateFinalAmount()
                }
            })
    }

    // The offer price when there is one, else the original price.
    private fun getPrice(): Double =
        (product?.offerPrice ?: product?.originalPrice)?.toDoubleOrNull() ?: 0.0

    fun updateFinalAmount() {
        // Multiplies the price from getPrice by the quantity: an offer of "8.00" and a quantity of
        // 3 give 24.00. An offer price that is present but unparseable yields 0, without falling
        // back to the original price.
        binding.tvFinalAmount.text = resources.getString(R.string.concierge_total, String.format("%.2f", getPrice() * countOfProducts))
    }

    fun showCartInfoDialog() {
        showDialogAlert(resources.getString(R.string.concierge_product_added_to_cart), resources.getString(R.string.common_alert))
    }

    fun addProductToCart() {
        // Sends one line with this product's id and the current quantity. The count the cart
        // manager reports back is stored as the badge value.
        val productInCart = ProductInCart()
        productInCart.productId = product?.id
        productInCart.quantity = countOfProducts
        cartManager.addProductToCart(productInCart, object : CartManager.AddProductListener {
            override fun productWasAdded(count: Int) {
                // The number of cart lines; the cart button opens the cart only while it is above 0.
                dataManager.setCartProductCount(count)
                refreshCartCount()
            }
        })
    }

    private fun refreshCartCount() {
        // Called without a product id or listener, this refreshes only the badge views;
        // countOfProducts and the quantity text stay as they are.
        cartManager.getCountOfProducts(binding.clCart, binding.tvCountProducts, binding.pbCountProducts)
    }
}
