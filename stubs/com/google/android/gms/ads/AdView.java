// Stand-in for Google Mobile Ads' banner view (not served here; ads are not rebuilt): it shows no ad
// and keeps the last request it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
   private AdRequest request;

   public AdView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void loadAd(AdRequest request) {
      this.request = request;
   }

   public AdRequest getLoadedRequest() {
      return request;
   }

   public void pause() {
   }

   public void resume() {
   }

   public void destroy() {
      request = null;
   }
}
