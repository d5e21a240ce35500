// Small working replacement for the rating-prompt library (not served here): asks whether the user
// enjoys the app, then for a rating (yes) or for feedback (no), and hands on to the collectors.
package com.github.stkent.amplify.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.stkent.amplify.tracking.Amplify;
import com.github.stkent.amplify.tracking.PromptInteractionEvent;

public class DefaultLayoutPromptView extends LinearLayout {
   private final TextView question;
   private final Button yesButton;
   private final Button noButton;

   public DefaultLayoutPromptView(Context context, AttributeSet attrs) {
      super(context, attrs);
      setOrientation(VERTICAL);
      setVisibility(GONE);
      question = new TextView(context);
      yesButton = new Button(context);
      noButton = new Button(context);
      yesButton.setText("Yes");
      noButton.setText("No");
      addView(question);
      addView(yesButton);
      addView(noButton);
   }

   public void show(final Amplify amplify) {
      setVisibility(VISIBLE);
      question.setText("Enjoying " + getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()) + "?");
      yesButton.setOnClickListener(v -> {
         amplify.record(PromptInteractionEvent.USER_ENJOYS_APP);
         askForFeedback(amplify, "Would you rate it in the store?", true);
      });
      noButton.setOnClickListener(v -> {
         amplify.record(PromptInteractionEvent.USER_DOES_NOT_ENJOY_APP);
         askForFeedback(amplify, "Would you tell us what to improve?", false);
      });
   }

   private void askForFeedback(final Amplify amplify, String text, final boolean positive) {
      question.setText(text);
      yesButton.setOnClickListener(v -> {
         setVisibility(GONE);
         amplify.record(positive ? PromptInteractionEvent.USER_GAVE_POSITIVE_FEEDBACK : PromptInteractionEvent.USER_GAVE_CRITICAL_FEEDBACK);
         amplify.collectFeedback(positive, getContext());
      });
      noButton.setOnClickListener(v -> {
         setVisibility(GONE);
         amplify.record(PromptInteractionEvent.USER_DECLINED_FEEDBACK);
      });
   }
}
