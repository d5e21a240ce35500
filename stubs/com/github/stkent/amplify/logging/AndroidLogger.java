// Small working replacement for the rating-prompt library (com.github.stkent:amplify, not served
// here), written from this app's calls: writes the prompt's log lines to android.util.Log.
package com.github.stkent.amplify.logging;

import android.util.Log;

public class AndroidLogger {
   public void d(String message) {
      Log.d("Amplify", message);
   }
}
