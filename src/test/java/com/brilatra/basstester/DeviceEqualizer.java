/*
 * Answers two equalizer parameter queries, the level range and the band for a frequency, and
 * passes every other parameter to ShadowEqualizer.
 */
package com.brilatra.basstester;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * The stand-in device's equalizer (robolectric.properties names it): five bands up to 120, 460,
 * 1800 and 7000 Hz and above, each level from -1500 to 1500 mB.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
   private static final int[] BAND_TOPS_MILLIHERTZ = {120000, 460000, 1800000, 7000000};

   @Override
   protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
      // The whole key is copied with an absolute get, so the buffer's position is left untouched;
      // its first int is the parameter id.
      byte[] key = new byte[parameter.limit()];
      parameter.get(0, key);
      switch (AudioEffect.byteArrayToInt(key)) {
         case 1: // PARAM_LEVEL_RANGE
            return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                  AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
         case 5: // PARAM_GET_BAND
            short band = 0;
            // The frequency follows the id at byte offset 4, in millihertz; the band is the count
            // of tops it exceeds, so 50000 gives band 0 and 500000 gives band 2.
            while (band < BAND_TOPS_MILLIHERTZ.length && AudioEffect.byteArrayToInt(key, 4) > BAND_TOPS_MILLIHERTZ[band]) {
               band++;
            }
            return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray(band)));
         default:
            return super.getDefaultParameter(parameter);
      }
   }
}
