package com.brilatra.basstester;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Android's part under Robolectric: the stand-in device (the test tracks' media info, an equalizer
 * among the audio effects), the launcher's start of MainActivity, and the system's delivery of the
 * intents the app starts PlayService with.
 */
final class Host {
   final Application app = RuntimeEnvironment.getApplication();
   private ServiceController<PlayService> service;
   private int startId;

   Host(boolean withEqualizer) {
      for (int track : new int[] {R.raw.music1, R.raw.music2, R.raw.music3, R.raw.music4}) {
         addAudio("android.resource://" + app.getPackageName() + "/" + track);
      }

      if (withEqualizer) {
         ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_EQUALIZER.toString(),
               "0bed4300-ddd6-11db-8f34-0002a5d5c51b", "Insert", "Equalizer", "stand-in device"));
      }
   }

   /** A file on the device that MediaPlayer can open. */
   static void addAudio(String path) {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
   }

   Uri addAudioFile(String name) {
      Uri uri = Uri.parse("content://media/external/audio/media/" + name);
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
      return uri;
   }

   /** Starts MainActivity from the launcher intent, as the home screen does. */
   ActivityController<MainActivity> launch() {
      Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      return Robolectric.buildActivity(MainActivity.class, launcher).setup();
   }

   /** Hands every intent the app started PlayService with to one running PlayService. */
   PlayService deliverServiceIntents() {
      Intent intent;
      while ((intent = shadowOf(app).getNextStartedService()) != null) {
         if (service == null) {
            service = Robolectric.buildService(PlayService.class, intent).create();
         }
         service.withIntent(intent).startCommand(0, ++startId);
      }
      return service == null ? null : service.get();
   }
}
