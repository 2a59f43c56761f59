/*
 * A click handler that picks its action from clsType. Type 0 closes a dialog and opens the store
 * page through an ACTION_VIEW intent. Any other value toggles a checkbox item and refreshes its
 * list. Both constructor objects are untyped and cast only when clicked, so callers must pass the
 * pair that fits the type, or the cast throws ClassCastException.
 */
package com.garlero.riseliving

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.ui.staff.searchFilter.CheckBoxItem
import com.garlero.riseliving.ui.staff.searchFilter.SearchCheckboxAdapter
import com.garlero.riseliving.utils.BaseUtil

class AppRaterOnClickListener1(private val clsObj1: Any, private val clsObj2: Any, private val clsType: Int): View.OnClickListener {

        override fun onClick(v: View?) {
            when(clsType){
                0->{
                    (clsObj1 as AlertDialog).dismiss()
                    val app_package_name = BaseUtil.getPlayMarketPath()
                    // startActivity throws ActivityNotFoundException when no app can handle the
                    // store URI, and this block catches it to show a toast instead of crashing.
                    try
                    {
                        (clsObj2 as Activity).startActivity(Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(app_package_name)
                        )
                        )
                    }
                    catch (e: ActivityNotFoundException)
                    {
                        Toast.makeText(clsObj2 as Activity, "Not found Play Market!", Toast.LENGTH_SHORT).show()
                    }
                }
                else ->{
                    with(clsObj1 as CheckBoxItem){
                        // The flag is flipped in place on the shared item. notifyDataSetChanged
                        // then rebinds every row, because no position is passed in.
                        isChecked  = !isChecked
                    }
                    (clsObj2 as SearchCheckboxAdapter).notifyDataSetChanged()
                }
            }

        }

    }
