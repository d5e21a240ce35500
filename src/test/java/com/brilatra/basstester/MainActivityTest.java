/*
 * Drives MainActivity under Robolectric through Host: the first screen, the rating prompt, the
 * saved tab, the play button, the settings bounds, the privacy item and the EU consent dialog with
 * its ad request. Host.launch builds a new MainActivity on the same application each time, so
 * preferences one launch writes are what a later launch in the same test reads. Service intents
 * reach PlayService only when a test calls deliverServiceIntents.
 */
package com.brilatra.basstester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   /**
    * JUnit builds a new instance per test, so each test starts with PlayService.isPlaying false
    * and an equalizer registered.
    */
   private final Host host = new Host(true);

   /**
    * Idles the main looper first so fragment transactions started by a tab change have committed
    * before the container is read.
    */
   private static Fragment shownFragment(MainActivity activity) {
      shadowOf(Looper.getMainLooper()).idle();
      return activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
   }

   @Test
   public void firstStartShowsTheToneScreen() {
      // No mode is saved yet, so AppPrefs.getSavedMode falls back to 23, the tone screen.
      MainActivity activity = host.launch().get();
      assertTrue(shownFragment(activity) instanceof ToneFragment);
      assertEquals(R.id.navigation_tone, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
   }

   /**
    * Answers both prompt questions, child 1 for yes and child 2 for no, and returns the activity
    * the last answer started.
    */
   private Intent answerPrompt(boolean enjoys, boolean gives) {
      MainActivity activity = host.launch().get();
      DefaultLayoutPromptView prompt = activity.findViewById(R.id.prompt_view);
      assertEquals(View.VISIBLE, prompt.getVisibility());
      prompt.getChildAt(enjoys ? 1 : 2).performClick();
      prompt.getChildAt(gives ? 1 : 2).performClick();
      assertEquals(View.GONE, prompt.getVisibility());
      return shadowOf(activity).getNextStartedActivity();
   }

   @Test
   public void ratingPromptLeadsToEmailOrStoreAndEndsAfterPositiveFeedback() {
      // Not enjoying the app but agreeing to give feedback leads to an email intent.
      Intent email = answerPrompt(false, true);
      assertEquals(Intent.ACTION_SENDTO, email.getAction());
      assertEquals("mailto:feedback@app.example", email.getDataString());

      // Enjoying it and agreeing leads to the store listing.
      Intent store = answerPrompt(true, true);
      assertEquals(Intent.ACTION_VIEW, store.getAction());
      assertEquals("market://details?id=com.brilatra.basstester", store.getDataString());

      // The positive answer is remembered, so a later launch keeps the prompt hidden.
      MainActivity again = host.launch().get();
      assertEquals(View.GONE, again.findViewById(R.id.prompt_view).getVisibility());
   }

   @Test
   public void ratingPromptStaysHiddenInsideTheInstallCooldown() {
      // Install time six days back, 6 * 24 * 60 * 60 * 1000 = 518400000 ms before now, which must
      // keep the prompt hidden.
      shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).firstInstallTime =
            System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000;
      MainActivity activity = host.launch().get();
      assertEquals(View.GONE, activity.findViewById(R.id.prompt_view).getVisibility());
   }

   @Test
   public void chosenModeIsSavedAndShownAfterARestart() {
      MainActivity activity = host.launch().get();
      BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
      // Each tab change must swap the fragment and store the mode; after these two the stored mode
      // is 24, the test music screen.
      tabs.setSelectedItemId(R.id.navigation_own_music);
      assertTrue(shownFragment(activity) instanceof YourMusicFragment);
      tabs.setSelectedItemId(R.id.navigation_test_music);
      assertTrue(shownFragment(activity) instanceof TestMusicFragment);
      assertEquals(24, AppPrefs.getSavedMode(activity));

      // A relaunch reads the stored 24 and restores both the fragment and the selected tab.
      MainActivity restarted = host.launch().get();
      assertTrue(shownFragment(restarted) instanceof TestMusicFragment);
      assertEquals(R.id.navigation_test_music, ((BottomNavigationView) restarted.findViewById(R.id.bottom_navigation)).getSelectedItemId());
   }

   @Test
   public void playButtonTogglesPlaybackAndItsIconFollows() {
      ActivityController<MainActivity> controller = host.launch();
      FloatingActionButton fab = controller.get().findViewById(R.id.fab);
      // Delivers the startup intents first so PlayService exists before the toggle is sent.
      host.deliverServiceIntents();
      fab.performClick();
      // The icon changes on the click itself, before the service has run.
      assertEquals(R.drawable.ic_pause_black_36dp, shadowOf(fab.getDrawable()).getCreatedFromResId());
      // peek leaves the intent queued, so the next deliverServiceIntents still hands it over;
      // extra value 1 is the toggle command.
      Intent toggle = shadowOf(host.app).peekNextStartedService();
      assertEquals(1, toggle.getIntExtra("com.brilatra.basstester.intentcommand", 0));
      host.deliverServiceIntents();
      assertTrue(PlayService.isPlaying);

      // The icon must survive a pause and resume both while playing and, after the second toggle,
      // while stopped.
      controller.pause().resume();
      assertEquals(R.drawable.ic_pause_black_36dp, shadowOf(fab.getDrawable()).getCreatedFromResId());
      fab.performClick();
      host.deliverServiceIntents();
      controller.pause().resume();
      assertFalse(PlayService.isPlaying);
      assertEquals(R.drawable.ic_play_arrow_black_36dp, shadowOf(fab.getDrawable()).getCreatedFromResId());
   }

   @Test
   public void changedBoundsInSettingsChangeWhichHzButtonsWork() {
      ActivityController<MainActivity> controller = host.launch();
      shadowOf(controller.get()).clickMenuItem(R.id.action_settings);
      Intent settingsIntent = shadowOf(controller.get()).getNextStartedActivity();
      // Pausing and stopping mirrors MainActivity going behind SettingsActivity.
      controller.pause().stop();
      SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
      SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
      EditTextPreference low = fragment.findPreference(settings.getString(R.string.low_bound_key));
      EditTextPreference high = fragment.findPreference(settings.getString(R.string.high_bound_key));
      // The bounds read 20 and 200 before any edit.
      assertEquals("20", low.getText());
      assertEquals("200", high.getText());
      low.setText("30");
      high.setText("100");

      // Restarting must apply the edited bounds; with 30 to 100 the test expects only the second
      // and third Hz buttons enabled.
      controller.restart().start().resume();
      boolean[] enabled = new boolean[4];
      int[] ids = {R.id.hz_button1, R.id.hz_button2, R.id.hz_button3, R.id.hz_button4};
      for (int i = 0; i < 4; i++) {
         enabled[i] = controller.get().findViewById(ids[i]).isEnabled();
      }
      assertTrue(java.util.Arrays.equals(new boolean[] {false, true, true, false}, enabled));
   }

   @Test
   public void privacyItemOpensThePolicy() {
      MainActivity activity = host.launch().get();
      shadowOf(activity).clickMenuItem(R.id.action_privacy);
      Intent intent = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      assertEquals("https://www.iubenda.com/privacy-policy/00000000", intent.getDataString());
   }

   /**
    * AdConfig.init tries the SIM country first, so this value decides whether the launch counts as
    * EU.
    */
   private void setSimCountry(String country) {
      shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
   }

   @Test
   public void euUserGetsTheConsentDialogUntilAgreeAndNonPersonalisedAds() {
      // de is in AdConfig's EU set, so the dialog shows under its tag with the EU notice,
      // description and agree button.
      setSimCountry("de");
      MainActivity activity = host.launch().get();
      DialogFragment eu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EuDialogFragment");
      AlertDialog dialog = (AlertDialog) eu.getDialog();
      assertEquals(activity.getString(R.string.notice_eu), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
      assertEquals(activity.getString(R.string.description_eu), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
      Button agree = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      assertEquals(activity.getString(R.string.agree), agree.getText().toString());
      AdView adView = activity.findViewById(R.id.adView);
      // Before any agreement the ad request already carries npa set to 1 from
      // AdConfig.extrasBundle.
      assertEquals("1", adView.getLoadedRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

      // Clicking agree, then idling, must store PREF_AGREE_EU as true so a later launch shows no
      // dialog.
      agree.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(AppPrefs.getPreferences(activity).getBoolean("PREF_AGREE_EU", false));
      MainActivity again = host.launch().get();
      assertNull(again.getSupportFragmentManager().findFragmentByTag("EuDialogFragment"));
   }

   @Test
   public void userOutsideTheEuGetsNoDialogAndPlainAds() {
      // us is not in the EU set: no dialog, and the ad request has no extras bundle for the
      // adapter at all.
      setSimCountry("us");
      MainActivity activity = host.launch().get();
      assertNull(activity.getSupportFragmentManager().findFragmentByTag("EuDialogFragment"));
      assertNull(((AdView) activity.findViewById(R.id.adView)).getLoadedRequest().getNetworkExtrasBundle(AdMobAdapter.class));
   }
}
