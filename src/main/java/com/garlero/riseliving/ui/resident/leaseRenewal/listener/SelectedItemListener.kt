package com.garlero.riseliving.ui.resident.leaseRenewal.listener

/** The screen that opened the rentable items sheet; the sheet drops it when it closes. */
interface SelectedItemListener
