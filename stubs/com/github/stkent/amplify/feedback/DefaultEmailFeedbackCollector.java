// Small working replacement for the rating-prompt library (not served here): opens an email to the
// given address so the user can say what to improve.
package com.github.stkent.amplify.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DefaultEmailFeedbackCollector implements FeedbackCollector {
   private final String address;

   public DefaultEmailFeedbackCollector(String address) {
      this.address = address;
   }

   public void collectFeedback(Context context) {
      context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
   }
}
