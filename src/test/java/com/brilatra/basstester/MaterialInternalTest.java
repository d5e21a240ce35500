/*
 * Checks two material internal classes directly: where ForegroundLinearLayout places a
 * gravity-anchored foreground with and without its inside-padding flag, and how TextScale turns
 * two captured scales into an animator.
 */
package com.brilatra.basstester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.transition.TransitionValues;

import com.google.android.material.internal.ForegroundLinearLayout;
import com.google.android.material.internal.TextScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialInternalTest {
   /**
    * The app theme is wrapped around the application so the material views find their themed
    * attributes.
    */
   private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

   /** A 200x100 layout with 10px padding and a 20x10 foreground at its bottom right. */
   private Rect foregroundBounds(String insidePadding) {
      ForegroundLinearLayout layout = new ForegroundLinearLayout(context, Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.foregroundGravity, "bottom|right")
            .addAttribute(R.attr.foregroundInsidePadding, insidePadding)
            .build());
      GradientDrawable foreground = new GradientDrawable();
      foreground.setSize(20, 10);
      layout.setForeground(foreground);
      layout.setPadding(10, 10, 10, 10);
      // Bounds are read only after a layout and a draw into a bitmap of the same 200x100 size.
      layout.layout(0, 0, 200, 100);
      layout.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
      return foreground.getBounds();
   }

   @Test
   public void foregroundFollowsGravityWithAndWithoutPadding() {
      // With the flag true the 20x10 drawable sits at the outer corner, 200 - 20 = 180 and 100 -
      // 10 = 90; with false it moves in by the 10px padding to 170..190 and 80..90.
      assertEquals(new Rect(180, 90, 200, 100), foregroundBounds("true"));
      assertEquals(new Rect(170, 80, 190, 90), foregroundBounds("false"));
   }

   @Test
   public void textScaleAnimatesFromStartToEndScale() {
      TextView view = new TextView(context);
      TextScale transition = new TextScale();
      TransitionValues start = new TransitionValues(view);
      view.setScaleX(1f);
      transition.captureStartValues(start);
      TransitionValues end = new TransitionValues(view);
      view.setScaleX(2f);
      transition.captureEndValues(end);

      ValueAnimator animator = (ValueAnimator) transition.createAnimator(null, start, end);
      // Halfway between scales 1 and 2 is 1.5, which the update listener writes to both axes.
      animator.setCurrentFraction(0.5f);
      assertEquals(1.5f, view.getScaleX(), 0.001f);
      assertEquals(1.5f, view.getScaleY(), 0.001f);

      // Recapturing the start at 2 makes it equal the end, so no animator is created.
      view.setScaleX(2f);
      transition.captureStartValues(start);
      assertNull(transition.createAnimator(null, start, end));
   }
}
