package com.brilatra.basstester;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does and prints what its first screen shows: the README's start
 * command (mvn -q test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
   @Test
   public void start() {
      Host host = new Host(true);
      Activity activity = host.launch().get();
      host.deliverServiceIntents();
      System.out.println("Started " + activity.getClass().getSimpleName() + ", playing: " + PlayService.isPlaying);
      print(activity.getWindow().getDecorView());
   }

   private static void print(View view) {
      if (view.getVisibility() != View.VISIBLE) {
         return;
      }
      if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
         System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
      }
      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
         }
      }
   }
}
