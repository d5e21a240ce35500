package com.google.android.material.internal;

import a.o.m;
import a.o.s;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

/**
 * Transition that animates a TextView's scale between captured states.
 */
public class f extends m {
   private void f0(s values) {
      if (values.b instanceof TextView) {
         TextView view = (TextView)values.b;
         // Only scaleX is captured; the animation applies it to both axes.
         values.a.put("android:textscale:scale", view.getScaleX());
      }

   }

   public void f(s values) {
      this.f0(values);
   }

   public void j(s values) {
      this.f0(values);
   }

   /**
    * Returns null when either state is missing, either view is not a TextView, or both scales are
    * equal. A missing value counts as 1.0.
    */
   public Animator p(ViewGroup sceneRoot, s startValues, s endValues) {
      if (startValues != null && endValues != null && startValues.b instanceof TextView && endValues.b instanceof TextView) {
         // The end view is animated, not the start view.
         final TextView view = (TextView)endValues.b;
         Map<String, Object> startMap = startValues.a;
         Map<String, Object> endMap = endValues.a;
         float startScale;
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
         if (startScale == endScale) {
            animator = null;
         } else {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{startScale, endScale});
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
