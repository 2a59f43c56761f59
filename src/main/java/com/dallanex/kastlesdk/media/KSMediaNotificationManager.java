/*
 * Turns an SDK action into user feedback (a sound, a vibration or neither) by combining the user's
 * sound and vibrate preferences with the device ringer mode. One shared instance lazily caches the
 * AudioManager, the Vibrator and one MediaPlayer per action type, so system services are looked up
 * once and players are reused across calls. sendNotification is the entry point: it works out
 * which outputs are allowed, then calls playNotificationSound and the vibrator.
 */
package com.dallanex.kastlesdk.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.ArrayMap;

import com.tordafen.BluIDSDK.controller.AutoAuthenticator$$ExternalSyntheticApiModelOutline0;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.logger.utility.DallanexLogger;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

public class KSMediaNotificationManager {

  public Vibrator mVibrator;
  public AudioManager mAudioManager;

  /**
   * Created eagerly, so every caller of getInstance shares the same cached services and players.
   */
  public static final KSMediaNotificationManager SInstance = new KSMediaNotificationManager();

  public static KSMediaNotificationManager getInstance(){
    return SInstance;
  }

  /**
   * Created on the first playNotificationSound call; maps an action type to its reused player.
   */
  public ArrayMap<Integer, MediaPlayer> mMediaPlayerMap;


  public final synchronized void initializeAudioManager(Context context) {
    if (context != null) mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }
  public final synchronized void initializeVibrator(Context context) {
    if (context != null) mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
  }


  public final void playNotificationSound(Context context, int actionType) {
    if (mMediaPlayerMap == null) mMediaPlayerMap = new ArrayMap<>();
    MediaPlayer mMediaPlayer = mMediaPlayerMap.get(actionType);
    // Only action type 3 gets a player built from a sound resource; any other type without a
    // cached player plays nothing.
    if (mMediaPlayer == null && context != null && actionType == 3) {
      mMediaPlayer = MediaPlayer.create(context, R.raw.sound_character_written);
    }
      if (mMediaPlayer != null) {
        mMediaPlayerMap.put(actionType, mMediaPlayer);
      }
    // An already playing sound is left alone rather than restarted, so rapid repeated actions do
    // not stack or cut off.
    if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
      mMediaPlayer.start();
    }
  }
  public synchronized void sendNotification(Context context, int actionType) {
    if (context == null) return;
    try {
      boolean isSoundEnabled = KSUserPreferenceUtil.getSoundEnabled();
      boolean isVibrateEnabled = KSUserPreferenceUtil.getVibrateEnabled();
      if (mAudioManager == null) initializeAudioManager(context);
      if (mAudioManager == null) return;
      // Ringer mode can only remove outputs the preferences allow. Silent clears both and vibrate
      // clears sound. For example, with both preferences on and the ringer set to vibrate, only
      // the vibration is left.
      switch (mAudioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_SILENT:
          isSoundEnabled = isVibrateEnabled = false;
          break;
        case AudioManager.RINGER_MODE_VIBRATE:
          isSoundEnabled = false;
          break;
        case AudioManager.RINGER_MODE_NORMAL:
          break;
      }
      if (!isSoundEnabled && !isVibrateEnabled) return;
      if (isVibrateEnabled && actionType != 7 && mVibrator == null) initializeVibrator(context);
      if (isSoundEnabled) {
        // With sound allowed, action type 7 ends with neither sound nor vibration.
        if (actionType == 7) isVibrateEnabled = false;
        if (actionType != 7) playNotificationSound(context, actionType);
      }
      if (isVibrateEnabled && mVibrator != null) mVibrator.vibrate(AutoAuthenticator$$ExternalSyntheticApiModelOutline0.m());
    } catch (Exception e) {
      DallanexLogger.e("KSMediaNotificationManager", null, e);
    }
  }

}
