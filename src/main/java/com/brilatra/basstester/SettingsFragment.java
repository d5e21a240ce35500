package com.brilatra.basstester;

import android.os.Bundle;

public class SettingsFragment extends androidx.preference.g {
   public void g0(Bundle savedInstanceState) {
      super.g0(savedInstanceState);
   }

   /**
    * rootKey is not used; R.xml.preferences is the only source passed on.
    */
   public void E1(Bundle savedInstanceState, String rootKey) {
      this.w1(R.xml.preferences);
   }
}
