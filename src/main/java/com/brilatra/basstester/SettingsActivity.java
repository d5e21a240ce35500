/*
 * Shows SettingsFragment as the activity's whole content.
 */
package com.brilatra.basstester;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows SettingsFragment, the tone screen's frequency bounds.
 */
public class SettingsActivity extends AppCompatActivity {
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A recreated activity gets its fragment back from the fragment manager, so only the first
      // creation adds one.
      if(savedInstanceState == null) {
         this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
      }
   }
}
