/*
 * Covers the two music screens end to end under Robolectric: choosing a test track, the bass
 * switch and level reaching the equalizer, rebuilt views, restored bass settings, hidden controls
 * without an equalizer, the storage permission before the file picker, and loading a picked file
 * or failing to. Each launch stores the screen mode first, then delivers PlayService's intents and
 * idles the main looper so posted work has run before assertions.
 */
package com.brilatra.basstester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
   private Host host;

   /**
    * A fresh Host per launch; the mode is committed synchronously so the launch reads it: 24 opens
    * test music, 25 your music.
    */
   private MainActivity launchInMode(int mode, boolean withEqualizer) {
      host = new Host(withEqualizer);
      AppPrefs.getEditor(host.app).putInt("com.brilatra.basstester.selected", mode).commit();
      MainActivity activity = host.launch().get();
      host.deliverServiceIntents();
      shadowOf(Looper.getMainLooper()).idle();
      return activity;
   }

   private static String text(Activity activity, int id) {
      return ((TextView) activity.findViewById(id)).getText().toString();
   }

   @Test
   public void choosingATrackShowsAndLoadsIt() {
      // With nothing chosen the test music screen starts on the first track.
      MainActivity activity = launchInMode(24, true);
      assertEquals(activity.getString(R.string.music1), text(activity, R.id.text_title));
      // The title changes at once, but the track loads only when the service intent is delivered;
      // the last created MediaPlayer must then read music3's resource Uri.
      activity.findViewById(R.id.radio_music3).performClick();
      assertEquals(activity.getString(R.string.music3), text(activity, R.id.text_title));
      host.deliverServiceIntents();
      assertEquals(DataSource.toDataSource("android.resource://com.brilatra.basstester/" + R.raw.music3), host.player.getDataSource());
   }

   @Test
   public void bassSwitchEnablesTheLevelThatReachesTheEqualizer() {
      MainActivity activity = launchInMode(24, true);
      SeekBar level = activity.findViewById(R.id.bass_seek);
      // The level stays disabled until the switch is on.
      assertFalse(level.isEnabled());
      ((SwitchCompat) activity.findViewById(R.id.bass_switch)).setChecked(true);
      assertTrue(level.isEnabled());
      level.setProgress(500);
      // The listener is invoked directly with fromUser true, as a drag would.
      shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 500, true);
      PlayService service = host.deliverServiceIntents();

      // Reads private fields by name, so renaming testMusicController or equalizer in the app
      // breaks this test.
      Equalizer equalizer = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "testMusicController"), "equalizer");
      assertTrue(equalizer.getEnabled());
      // getBand takes millihertz: 50000 is band 0 on DeviceEqualizer, and the level expected is
      // half the range's top, 1500 / 2 = 750 mB.
      short band = equalizer.getBand(50000);
      assertEquals((short) (equalizer.getBandLevelRange()[1] / 2), equalizer.getBandLevel(band));
   }

   @Test
   public void tracksCanBeChosenWhenTheScreenIsRebuilt() {
      MainActivity activity = launchInMode(24, true);
      FragmentManager fragments = activity.getSupportFragmentManager();
      Fragment testMusic = fragments.findFragmentById(R.id.content_container);
      // Detaching and attaching rebuilds the fragment's views, so the click checks that the new
      // radio buttons are wired.
      fragments.beginTransaction().detach(testMusic).commitNow();
      fragments.beginTransaction().attach(testMusic).commitNow();
      activity.findViewById(R.id.radio_music3).performClick();
      assertEquals(activity.getString(R.string.music3), text(activity, R.id.text_title));
   }

   @Test
   public void savedBassSettingsShowWhenEitherMusicScreenOpens() {
      // Mode 24 reads the keys ending TEST, 25 those ending YOUR; each pass writes them before its
      // own launch.
      for (int mode : new int[] {24, 25}) {
         String screen = mode == 24 ? "TEST" : "YOUR";
         AppPrefs.getEditor(RuntimeEnvironment.getApplication()).putBoolean("PREFS_BASS_BOOST_ON_" + screen, true)
               .putInt("PREFS_BASS_BOOST_LEVEL_" + screen, 500).commit();
         MainActivity activity = launchInMode(mode, true);
         SeekBar level = activity.findViewById(R.id.bass_seek);
         assertTrue(((SwitchCompat) activity.findViewById(R.id.bass_switch)).isChecked());
         assertTrue(level.isEnabled());
         assertEquals(500, level.getProgress());
      }
   }

   @Test
   public void withoutAnEqualizerTheBassControlsAreHidden() {
      // Without an equalizer effect registered, both the switch row and the level are gone.
      MainActivity activity = launchInMode(24, false);
      assertEquals(View.GONE, activity.findViewById(R.id.bass_switch_layout).getVisibility());
      assertEquals(View.GONE, activity.findViewById(R.id.bass_seek).getVisibility());
   }

   @Test
   public void folderButtonAsksForStorageThenOpensThePicker() {
      MainActivity activity = launchInMode(25, true);
      activity.findViewById(R.id.button_folder).performClick();
      // The first click only requests READ_EXTERNAL_STORAGE; what it started must not be the
      // picker.
      ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
      assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
      assertFalse(Intent.ACTION_OPEN_DOCUMENT.equals(shadowOf(activity).getNextStartedActivityForResult().intent.getAction()));

      shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
      // Once granted, the result callback opens the picker, and later clicks open it straight
      // away.
      activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
      assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
      activity.findViewById(R.id.button_folder).performClick();
      assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
   }

   /**
    * Grants storage first so the click goes straight to the picker, returns the file as its
    * result, then delivers the load to PlayService and idles so the posted result has arrived.
    */
   private void pick(MainActivity activity, Uri file) {
      shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
      activity.findViewById(R.id.button_folder).performClick();
      Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
      shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
      host.deliverServiceIntents();
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void pickedFileIsSavedLoadedAndPlayable() {
      MainActivity activity = launchInMode(25, true);
      // Nothing picked yet: nothing to play.
      assertEquals(View.INVISIBLE, activity.findViewById(R.id.fab).getVisibility());
      Uri file = host.addAudioFile("Deep Song");
      pick(activity, file);
      assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
      // The pick is stored under PREFS_YOUR_URI, the title comes from the file's metadata, and the
      // last MediaPlayer plays that Uri.
      assertEquals(file.toString(), AppPrefs.getPreferences(activity).getString("PREFS_YOUR_URI", null));
      assertEquals("Deep Song", text(activity, R.id.your_text_title));
      assertEquals(file, host.player.getSourceUri());
      // The file stays readable after the app restarts.
      assertEquals(file, host.app.getContentResolver().getPersistedUriPermissions().get(0).getUri());

      // With a file loaded the play button toggles real playback.
      activity.findViewById(R.id.fab).performClick();
      host.deliverServiceIntents();
      assertTrue(host.player.isReallyPlaying());
   }

   @Test
   public void fileThatCannotBeOpenedHidesPlayAndIsForgotten() {
      MainActivity activity = launchInMode(25, true);
      // A good file is loaded first, so the failing pick must undo its saved Uri and title.
      pick(activity, host.addAudioFile("Good Song"));
      // No media info is registered for this Uri, so MediaPlayer.create fails and
      // OwnMusicPlayer.loadMusic sets play state 3.
      pick(activity, Uri.parse("content://media/external/audio/media/404"));
      assertEquals(View.INVISIBLE, activity.findViewById(R.id.fab).getVisibility());
      assertNull(AppPrefs.getPreferences(activity).getString("PREFS_YOUR_URI", null));
      assertEquals("", text(activity, R.id.your_text_title));
      assertEquals(3, OwnMusicPlayer.getPlayState());
   }
}
