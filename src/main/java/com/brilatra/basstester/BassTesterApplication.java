/*
 * Sets up the shared rating-prompt instance when the app process starts, so MainActivity can later
 * fetch it with getSharedInstance and call promptIfReady. Happy users are sent to the Play Store
 * and unhappy ones to an email collector. The prompt is limited by the library's default rules, by
 * a count of how often it has been shown, and by cooldowns after install and after update.
 */
package com.brilatra.basstester;

import android.app.Application;

import com.github.stkent.amplify.feedback.DefaultEmailFeedbackCollector;
import com.github.stkent.amplify.feedback.GooglePlayStoreFeedbackCollector;
import com.github.stkent.amplify.logging.AndroidLogger;
import com.github.stkent.amplify.tracking.PromptInteractionEvent;
import com.github.stkent.amplify.tracking.Amplify;
import com.github.stkent.amplify.tracking.rules.MaximumCountRule;

public class BassTesterApplication extends Application {
   public void onCreate() {
      super.onCreate();
      Amplify.setLogger(new AndroidLogger());
      // initSharedInstance must run before any getSharedInstance call; Application.onCreate runs
      // before any activity is created, which gives that order.
      Amplify ratingPrompt = Amplify.initSharedInstance(this);
      ratingPrompt.setPositiveFeedbackCollectors(new GooglePlayStoreFeedbackCollector());
      ratingPrompt.setCriticalFeedbackCollectors(new DefaultEmailFeedbackCollector("feedback@app.example"));
      ratingPrompt.applyAllDefaultRules();
      // The shown-prompt count is capped with a limit of 7, on top of the default rules applied
      // just above.
      ratingPrompt.addTotalEventCountRule(PromptInteractionEvent.PROMPT_SHOWN, new MaximumCountRule(7));
      ratingPrompt.setLastUpdateTimeCooldownDays(6);
      ratingPrompt.setInstallTimeCooldownDays(7);
   }
}
