// Small working replacement for the rating-prompt library (com.github.stkent:amplify, not served
// here), written from this app's calls: decides from the install and update times and the counted
// events whether the rating prompt shows.
package com.github.stkent.amplify.tracking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.github.stkent.amplify.feedback.FeedbackCollector;
import com.github.stkent.amplify.logging.AndroidLogger;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.github.stkent.amplify.tracking.rules.MaximumCountRule;

import java.util.EnumMap;
import java.util.Map;

public final class Amplify {
   private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
   private static AndroidLogger logger;
   private static Amplify sharedInstance;

   private final Application application;
   private final SharedPreferences events;
   private final Map<PromptInteractionEvent, MaximumCountRule> totalCountRules = new EnumMap<>(PromptInteractionEvent.class);
   private FeedbackCollector[] positiveCollectors = {};
   private FeedbackCollector[] criticalCollectors = {};
   private boolean defaultRules;
   private int installCooldownDays;
   private int lastUpdateCooldownDays;

   private Amplify(Application application) {
      this.application = application;
      this.events = application.getSharedPreferences("amplify_events", Context.MODE_PRIVATE);
   }

   public static void setLogger(AndroidLogger logger) {
      Amplify.logger = logger;
   }

   public static Amplify initSharedInstance(Application application) {
      sharedInstance = new Amplify(application);
      return sharedInstance;
   }

   public static Amplify getSharedInstance() {
      return sharedInstance;
   }

   public void setPositiveFeedbackCollectors(FeedbackCollector... collectors) {
      positiveCollectors = collectors;
   }

   public void setCriticalFeedbackCollectors(FeedbackCollector... collectors) {
      criticalCollectors = collectors;
   }

   /**
    * The default rule: once the user gave positive feedback, the prompt never shows again.
    */
   public void applyAllDefaultRules() {
      defaultRules = true;
   }

   public void addTotalEventCountRule(PromptInteractionEvent event, MaximumCountRule rule) {
      totalCountRules.put(event, rule);
   }

   public void setInstallTimeCooldownDays(int days) {
      installCooldownDays = days;
   }

   public void setLastUpdateTimeCooldownDays(int days) {
      lastUpdateCooldownDays = days;
   }

   /**
    * Shows the view and counts PROMPT_SHOWN when every rule passes; otherwise the view stays hidden.
    */
   public void promptIfReady(DefaultLayoutPromptView promptView) {
      if (isReady()) {
         promptView.show(this);
         record(PromptInteractionEvent.PROMPT_SHOWN);
      } else {
         promptView.setVisibility(View.GONE);
      }
   }

   private boolean isReady() {
      PackageInfo info;
      try {
         info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         log("package info not found: " + e.getMessage());
         return false;
      }

      long now = System.currentTimeMillis();
      if (now - info.firstInstallTime < installCooldownDays * DAY_MILLIS) {
         log("inside the install cooldown");
         return false;
      }

      if (now - info.lastUpdateTime < lastUpdateCooldownDays * DAY_MILLIS) {
         log("inside the last update cooldown");
         return false;
      }

      for (Map.Entry<PromptInteractionEvent, MaximumCountRule> rule : totalCountRules.entrySet()) {
         if (!rule.getValue().allows(getCount(rule.getKey()))) {
            log(rule.getKey() + " reached its maximum count");
            return false;
         }
      }

      return !(defaultRules && getCount(PromptInteractionEvent.USER_GAVE_POSITIVE_FEEDBACK) > 0);
   }

   public int getCount(PromptInteractionEvent event) {
      return events.getInt(event.name(), 0);
   }

   public void record(PromptInteractionEvent event) {
      events.edit().putInt(event.name(), getCount(event) + 1).apply();
      log("event " + event);
   }

   public void collectFeedback(boolean positive, Context context) {
      for (FeedbackCollector collector : positive ? positiveCollectors : criticalCollectors) {
         collector.collectFeedback(context);
      }
   }

   private static void log(String message) {
      if (logger != null) {
         logger.d(message);
      }
   }
}
