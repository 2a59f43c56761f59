package com.garlero.riseliving.utils.views

import android.content.Context
import android.util.AttributeSet
import com.jaredrummler.materialspinner.MaterialSpinner

/**
 * A MaterialSpinner that can be set to an item by index; an index outside its items, such as the
 * -1 of a value that is not in the list, leaves the selection as it is.
 */
class IndexMaterialSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialSpinner(context, attrs, defStyleAttr) {

    fun setIndex(index: Int) {
        val count = getItems<Any>()?.size ?: 0
        if (index in 0 until count) selectedIndex = index
    }
}
