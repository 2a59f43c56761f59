/*
 * Runnable that registers an audio-state observer under a key and creates the manager's observer
 * map on first use; a repeated key replaces the earlier observer.
 */
package com.norvevik.mobileaccesscore

class ObserverRegistrationTask(
  private val manager: AudioStateManager,
  private val key: String,
  private val observer: OpenpathForegroundService.AudioStateObserver
) : Runnable {
  override fun run() {
    if (manager.observers == null) {
      manager.observers = HashMap()
    }
    manager.observers!![key] = observer
  }
}
