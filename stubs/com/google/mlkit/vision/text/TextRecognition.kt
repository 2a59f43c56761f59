// Stands in for ML Kit text recognition (com.google.mlkit:text-recognition, not served here; no on-device model):
// the recognizer reads no text from any image, so a label scan always finds no names.
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

/** The text found in an image. */
class Text(val text: String)

class TextRecognizer internal constructor() {
    fun process(image: InputImage): Task<Text> = Tasks.forResult(Text(""))

    fun close() = Unit
}

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptions): TextRecognizer = TextRecognizer()
}
