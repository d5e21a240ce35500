/*
 * Boots the launcher activity through a Host, calls host.deliverServiceIntents(), and only then
 * reads PlayService.isPlaying, so the printed flag is read after that call. It then prints the
 * visible text of the decor view and, when asked for NATIVE graphics, draws that view to a file.
 * Nothing is asserted, so the test fails only if a call throws.
 */
package com.brilatra.basstester;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does and prints what its first screen shows: the README's start
 * command (mvn -q test -Dtest=StartApp; on x86_64, with
 * -Drobolectric.graphicsMode=NATIVE, it also saves the screen as target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
   @Test
   public void start() throws IOException {
      Host host = new Host(true);
      Activity activity = host.launch().get();
      host.deliverServiceIntents();
      System.out.println("Started " + activity.getClass().getSimpleName() + ", playing: " + PlayService.isPlaying);
      print(activity.getWindow().getDecorView());
      // The literal comes first, so an unset property gives null here and simply skips the
      // capture.
      if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
         View screen = activity.getWindow().getDecorView();
         // Uses the decor view's laid-out size, and Bitmap.createBitmap throws
         // IllegalArgumentException if either side is 0.
         Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
         screen.draw(new Canvas(bitmap));
         File png = new File("target/start-screen.png");
         try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
         }
         System.out.println("Screen saved to " + png.getAbsolutePath());
      }
   }

   /**
    * Walks depth-first, parent before children. A view that is INVISIBLE or GONE is skipped
    * together with its whole subtree, and buttons print too, since Button extends TextView.
    */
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
