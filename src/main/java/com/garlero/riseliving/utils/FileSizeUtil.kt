package com.garlero.riseliving.utils

import java.io.File

/** The file's size in whole kilobytes (1024 bytes); 0 for a file that does not exist. */
fun getFileSizeKb(file: File): Long = file.length() / 1024
