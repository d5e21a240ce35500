package com.brilatra.basstester;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Android's part under Robolectric: the stand-in device (the test tracks' media info, an equalizer
 * among the audio effects), the launcher's start of MainActivity, and the system's delivery of the
 * intents the app starts PlayService with.
 */
final class Host {
   final Application app = RuntimeEnvironment.getApplication();
   /** The MediaPlayer created last, the one playing. */
   ShadowMediaPlayer player;
   private ServiceController<PlayService> service;
   private int startId;

   Host(boolean withEqualizer) {
      PlayService.isPlaying = false;
      DeviceAudioTrack.playbackRate = 0;
      ShadowMediaPlayer.setCreateListener((created, shadow) -> player = shadow);
      for (int track : new int[] {R.raw.music1, R.raw.music2, R.raw.music3, R.raw.music4}) {
         ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + track),
               new ShadowMediaPlayer.MediaInfo(3000, 0));
      }

      if (withEqualizer) {
         ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_EQUALIZER.toString(),
               "0bed4300-ddd6-11db-8f34-0002a5d5c51b", "Insert", "Equalizer", "stand-in device"));
      }
   }

   /** An audio file on the device with this title, which MediaPlayer can open. */
   Uri addAudioFile(String title) {
      Uri uri = Uri.parse("content://media/external/audio/media/" + title.hashCode());
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
      ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
      return uri;
   }

   /** Starts MainActivity from the launcher intent, as the home screen does, and runs what it posted. */
   ActivityController<MainActivity> launch() {
      Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
      shadowOf(Looper.getMainLooper()).idle();
      return controller;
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
