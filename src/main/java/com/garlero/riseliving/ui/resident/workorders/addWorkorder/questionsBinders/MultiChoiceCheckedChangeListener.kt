package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.widget.RadioButton
import android.widget.RadioGroup
import com.garlero.riseliving.models.common.workorders.Questions

/**
 * Marks the option of the checked radio button as chosen and every other option of the question
 * as not chosen, inside a Realm transaction of the binder.
 */
class MultiChoiceCheckedChangeListener(
    private val binder: MultiChoiceBinders,
    private val item: Questions
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val checked = group?.findViewById<RadioButton>(checkedId) ?: return
        val index = group.indexOfChild(checked)
        binder.mRealm.executeTransaction {
            item.options?.forEachIndexed { position, option ->
                option.booleanValue = position == index
            }
        }
    }
}
