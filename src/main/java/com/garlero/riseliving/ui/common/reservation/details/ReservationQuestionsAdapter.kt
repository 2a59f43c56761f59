/*
 * Binds a list of CustomQuestion items to RecyclerView rows, each showing the question name and an
 * answer string built from its options according to its type id. onCreateViewHolder inflates a
 * data-binding row, and onBindViewHolder passes the item and the optional listener to
 * ViewHolder.bind. bind derives the answer, pushes both strings into the binding, then sets the
 * answer view's color and click handling. For one type id the answer acts as a link that hands the
 * first option's value to ViewSignatureListener, and every other type resets that styling because
 * rows are recycled.
 */
package com.garlero.riseliving.ui.common.reservation.details

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemReservationQuestionLayoutBinding
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion

class ReservationQuestionsAdapter(
    val context: Context,
    var data: List<CustomQuestion>,
    private val listener: ViewSignatureListener? = null,
) : RecyclerView.Adapter<ReservationQuestionsAdapter.ViewHolder>() {

    interface ViewSignatureListener {
        fun viewSignature(url: String)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemReservationQuestionLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        // The holder gets the adapter's context rather than parent.context, and uses it for the
        // string and color lookups.
        return ViewHolder(context, binding)
    }

    class ViewHolder(val context: Context, val binding: ItemReservationQuestionLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Captured once when the holder is created, before any bind recolors the view, so recycled
         * rows can restore the layout's original colors.
         */
        private val defaultAnswerColors = binding.tvAnswer.textColors

        fun bind(customQuestion: CustomQuestion, listener: ViewSignatureListener?) {
            // Unknown type ids give an empty answer. The two branches that read the first option's
            // value can give null when options is null or empty.
            val customAnswer = when (customQuestion.type) {
                "5f96afe5ae495c694ba440e7" -> {
                    // The label appears only when the first option has a non-empty value, so
                    // options [{value: ""}] gives "".
                    if (!customQuestion.options.isNullOrEmpty() && !customQuestion.options?.get(0)?.value.isNullOrEmpty()) {
                        context.resources.getString(R.string.reservation_view_signature)
                    } else {
                        ""
                    }
                }

                "5bd007fdb4a34fbfed9d3777" -> {
                    // Takes the first option whose booleanValue is true. Null and false both count
                    // as not selected.
                    customQuestion.options?.firstOrNull { it.booleanValue == true }?.key
                }

                "5bd007fdb4a34fbfed9d3778" -> {
                    // Joins the keys of the selected options with ", " and adds no trailing
                    // separator, so A and C selected gives "A, C". With none selected the answer
                    // is "".
                    var answer = ""
                    customQuestion.options
                        ?.filter { it.booleanValue == true }
                        ?.let { selectedOptions ->
                            selectedOptions.forEachIndexed { index, option ->
                                answer += if (index != selectedOptions.size - 1) {
                                    option.key + ", "
                                } else {
                                    option.key.toString()
                                }
                            }
                        }
                    answer
                }

                "5bd007fdb4a34fbfed9d377a" -> {
                    customQuestion.options?.firstOrNull()?.value
                }

                "5bd007fdb4a34fbfed9d377b" -> {
                    customQuestion.options?.firstOrNull()?.value
                }

                else -> ""
            }

            with(binding) {
                this.customAnswer = customAnswer
                this.customQuestion = customQuestion.questionName

                // Applies the bound values immediately so the row holds its text before
                // RecyclerView measures it.
                executePendingBindings()
            }

            if (customQuestion.type == "5f96afe5ae495c694ba440e7") {
                binding.tvAnswer.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dark_sky_blue
                    )
                )
                // The value is checked again at click time, so a missing or empty value makes the
                // click do nothing even though the text is colored.
                binding.tvAnswer.setOnClickListener {
                    if (customQuestion.options?.firstOrNull()?.value?.isNotEmpty() == true) {
                        customQuestion.options?.firstOrNull()?.value?.let { url ->
                            listener?.viewSignature(url)
                        }
                    }

                }
            } else {
                // The reset is needed because a recycled holder may last have shown the clickable
                // link type.
                binding.tvAnswer.setTextColor(defaultAnswerColors)
                binding.tvAnswer.setOnClickListener(null)
                binding.tvAnswer.isClickable = false
            }
        }
    }
}
