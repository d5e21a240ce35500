package com.brilatra.basstester;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The stand-in device's audio output (robolectric.properties names it): a native output rate of
 * 48000 Hz, and the playback rate a track was last set to.
 */
@Implements(AudioTrack.class)
public class DeviceAudioTrack extends ShadowAudioTrack {
   static int playbackRate;

   @Implementation
   protected static int native_get_output_sample_rate(int streamType) {
      return 48000;
   }

   @Implementation
   protected int native_set_playback_rate(int rate) {
      playbackRate = rate;
      return 0;
   }
}
