/*
 * Settings screen that inflates its preference list from the preferences XML resource in
 * onCreatePreferences.
 */
package com.brilatra.basstester;

import android.os.Bundle;

public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.addPreferencesFromResource(R.xml.preferences);
   }
}
