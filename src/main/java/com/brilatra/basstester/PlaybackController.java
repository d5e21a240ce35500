/*
 * Shared surface that lets PlayService pause or toggle whichever controller is active, without
 * knowing its type.
 */
package com.brilatra.basstester;

public interface PlaybackController {
   void pause();

   void togglePlayback();
}
