// Small working replacement for the rating-prompt library (not served here): what the prompt hands
// a user's positive or critical answer on to.
package com.github.stkent.amplify.feedback;

import android.content.Context;

public interface FeedbackCollector {
   void collectFeedback(Context context);
}
