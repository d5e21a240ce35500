// Small working replacement for the rating-prompt library (not served here): the prompt's events,
// each counted in SharedPreferences.
package com.github.stkent.amplify.tracking;

public enum PromptInteractionEvent {
   PROMPT_SHOWN,
   USER_ENJOYS_APP,
   USER_DOES_NOT_ENJOY_APP,
   USER_GAVE_POSITIVE_FEEDBACK,
   USER_GAVE_CRITICAL_FEEDBACK,
   USER_DECLINED_FEEDBACK
}
