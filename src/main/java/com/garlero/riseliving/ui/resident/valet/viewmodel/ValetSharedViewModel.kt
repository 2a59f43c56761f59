/*
 * Holds a shared flag that screens can observe to learn that an item changed: onItemUpdate posts
 * true, and resetPreviousInstances swaps in a fresh, empty LiveData.
 */
package com.garlero.riseliving.ui.resident.valet.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ValetSharedViewModel : ViewModel() {


    private var mutableOnItemUpdateLiveData: MutableLiveData<Boolean>? =  MutableLiveData()
    val onItemUpdate get() = mutableOnItemUpdateLiveData

    /*
   * Method to call on item update
   * */
    fun onItemUpdate(){
        mutableOnItemUpdateLiveData?.value = true
    }

    /*
*Call to reset instance
*/
    fun resetPreviousInstances()
    {
        // Observers attached to the old instance stop getting updates, so callers must read
        // onItemUpdate again after a reset to observe the new one.
        mutableOnItemUpdateLiveData= MutableLiveData()
    }


}
