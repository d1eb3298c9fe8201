/*
 * Plays one raw sound resource at a time through a shared SoundPool that is created lazily.
 * JPushReceiver calls reset and then play on a background thread. Reset stops the last stream and
 * unloads the last sample. Play loads the new sample and starts it from the load-complete
 * listener, saving both ids for the next reset.
 */
package com.elnovik.jpush;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.elnovik.ptm.utils.LogUtil;

public class SoundPoolManager {

  private volatile SoundPool soundPool;
  private volatile int currentId;
  private volatile int currentStreamId;
  private static SoundPoolManager instance;

  public static synchronized SoundPoolManager getInstance() {
    if (instance == null) {
      instance = new SoundPoolManager();
    }
    return instance;
  }

  public synchronized void play(final Context context, final int ringId) throws Exception {
    if (soundPool == null) {
      // Below API 21 the legacy constructor with the alarm stream is used. From 21 the builder
      // with notification-ringtone attributes is used. Both allow one stream.
      if (Build.VERSION.SDK_INT < 21) {
        soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
      } else {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setFlags(0x0100)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build();
      }
    }
    // Play the sample as soon as it has finished loading
    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
      @Override
      public void onLoadComplete(SoundPool sp, int sampleId, int status) {
        // Plays at volume 0.99 on each side with priority 1. A loop count of 0 plays it once, and
        // a rate of 1 keeps normal speed.
        currentStreamId = sp.play(sampleId, 0.99F, 0.99F, 1, 0, 1);
      }
    });
    // Kept so reset can unload this clip later.
    currentId = soundPool.load(context, ringId, 1);
  }

  public synchronized void reset() {
    try {
      if (soundPool != null) {
        soundPool.stop(currentStreamId);
        soundPool.unload(currentId);
      }
    } catch (RuntimeException e) {
      LogUtil.e(e.toString());
    }
  }
}
