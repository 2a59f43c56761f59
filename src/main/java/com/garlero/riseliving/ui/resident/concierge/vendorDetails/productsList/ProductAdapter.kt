/*
 * Binds a list of ProductInCart entries into product rows in one of two modes chosen by isBasket.
 * Basket mode shows quantity steppers, vendor headers, line totals and swipe, while listing mode
 * shows the unit price and the struck-through original price. Each bind reads the entry's product,
 * writes text and image into the holder's optional views, and attaches stepper, click and swipe
 * handlers. Stepper taps change both the product and the cart entry and are then reported through
 * ChangeProductsListener; row clicks and swipe clamps go to AdapterListener by adapter position.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.productsList

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.models.resident.concierge.ProductInCart
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.swipelayout.SwipeLayout
import timber.log.Timber

/**
 * data is read on every bind and count, so assigning a new list does not refresh the rows until a
 * notify call is made.
 */
class ProductAdapter(
    val context: Context,
    val activity: Activity, var data: List<ProductInCart>,
    val isBasket: Boolean,
) :
    RecyclerView.Adapter<ProductAdapter.ViewHolder>(), OnAssetsReloadListener {
    /**
     * Both listeners start null; each callback below is silently skipped until the matching setter
     * is called.
     */
    private var changeProductsListener: ChangeProductsListener? = null
    private var mListener: AdapterListener? = null

    interface AdapterListener {
        fun onClickItem(position: Int)
        /**
         * Receives the holder's bindingAdapterPosition as it is at the moment the swipe reaches
         * its clamp.
         */
        fun onSwipeToToLeft(position: Int)
    }

    interface ChangeProductsListener {
        /**
         * Called after every stepper tap with the product id and its current quantity, including
         * taps at a bound where the quantity did not change.
         */
        fun onChangeData(productId: String, quantity: Int)
    }

    /**
     * setListener
     *
     * - set listener for item click and swipe events
     **/
    fun setListener(listener: AdapterListener) {
        this.mListener = listener
    }

    fun setChangeProductsListener(listener: ChangeProductsListener) {
        this.changeProductsListener = listener
    }

    /**
     * Views are looked up once per holder with safe casts, so a missing id or a view of another
     * type leaves the field null and every bind step for it is skipped.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHeader: TextView? = itemView.findViewById<View>(R.id.tvHeader) as? TextView
        val tvTitle: TextView? = itemView.findViewById<View>(R.id.tvTitle) as? TextView
        val tvDescription: TextView? = itemView.findViewById<View>(R.id.tvDescription) as? TextView
        val tvMinus: TextView? = itemView.findViewById<View>(R.id.tvMinus) as? TextView
        val tvPlus: TextView? = itemView.findViewById<View>(R.id.tvPlus) as? TextView
        val tvCount: TextView? = itemView.findViewById<View>(R.id.tvCount) as? TextView
        val tvPrice: TextView? = itemView.findViewById<View>(R.id.tvPrice) as? TextView
        val tvOldPrice: TextView? = itemView.findViewById<View>(R.id.tvOldPrice) as? TextView
        val ivImage: ImageView? = itemView.findViewById<View>(R.id.ivImage) as? ImageView
        val progressBarImage: ProgressBar? = itemView.findViewById<View>(R.id.progressBarImage) as? ProgressBar
        val swipeLayout: SwipeLayout? = itemView.findViewById<View>(R.id.swipeLayout) as? SwipeLayout
        val clItem: ConstraintLayout? = itemView.findViewById<View>(R.id.clItem) as? ConstraintLayout
    }

    override
    fun getItemCount(): Int {
        return data.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessListener(isRefreshTokenSuccess: Boolean) {
        if (isRefreshTokenSuccess) {
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cartItem = data[position]
        // A missing product falls back to an empty Product, so stepper edits on such a row are not
        // kept in the cart entry's product.
        val item = cartItem.product ?: Product()
        holder.tvCount?.text = item.quantity.toString()

        // Listing mode leaves tvHeader as the layout defines it, and only basket mode hides
        // tvOldPrice.
        if (!isBasket) {
            holder.tvMinus?.gone()
            holder.tvPlus?.gone()
            holder.tvCount?.gone()
        } else {
            holder.tvMinus?.visible()
            holder.tvPlus?.visible()
            holder.tvCount?.visible()
            holder.tvOldPrice?.gone()

            // A header appears only where the vendor id differs from the previous row, so rows
            // must be grouped by vendor; vendors A, A, B give headers on rows 0 and 2.
            if (position != 0) {
                if (item.conciergeVendorId != data[position - 1].product?.conciergeVendorId) {
                    holder.tvHeader?.visible()
                    holder.tvHeader?.text = item.conciergeVendor?.name
                } else {
                    holder.tvHeader?.gone()
                }
            } else {
                holder.tvHeader?.visible()
                holder.tvHeader?.text = item.conciergeVendor?.name
            }
        }

        // The handler captures this bind's item and cartItem; a later bind replaces it with one
        // for the new entry.
        holder.tvMinus?.setOnClickListener {
            // Quantity never drops below 1 here; a null quantity counts as 0, so nothing changes.
            if ((item.quantity ?: 0) > 1) {
                item.quantity?.minus(1)?.let {
                    item.quantity = it
                    cartItem.quantity = it
                    // The line total uses the offer price when present, else the original price;
                    // quantity 3 at 4.50 gives 13.5 before rounding to 2 places.
                    holder.tvCount?.text = item.quantity.toString()
                    (item.offerPrice?.toDouble() ?: item.originalPrice?.toDouble())?.let { price ->
                        item.quantity?.let { count ->
                            holder.tvPrice?.text = "$${MathUtil.roundAndShowDouble(count * price, 2)}"
                        }
                    }
                }
            }

            // This report runs whether or not the quantity changed, and is skipped when the id or
            // quantity is null.
            item.id?.let { itemId ->
                item.quantity?.let { count ->
                    changeProductsListener?.onChangeData(itemId, count)
                }
            }
        }

        holder.tvPlus?.setOnClickListener {
            // Quantity is capped at 10; a tap at 10 still reports 10 below.
            if ((item.quantity ?: 0) < 10) {
                // With a null quantity, plus yields null, so nothing changes despite passing the
                // bound check.
                item.quantity?.plus(1)?.let {
                    item.quantity = it
                    cartItem.quantity = it
                    holder.tvCount?.text = item.quantity.toString()
                    (item.offerPrice?.toDouble() ?: item.originalPrice?.toDouble())?.let { price ->
                        item.quantity?.let { count ->
                            holder.tvPrice?.text = "$${MathUtil.roundAndShowDouble(count * price, 2)}"
                        }
                    }
                }
            }

            item.id?.let { itemId ->
                item.quantity?.let { count ->
                    changeProductsListener?.onChangeData(itemId, count)
                }
            }
        }

        holder.tvTitle?.text = item.name
        holder.tvDescription?.text = item.description
        holder.tvDescription?.maxLines = if (isBasket) 2 else 5

        // A basket total is written only when originalPrice is set; the offer price then takes
        // precedence, e.g. offer 8, original 10, quantity 3 gives 24.
        if (isBasket) {
            item.originalPrice?.toDouble()?.let {
                if (item.offerPrice != null) {
                    item.offerPrice?.toDouble()?.let { price ->
                        item.quantity?.let { count ->
                            holder.tvPrice?.text = "$${MathUtil.roundAndShowDouble(price * count, 2)}"
                        }
                    }
                } else {
                    item.quantity?.let { count ->
                        holder.tvPrice?.text = "$${MathUtil.roundAndShowDouble(it * count, 2)}"
                    }
                }
            }
        } else {
            // Listing mode shows the unit offer price, or the currency resource followed by 0.00
            // when there is no offer.
            if (item.offerPrice != null) {
                item.offerPrice?.let {
                    holder.tvPrice?.text = "$${MathUtil.roundAndShowDouble(it.toDouble(), 2)}"
                }
            } else {
                holder.tvPrice?.text = context.resources?.getString(R.string.common_currency_dollar) + "0.00"
            }
        }
        // Set in both modes, though basket mode has already hidden this view.
        if (item.originalPrice != null) {
            item.originalPrice?.let {
                holder.tvOldPrice?.text = "$${MathUtil.roundAndShowDouble(it.toDouble(), 2)}"
            }
        } else {
            holder.tvOldPrice?.text = context.resources?.getString(R.string.common_currency_dollar) + "0.00"
        }

        // OR-ing the strike-through flag is idempotent, so repeated binds of a recycled view don't
        // change it further.
        holder.tvOldPrice?.paintFlags = holder.tvOldPrice?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG) ?: 0
        var imagePath = ""

        if (item.media != null) {
            // Prefers the media entry marked default.
            imagePath = item.media?.firstOrNull { it.default }?.media?.path ?: ""
        }

        if (imagePath.isEmpty()) {
            try {
                // Falls back to the first media entry; an empty list makes get(0) throw, which is
                // caught and logged, leaving the path empty.
                imagePath = item.media?.get(0)?.media?.path ?: imagePath
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e("ProductAdapter - onBindViewHolder - errMessage: ${e.message}")
            }
        }

        ViewUtil.loadImage(imagePath, holder.ivImage, context, false, holder.progressBarImage, false, true, this)

        // An empty path ends with the placeholder image and a hidden progress bar, set after the
        // loadImage call.
        if (imagePath.isEmpty()) {
            holder.progressBarImage?.invisible()
            holder.ivImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_image))
        }

        // Resetting first keeps a recycled holder from showing a previous row's open swipe;
        // swiping is enabled only in basket mode.
        holder.swipeLayout?.reset()
        holder.swipeLayout?.isSwipeEnabled = isBasket
        holder.clItem?.setOnClickListener(ItemClickListener(this@ProductAdapter, holder))
        holder.swipeLayout?.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
            override fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
            }

            override fun onSwipeClampReached(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
                mListener?.onSwipeToToLeft(holder.bindingAdapterPosition)
            }

            override fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
            }

            override fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
            }
        })
    }

    /**
     * Both modes inflate the same row layout and differ only in what onBindViewHolder shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            parent.inflate(
                R.layout.item_product_cart,
                false
            )
        )
    }

    /**
     * Holds the holder rather than a position, so the position is read at click time and reflects
     * moves made since the bind.
     */
    private class ItemClickListener(
        private val adapter: ProductAdapter,
        private val holder: ViewHolder,
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // Any open swipe is closed before the click is handled.
            holder.swipeLayout?.reset()
            val position = holder.bindingAdapterPosition

            // NO_POSITION means the row is no longer tied to an adapter position, so the click is
            // dropped rather than reported with an invalid index.
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            // Trigger the item Click event if available
            holder.clItem?.let {
                adapter.mListener?.onClickItem(position)
            }
        }
    }
}
