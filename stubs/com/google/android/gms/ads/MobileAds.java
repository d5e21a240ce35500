// Stand-in for Google Mobile Ads (not served here; ads are not rebuilt): calls no server.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
   public static void initialize(Context context) {
   }
}
