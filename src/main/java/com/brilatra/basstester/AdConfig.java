package com.brilatra.basstester;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Decides from the device's country whether the user is in the EU/EEA, where ads are requested
 * non-personalised.
 */
public final class AdConfig {
   private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
         "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv",
         "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "is", "li", "no"));
   public static boolean isEuUser;
   public static Bundle extrasBundle;

   private AdConfig() {
   }

   /**
    * The SIM's country, else the network's, else the locale's.
    */
   public static void init(Context context) {
      TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      String country = telephony == null ? null : telephony.getSimCountryIso();
      if((country == null || country.isEmpty()) && telephony != null) {
         country = telephony.getNetworkCountryIso();
      }

      if(country == null || country.isEmpty()) {
         country = Locale.getDefault().getCountry();
      }

      isEuUser = EU_COUNTRIES.contains(country.toLowerCase(Locale.ROOT));
      extrasBundle = new Bundle();
      // "npa" = "1" asks the ad network for non-personalised ads.
      extrasBundle.putString("npa", "1");
   }
}
