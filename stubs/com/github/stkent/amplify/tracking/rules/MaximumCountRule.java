// Small working replacement for the rating-prompt library (not served here): an event may have
// happened fewer times than the maximum.
package com.github.stkent.amplify.tracking.rules;

public class MaximumCountRule {
   private final int maximumCount;

   public MaximumCountRule(int maximumCount) {
      this.maximumCount = maximumCount;
   }

   public boolean allows(int count) {
      return count < maximumCount;
   }
}
