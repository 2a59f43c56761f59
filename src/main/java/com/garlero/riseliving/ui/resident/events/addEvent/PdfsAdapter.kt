/*
 * Shows one editable title row and one delete button for each Document in a fixed list. Title
 * edits and delete taps are passed back to the owner as list positions through AdapterListener.
 * The adapter never changes data itself. Each holder keeps its own text subscription, so a
 * recycled row drops the old watcher before it is bound again.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.newsfeed.Document

class PdfsAdapter(val data:List<Document>, val context: Context, private val mListener: AdapterListener?) : RecyclerView.Adapter<PdfsAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = data[position]
        // Disposing before setText stops the previous row's subscription from reporting the new
        // title under the old position.
        holder.titleDisposable?.dispose()
        holder.etTitle?.setText(list.pdfTitle)

        holder.etTitle?.let {
            // RxTextView.textChanges emits the current text when subscribed, so the title just set
            // is reported once unless it is blank.
            holder.titleDisposable = RxTextView.textChanges(it)
                .filter { !it.isNullOrBlank() }
                .subscribe {
                   // The position is captured at bind time, and it is the index the listener
                   // receives.
                   mListener?.onTextChanged(position,it.toString())
                }
        }
        holder.delete?.setOnClickListener { mListener?.onBtnDelete(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_pdf, false))
    }

    class ViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        /**
         * Both lookups use as?, so a missing or differently typed view gives null and the bind
         * steps for it are skipped.
         */
        val etTitle: EditText? = itemView.findViewById<View>(R.id.etTitle) as? EditText
        val delete: ImageView? = itemView.findViewById<View>(R.id.delete) as? ImageView
        var titleDisposable: Disposable? = null
    }

    interface AdapterListener{
        fun onBtnDelete(position:Int)
        fun onTextChanged(position: Int,text:String)
    }
}
