/*
 * Hosts the app's three modes as fragments chosen by a saved mode value (23, 24 or 25), switched
 * from the bottom navigation and shown at startup. A floating play button sends toggle commands to
 * PlayService and mirrors its static isPlaying flag. The activity also loads a banner ad, shows
 * the rating prompt on a fresh start, and shows the notice dialog for users AdConfig marks as EU.
 * It listens on EventBus for MusicLoadedEvent, which PlayService posts, between registering in
 * onCreate and unregistering in onDestroy.
 */
package com.brilatra.basstester;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.github.stkent.amplify.tracking.Amplify;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {
   private AdView adView;
   @BindView(R.id.fab) FloatingActionButton playButton;

   /**
    * Replaces the content container with the fragment for the saved mode. Tone and test-music
    * modes make the play button visible (0 is VISIBLE); own-music mode leaves it as it is, so
    * onYourMusicLoadedEvent decides it once a track has loaded.
    */
   @SuppressLint({"RestrictedApi"})
   private void showModeFragment() {
      Fragment fragment;
      switch(AppPrefs.getSavedMode(this)) {
      case 23:
         fragment = ToneFragment.newInstance();
         this.playButton.setVisibility(0);
         break;
      case 24:
         fragment = TestMusicFragment.newInstance();
         this.playButton.setVisibility(0);
         break;
      case 25:
         fragment = YourMusicFragment.newInstance();
         break;
      default:
         fragment = null;
      }

      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
      transaction.replace(R.id.content_container, fragment);
      transaction.commit();
   }

   /**
    * AdConfig.init must run before isEuUser is read here. The same flag is read again by
    * showEuDialogIfNeeded from onResume, which runs after onCreate has called this method.
    */
   private void setupAds() {
      this.adView = (AdView)this.findViewById(R.id.adView);
      AdRequest.Builder builder = (new AdRequest.Builder()).addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
      AdConfig.init(this);
      if(AdConfig.isEuUser) {
         builder.addNetworkExtrasBundle(AdMobAdapter.class, AdConfig.extrasBundle);
      }

      this.adView.loadAd(builder.build());
   }

   /**
    * Writes the mode into the default shared preferences. The navigation listener calls
    * showModeFragment right after this, so the fragment is chosen from the new value.
    */
   private void saveSelectedMode(int mode) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      editor.putInt("com.brilatra.basstester.selected", mode);
      editor.apply();
   }

   /**
    * Sets the icon from the current flag: pause while playing, play otherwise. It runs from
    * onResume to resync with the service.
    */
   private void updatePlayButtonIcon() {
      FloatingActionButton button;
      if(PlayService.isPlaying) {
         button = this.playButton;
         button.setImageResource(R.drawable.ic_pause_black_36dp);
      } else {
         button = this.playButton;
         button.setImageResource(R.drawable.ic_play_arrow_black_36dp);
      }
   }

   /**
    * Shows the icon for the state after the toggle. It is called before the start command reaches
    * PlayService, which is where isPlaying actually flips.
    */
   private void updatePlayButtonIconInverse() {
      FloatingActionButton button;
      if(PlayService.isPlaying) {
         button = this.playButton;
         button.setImageResource(R.drawable.ic_play_arrow_black_36dp);
      } else {
         button = this.playButton;
         button.setImageResource(R.drawable.ic_pause_black_36dp);
      }
   }

   private void setupToolbar() {
      this.getSupportActionBar().setTitle("");
      this.getSupportActionBar().setElevation(0.0F);
   }

   /**
    * Maps navigation items to mode values, persists them, and swaps the fragment. An unknown item
    * id gives mode 0.
    */
   private void setupBottomNavigation() {
      BottomNavigationView navigationView = (BottomNavigationView)this.findViewById(R.id.bottom_navigation);
      // With this empty listener set, reselecting the current tab runs it instead of the selection
      // listener, so the fragment isn't rebuilt.
      navigationView.setOnNavigationItemReselectedListener(item -> {});
      navigationView.setOnNavigationItemSelectedListener(item -> {
         int mode;
         switch(item.getItemId()) {
         case R.id.navigation_own_music:
            mode = 25;
            break;
         case R.id.navigation_test_music:
            mode = 24;
            break;
         case R.id.navigation_tone:
            mode = 23;
            break;
         default:
            mode = 0;
         }

         // A tab change always resets the icon to play.
         this.playButton.setImageResource(R.drawable.ic_play_arrow_black_36dp);
         this.saveSelectedMode(mode);
         this.showModeFragment();
         return true;
      });
      // If the saved mode is none of 23 to 25, the id stays 0 and no item matches it.
      int selectedItemId = 0;
      switch(AppPrefs.getSavedMode(this)) {
      case 23:
         selectedItemId = R.id.navigation_tone;
         break;
      case 24:
         selectedItemId = R.id.navigation_test_music;
         break;
      case 25:
         selectedItemId = R.id.navigation_own_music;
      }

      navigationView.setSelectedItemId(selectedItemId);
   }

   /**
    * Runs on every resume. The dialog is shown only to EU users who haven't agreed yet.
    */
   private void showEuDialogIfNeeded() {
      SharedPreferences preferences = AppPrefs.getPreferences(this);
      if(AdConfig.isEuUser && !preferences.getBoolean("PREF_AGREE_EU", false)) {
         // The tag scan stops a second copy from appearing when the fragment manager already holds
         // the dialog, for example after recreation or a repeated resume.
         Iterator iterator = this.getSupportFragmentManager().getFragments().iterator();

         while(iterator.hasNext()) {
            Fragment fragment = (Fragment)iterator.next();
            if(fragment.getTag() != null && fragment.getTag().equals("EuDialogFragment")) {
               return;
            }
         }

         (new EuDialogFragment()).show(this.getSupportFragmentManager(), "EuDialogFragment");
      }

   }

   private void openPrivacyPolicy() {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse("https://www.iubenda.com/privacy-policy/00000000"));
      this.startActivity(intent);
   }

   /**
    * The order matters: the ad SDK is initialized before the layout loads, views are bound before
    * playButton is used by showModeFragment, and setupAds runs before onResume reads
    * AdConfig.isEuUser.
    */
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      MobileAds.initialize(this);
      this.setContentView(R.layout.activity_main);
      ButterKnife.bind(this);
      // The rating prompt is offered only on a fresh launch, not when the activity is recreated
      // from saved state.
      if(savedInstanceState == null) {
         DefaultLayoutPromptView promptView = (DefaultLayoutPromptView)this.findViewById(R.id.prompt_view);
         Amplify.getSharedInstance().promptIfReady(promptView);
      }

      this.setupToolbar();
      this.showModeFragment();
      this.setupBottomNavigation();
      this.setupAds();
      EventBus.getDefault().register(this);
   }

   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_main, menu);
      return true;
   }

   protected void onDestroy() {
      if(this.adView != null) {
         this.adView.destroy();
      }

      EventBus.getDefault().unregister(this);
      super.onDestroy();
   }

   /**
    * Both handled items still fall through to the superclass call, which decides the returned
    * value.
    */
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
      case R.id.action_privacy:
         this.openPrivacyPolicy();
         break;
      case R.id.action_settings:
         this.startActivity(new Intent(this, SettingsActivity.class));
      }

      return super.onOptionsItemSelected(item);
   }

   public void onPause() {
      if(this.adView != null) {
         this.adView.pause();
      }

      super.onPause();
   }

   /**
    * Command 1 makes PlayService toggle its active controller.
    */
   public void onPlayPause(View view) {
      this.updatePlayButtonIconInverse();
      Intent intent = new Intent(this, PlayService.class);
      intent.putExtra("com.brilatra.basstester.intentcommand", 1);
      this.startService(intent);
   }

   protected void onResume() {
      super.onResume();
      this.updatePlayButtonIcon();
      if(this.adView != null) {
         this.adView.resume();
      }

      this.showEuDialogIfNeeded();
   }

   /**
    * MAIN_ORDERED queues delivery on the main thread, so the view can be changed here even when
    * the event is posted elsewhere.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN_ORDERED
   )
   @SuppressLint({"RestrictedApi"})
   public void onYourMusicLoadedEvent(MusicLoadedEvent event) {
      // Status 1 means a track loaded and the button becomes visible; otherwise it becomes
      // invisible (4), still taking up its space.
      if(event.getStatus() == 1) {
         this.playButton.setVisibility(0);
      } else {
         this.playButton.setVisibility(4);
      }

   }
}
