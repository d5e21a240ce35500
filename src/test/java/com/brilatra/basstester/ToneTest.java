/*
 * Robolectric checks that a chosen frequency reaches the title, the seek bar,
 * DeviceAudioTrack.playbackRate, the service intent and the saved preferences. The frequency may
 * come from an Hz button or a seek bar drag, and it must survive a second launch and a rebuilt
 * fragment view. The last test drives RawAudioPlayer directly, with no activity, to pin its lowest
 * rate and its upper limit.
 */
package com.brilatra.basstester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToneTest {
   /**
    * JUnit 4 builds a new ToneTest for each test method, so every test starts from its own Host.
    */
   private final Host host = new Host(true);

   @Test
   public void hzButtonShowsAndPlaysItsFrequency() {
      MainActivity activity = host.launch().get();
      activity.findViewById(R.id.hz_button3).performClick();
      assertEquals("80Hz", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
      host.deliverServiceIntents();
      // 80 Hz plays the 500 Hz sample at 80 / 500 * 44100 samples a second.
      assertEquals(7056, DeviceAudioTrack.playbackRate);
      // 80 Hz lies a third of the way from the low bound 20 to the high bound 200.
      assertEquals(33, ((SeekBar) activity.findViewById(R.id.seek)).getProgress());
      // A second launch through the same host must show 80Hz again, so the choice has to outlast
      // the first activity.
      MainActivity restarted = host.launch().get();
      assertEquals("80Hz", ((TextView) restarted.findViewById(R.id.text_title)).getText().toString());
   }

   @Test
   public void hzButtonsWorkWhenTheScreenIsRebuilt() {
      MainActivity activity = host.launch().get();
      FragmentManager fragments = activity.getSupportFragmentManager();
      Fragment tone = fragments.findFragmentById(R.id.content_container);
      // Detach destroys the fragment's view and attach builds a new one. Because commitNow applies
      // each step at once, the click below lands on freshly made buttons whose listeners must have
      // been set again.
      fragments.beginTransaction().detach(tone).commitNow();
      fragments.beginTransaction().attach(tone).commitNow();
      activity.findViewById(R.id.hz_button2).performClick();
      assertEquals("40Hz", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
   }

   @Test
   public void draggedSeekBarMapsIntoTheBounds() {
      MainActivity activity = host.launch().get();
      SeekBar seek = activity.findViewById(R.id.seek);
      host.deliverServiceIntents();
      // Calls the listener directly, as a user drag would, without moving the bar itself: progress
      // 50 gives 20 + 50 * (200 - 20) / 100 = 110.
      shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50, true);
      // Halfway between the default bounds 20 and 200.
      assertEquals("110Hz", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
      // Returns the next intent the app passed to startService, without removing it.
      Intent sent = shadowOf(host.app).peekNextStartedService();
      // The default of 0 makes a missing extra fail instead of matching.
      assertEquals(110, sent.getIntExtra("com.brilatra.basstester.intenthz", 0));
      assertEquals(110, AppPrefs.getPreferences(activity).getInt("com.brilatra.basstester.current", 0));
   }

   @Test
   public void toneSampleRaisesLowRatesAndRejectsTooHighOnes() {
      RawAudioPlayer player = new RawAudioPlayer(host.app);
      player.setProgress(0);
      assertEquals(100, DeviceAudioTrack.playbackRate);
      // Twice the native 48000 Hz is the top.
      assertThrows(IllegalArgumentException.class, () -> player.setProgress(1100));
   }
}
