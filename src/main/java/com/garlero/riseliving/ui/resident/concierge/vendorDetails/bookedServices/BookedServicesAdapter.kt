/*
 * Fills RecyclerView rows with vendor service reservations, showing each one's status, service
 * name, price and a thumbnail. The service name and the thumbnail come from looking up the
 * reservation's conciergeServiceId through DBHelper, and that lookup runs twice on each bind. The
 * status text is set in three passes: first the capitalized raw status, then a localized label for
 * the known statuses, and last a "paid" label when nothing is due.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.ScaleImageView
import com.garlero.riseliving.utils.ViewUtil
import io.reactivex.disposables.CompositeDisposable

/**
 * getItemCount reads data.size on every call, so assigning a new list to data only shows up after
 * the adapter is notified of the change.
 */
class BookedServicesAdapter(
    val context: Context,
    var data: List<VendorServiceReservation>,
    val dbHelper: DBHelper,
    val compositeDisposable: CompositeDisposable
) : RecyclerView.Adapter<BookedServicesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflate(R.layout.item_booked_services, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvStatus?.let {
            holder.tvStatus?.text = item.status?.capitalize()
        }
        holder.tvTitle?.let {
            // The result goes through a safe cast, so a null result or an object that is not a
            // VendorService leaves the title null.
            val vashServiceObj =
                dbHelper.getObjectById(item.conciergeServiceId, VendorService())
            holder.tvTitle?.text = (vashServiceObj as? VendorService)?.name
        }
        val rawPrice = item.cost
        // The price is cleared first so that a recycled row does not keep the previous
        // reservation's price when cost is null.
        holder.tvPrice?.text = ""
        rawPrice?.let {
            val price = rawPrice.toDouble()
            // The text is "$" followed by whatever MathUtil returns for the price rounded to 2
            // places.
            val strfield1 = "$" + MathUtil.roundAndShowDouble(price, 2)
            holder.tvPrice?.let {
                holder.tvPrice?.text = strfield1
            }
        }
        // Only the first media entry's thumbnail is used, and an empty path means no image is
        // available.
        var imgPath = ""
        val vashServiceObj =
            dbHelper.getObjectById(item.conciergeServiceId, VendorService())
        if (vashServiceObj is VendorService) {
            vashServiceObj.media?.let {
                if (it.size > 0) {
                    if (it.get(0)?.media?.thumbnail != null) {
                        imgPath = it.get(0)?.media?.thumbnail.toString()
                    }
                }
            }
        }
        // A non-empty path is loaded with the progress bar passed along; otherwise the placeholder
        // drawable is set as the background and the progress bar is hidden.
        if (imgPath.length > 0) {
            ViewUtil.loadImage(
                imgPath, holder.ivImage, context, false,
                holder.progressBarImage
            )
        } else {
            holder.ivImage?.let {
                holder.ivImage?.background =
                    ContextCompat.getDrawable(context, R.drawable.noimagefound)
            }
            holder.progressBarImage?.let {
                holder.progressBarImage?.gone()
            }

        }
        // The four known statuses replace the capitalized raw text set above and tint the dot. Any
        // other status keeps the raw text and clears the dot's color filter.
        when (item.status) {
            "confirmed" -> {
                holder.tvStatus?.text = context.resources.getString(R.string.common_confirmed)
                holder.ivIsActive?.setColorFilter(ContextCompat.getColor(context, R.color.green))
            }
            "pending" -> {
                holder.tvStatus?.text = context.resources.getString(R.string.common_pending)
                holder.ivIsActive?.setColorFilter(ContextCompat.getColor(context, R.color.yellow))
            }
            "cancelled" -> {
                holder.tvStatus?.text = context.resources.getString(R.string.common_canceled)
                holder.ivIsActive?.setColorFilter(ContextCompat.getColor(context, R.color.orange))
            }
            "declined" -> {
                holder.tvStatus?.text = context.resources.getString(R.string.common_declined)
                holder.ivIsActive?.setColorFilter(ContextCompat.getColor(context, R.color.red))
            }
            else -> holder.ivIsActive?.clearColorFilter()
        }
        // This check runs after the status switch, so it wins over it. For example, status
        // "pending" with amountDue "0" shows the paid label with a green dot, and the same goes
        // for "cancelled" or "declined".
        item.amountDue?.let {
            if (item.amountDue!!.toDouble() == 0.0) {
                holder.tvStatus?.text = context.resources.getString(R.string.common_paid)
                holder.ivIsActive?.setColorFilter(ContextCompat.getColor(context, R.color.green))
            }
        }
    }

    /**
     * Each view is looked up once per holder. Because of the safe casts, a missing id or a view of
     * another type gives null, which is why every use in onBindViewHolder goes through ?.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvStatus: TextView? = itemView.findViewById<View>(R.id.tvStatus) as? TextView
        val ivImage: ScaleImageView? = itemView.findViewById<View>(R.id.ivImage) as? ScaleImageView
        val tvPrice: TextView? = itemView.findViewById<View>(R.id.tvPrice) as? TextView
        val progressBarImage: ProgressBar? = itemView.findViewById<View>(R.id.progressBarImage) as? ProgressBar
        val ivIsActive: ImageView? = itemView.findViewById<View>(R.id.ivIsActive) as? ImageView
        val tvTitle: TextView? = itemView.findViewById<View>(R.id.tvTitle) as? TextView
    }

}
