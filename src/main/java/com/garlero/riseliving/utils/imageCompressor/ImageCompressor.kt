package com.garlero.riseliving.utils.imageCompressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.garlero.riseliving.utils.SingletonHolder
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Shrinks picked pictures before they are shown or uploaded: the picture is decoded scaled down to fit
 * MAX_WIDTH x MAX_HEIGHT and, for the file form, written as a JPEG into the app's cache.
 */
class ImageCompressor private constructor(val context: Context) {

    companion object : SingletonHolder<ImageCompressor, Context>(::ImageCompressor) {
        const val MAX_WIDTH = 1280
        const val MAX_HEIGHT = 1280
        const val QUALITY = 80
    }

    /** The compressed copy of [file], named [fileName], in the cache folder "images". */
    fun compressToFileAsObservable(file: File, fileName: String): Observable<File> =
        Observable.fromCallable { compressToFile(file, fileName) }

    fun compressToBitmapAsObservable(file: File): Observable<Bitmap> =
        Observable.fromCallable { decodeScaled(file) }

    private fun compressToFile(file: File, fileName: String): File {
        val folder = File(context.cacheDir, "images").apply { mkdirs() }
        val target = File(folder, fileName)
        val bitmap = decodeScaled(file)
        FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        return target
    }

    private fun decodeScaled(file: File): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= MAX_WIDTH || bounds.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
            sampleSize *= 2
        }
        return BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: throw IOException("Not a picture: ${file.name}")
    }
}
