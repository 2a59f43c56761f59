/*
 * Shows a list of Document items as rows, each with the document's title and an icon chosen from
 * its file extension. onCreateViewHolder inflates item_news_details_pdf and the ViewHolder looks
 * up its views once. onBindViewHolder then fills those views for each position. Row taps go to
 * PackageHomeClickListener, which is given this adapter, the holder and the number 2.
 */
package com.garlero.riseliving.ui.staff.activityNewsDetails

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.ui.staff.packagesList.PackageHomeClickListener

class DocumentAdapter(
    val context: Activity,
    val data: List<Document>,
    val onItemClickListener: OnItemClickListener? = null
) :
    RecyclerView.Adapter<DocumentAdapter.ViewHolder>() {
    /**
     * The count is read live from data, so it reflects whatever the list holds at each layout
     * pass.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val document = data[position]
        holder.tvDocName?.text = document.title
        // A new listener is set on every bind, replacing the one left by the item this recycled
        // row showed before.
        holder.itemView.setOnClickListener(PackageHomeClickListener(this, holder, 2))
        // Matching is exact and case-sensitive, so "PDF" or any unlisted extension sets no
        // drawable of its own; ivDoc then gets the layout's default, pdf_file_image.
        when (document.extension) {
            "pdf" -> {
                holder.ivDoc?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.pdf_file_image)
                )
            }
            "docx" -> {
                holder.ivDoc?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.docx_icon)
                )
            }
            "doc" -> {
                holder.ivDoc?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.doc_icon)
                )
            }
            "csv" -> {
                holder.ivDoc?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.csv_file_image)
                )
            }
            "xlsx" -> {
                holder.ivDoc?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.xlsx_icon)
                )
            }
            else -> {
                // Every branch sets a drawable so a recycled row cannot keep the previous item's
                // icon, for example a docx row rebound to an "txt" document.
                holder.ivDoc?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.pdf_file_image)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_news_details_pdf, false))
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * as? yields null when an id is missing or its view has another type, so every later use
         * goes through ?. and quietly skips that view.
         */
        val mainLayout: LinearLayout? = itemView.findViewById<View>(R.id.mainLayout) as? LinearLayout
        val ivDoc: ImageView? = itemView.findViewById<View>(R.id.ivDoc) as? ImageView
        val tvDocName: TextView? = itemView.findViewById<View>(R.id.tvDocName) as? TextView

    }
}
