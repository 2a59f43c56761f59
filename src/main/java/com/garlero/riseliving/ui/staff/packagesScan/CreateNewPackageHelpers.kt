package com.garlero.riseliving.ui.staff.packagesScan

import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity

/** The paths of the package photos taken so far. */
fun GettingImagesActivity.getFilePath(): ArrayList<String> = filePath
