// Small working replacement for the rating-prompt library (not served here): opens the app's store
// page so the user can rate it.
package com.github.stkent.amplify.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayStoreFeedbackCollector implements FeedbackCollector {
   public void collectFeedback(Context context) {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
   }
}
