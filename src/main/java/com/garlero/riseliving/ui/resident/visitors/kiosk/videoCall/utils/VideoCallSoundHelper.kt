/*
 * Plays a short sound resource through the built-in speaker. It routes audio there first and
 * undoes the routing once playback completes. On API 31 and up it picks the speaker from the
 * communication devices and later clears that choice, while older versions switch speakerphone on
 * and off instead.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.utils

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build

class VideoCallSoundHelper(val context: Context) {

    fun playSound(
        resource: Int,
        leftVolume: Float = 0.15f,
        rightVolume: Float = 0.15f
    ) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // If no built-in speaker is listed, routing is left unchanged but the sound still
            // plays.
            val speaker = audioManager.availableCommunicationDevices.firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
            if (speaker != null) {
                audioManager.setCommunicationDevice(speaker)
            }
        } else {
            audioManager.isSpeakerphoneOn = true
        }
        val playerEnd = MediaPlayer.create(context, resource)
        playerEnd.setVolume(leftVolume, rightVolume)
        playerEnd.start()
        playerEnd.setOnCompletionListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                audioManager.clearCommunicationDevice()
            } else {
                audioManager.isSpeakerphoneOn = false
            }
            it.release()
        }
    }
}
