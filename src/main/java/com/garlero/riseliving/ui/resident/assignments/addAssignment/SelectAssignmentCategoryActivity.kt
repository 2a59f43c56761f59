/*
 * Builds its whole layout in code as one FrameLayout and hosts SelectAssignmentCategoryFragment in
 * it, passing the launching intent's extras on as the fragment's arguments.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment

import android.os.Bundle
import android.widget.FrameLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.SelectAssignmentCategoryFragment

/** Shows the category list; the picked category comes back as this screen's result (see the fragment). */
class SelectAssignmentCategoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.assignmentCategoryContainer }
        setContentView(container)
        // Runs only on first creation. After a recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.assignmentCategoryContainer, SelectAssignmentCategoryFragment.newInstance(intent.extras ?: Bundle()))
                .commit()
        }
    }
}
