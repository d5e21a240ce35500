// Stand-in for the ad network's adapter class (not served here; ads are not rebuilt): it only keys
// the extras of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
