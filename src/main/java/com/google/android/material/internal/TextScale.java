/*
 * A transition that animates a TextView's scale from its captured start value to its end value.
 * Both capture phases record only scaleX under one key, and createAnimator drives both scaleX and
 * scaleY from those values, keeping the text's proportions.
 */
package com.google.android.material.internal;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public class TextScale extends Transition {
   /**
    * Views that aren't TextViews store nothing, so createAnimator later returns null for them.
    */
   private void captureValues(TransitionValues values) {
      if (values.view instanceof TextView) {
         TextView view = (TextView)values.view;
         values.values.put("android:textscale:scale", view.getScaleX());
      }

   }

   public void captureStartValues(TransitionValues values) {
      this.captureValues(values);
   }

   public void captureEndValues(TransitionValues values) {
      this.captureValues(values);
   }

   /**
    * Returns null, meaning no animation, unless both ends exist and are TextViews. The animation
    * targets the end view.
    */
   public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
      if (startValues != null && endValues != null && startValues.view instanceof TextView && endValues.view instanceof TextView) {
         final TextView view = (TextView)endValues.view;
         Map<String, Object> startMap = startValues.values;
         Map<String, Object> endMap = endValues.values;
         float startScale;
         // A missing value counts as 1.0. Example: start absent and end 1.5 animate 1.0 to 1.5.
         if (startMap.get("android:textscale:scale") != null) {
            startScale = (Float)startMap.get("android:textscale:scale");
         } else {
            startScale = 1.0F;
         }

         float endScale;
         if (endMap.get("android:textscale:scale") != null) {
            endScale = (Float)endMap.get("android:textscale:scale");
         } else {
            endScale = 1.0F;
         }

         Animator animator;
         // Equal scales need no animation, so no animator is created.
         if (startScale == endScale) {
            animator = null;
         } else {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{startScale, endScale});
            // Each frame writes one value to both axes, so the text grows or shrinks evenly.
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               public void onAnimationUpdate(ValueAnimator animation) {
                  float scale = (Float)animation.getAnimatedValue();
                  view.setScaleX(scale);
                  view.setScaleY(scale);
               }
            });
            animator = valueAnimator;
         }

         return animator;
      } else {
         return (Animator)null;
      }
   }
}
