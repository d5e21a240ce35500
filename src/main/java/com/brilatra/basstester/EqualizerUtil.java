/*
 * Reports whether the device offers an equalizer effect, as a small code: 1 if it does and 2 if it
 * does not.
 */
package com.brilatra.basstester;

import android.media.audiofx.AudioEffect;

public final class EqualizerUtil {
   public static final int queryEqualizer() {
      AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
      int count = descriptors.length;
      boolean hasEqualizer = false;

      int index;
      boolean found;
      // The loop visits every descriptor without stopping early; hasEqualizer picks up the value
      // of found after each step, so one match anywhere keeps it true.
      for(index = 0; index < count; hasEqualizer = found) {
         found = hasEqualizer;
         if(descriptors[index].type.equals(AudioEffect.EFFECT_TYPE_EQUALIZER)) {
            found = true;
         }

         ++index;
      }

      byte result;
      if(hasEqualizer) {
         result = 1;
      } else {
         result = 2;
      }

      return result;
   }
}
