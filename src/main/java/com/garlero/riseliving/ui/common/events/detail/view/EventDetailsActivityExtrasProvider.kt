/*
 * Yields view model creation extras: the supplied producer's result if one is given, else the host
 * activity's default extras.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class EventDetailsActivityExtrasProvider(val extrasProducer: (() -> CreationExtras)?, val fragment: Fragment) : (() -> CreationExtras){
    override fun invoke(): CreationExtras  {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }

}
