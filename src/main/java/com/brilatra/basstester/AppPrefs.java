package com.brilatra.basstester;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences, the same ones the fragments open through PreferenceManager.
 */
public final class AppPrefs {
   private AppPrefs() {
   }

   public static SharedPreferences getPreferences(Context context) {
      return PreferenceManager.getDefaultSharedPreferences(context);
   }

   public static SharedPreferences.Editor getEditor(Context context) {
      return getPreferences(context).edit();
   }

   /**
    * The mode MainActivity.saveSelectedMode stored; 23, the tone screen, before any was stored.
    */
   public static int getSavedMode(Context context) {
      return getPreferences(context).getInt("com.brilatra.basstester.selected", 23);
   }
}
