/*
 * Plays audio for the mode given by each start intent, switching among three controllers: tone,
 * test music and own music. onCreate picks the starting controller from the saved mode.
 * onStartCommand reads a command code and forwards hz, music, bass level, bass-on and Uri extras
 * to the matching controller. The static isPlaying flag is shared with MainActivity, which reads
 * it to choose the play button icon.
 */
package com.brilatra.basstester;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

public class PlayService extends Service {
   /**
    * Static, so the activity can read it without binding. It is set false whenever the active
    * controller is switched.
    */
   public static boolean isPlaying;
   private PlaybackController activeController;
   private RawAudioPlayer toneController;
   private BassEffectPlayer testMusicController;
   private OwnMusicPlayer ownMusicController;

   public IBinder onBind(Intent intent) {
      throw new UnsupportedOperationException("Not yet implemented");
   }

   /**
    * All three controllers are built up front so onDestroy can release each one. If the saved mode
    * is none of 23 to 25, activeController stays unset.
    */
   public void onCreate() {
      super.onCreate();
      this.toneController = new RawAudioPlayer(this);
      this.testMusicController = new BassEffectPlayer(this);
      this.ownMusicController = new OwnMusicPlayer(this);
      PlaybackController controller;
      switch(AppPrefs.getSavedMode(this)) {
      case 23:
         controller = this.toneController;
         break;
      case 24:
         controller = this.testMusicController;
         break;
      case 25:
         controller = this.ownMusicController;
         break;
      default:
         return;
      }

      this.activeController = controller;
   }

   public void onDestroy() {
      this.toneController.release();
      this.testMusicController.release();
      this.ownMusicController.release();
      super.onDestroy();
   }

   public int onStartCommand(Intent intent, int flags, int startId) {
      // When the command extra is missing, it defaults to 1, a toggle.
      int command = intent.getIntExtra("com.brilatra.basstester.intentcommand", 1);
      int hz = intent.getIntExtra("com.brilatra.basstester.intenthz", 0);
      int music = intent.getIntExtra("com.brilatra.basstester.music", 0);
      switch(command) {
      case 1:
         this.activeController.togglePlayback();
         // XOR with true flips the flag to match the toggle.
         isPlaying ^= true;
         break;
      case 2:
         // Commands 2, 5 and 10 share one pattern: if a different controller was active, pause it
         // and clear isPlaying before switching, so two sources never play together.
         if(this.activeController != this.toneController) {
            this.activeController.pause();
            isPlaying = false;
            this.activeController = this.toneController;
         }

         this.toneController.setProgress(hz);
         break;
      case 3:
      case 4:
      default:
         throw new IllegalArgumentException("Command is invalid");
      case 5:
         if(this.activeController != this.testMusicController) {
            this.activeController.pause();
            isPlaying = false;
            this.activeController = this.testMusicController;
         }

         this.testMusicController.selectMusic(music);
         break;
      case 6:
         int testBassLevel = intent.getIntExtra("com.brilatra.basstester.bass_level_test", 0);
         this.testMusicController.setBassStrength(testBassLevel);
         break;
      case 7:
         boolean testBassOn = intent.getBooleanExtra("com.brilatra.basstester.bass_on_test", false);
         this.testMusicController.setBassEnabled(testBassOn);
         break;
      case 8:
         int ownBassLevel = intent.getIntExtra("com.brilatra.basstester.bass_level_test", 0);
         this.ownMusicController.setBassStrength(ownBassLevel);
         break;
      case 9:
         boolean ownBassOn = intent.getBooleanExtra("com.brilatra.basstester.bass_on_test", false);
         this.ownMusicController.setBassEnabled(ownBassOn);
         break;
      case 10:
         if(this.activeController != this.ownMusicController) {
            this.activeController.pause();
            isPlaying = false;
            this.activeController = this.ownMusicController;
         }

         Uri musicUri = (Uri)intent.getParcelableExtra("com.brilatra.basstester.music");
         this.ownMusicController.loadMusic(musicUri);
         // Play state 3 is reported to listeners as status 2, which hides the play button; any
         // other state posts status 1, which shows it.
         if(OwnMusicPlayer.getPlayState() == 3) {
            EventBus.getDefault().post(new MusicLoadedEvent(2));
            isPlaying = false;
         } else {
            EventBus.getDefault().post(new MusicLoadedEvent(1));
         }
      }

      return 2;
   }
}
