/*
 * A LinearLayoutCompat that draws a foreground drawable over its children. draw positions the
 * drawable by gravity inside the view, with or without padding. Bounds are recomputed only when
 * foregroundBoundsChanged is set, which happens on size changes, layout changes and gravity
 * changes. The drawable's callback, state, hotspot and scheduling are kept in step with the view's
 * so it can animate and react to presses.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;

public class ForegroundLinearLayout extends LinearLayoutCompat {
   private Drawable foreground;
   private final Rect containerBounds;
   private final Rect targetBounds;
   private int foregroundGravity;
   protected boolean foregroundInsidePadding;
   /**
    * Dirty flag read and cleared by draw; set by onSizeChanged and onLayout.
    */
   boolean foregroundBoundsChanged;

   public ForegroundLinearLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * The gravity and inside-padding defaults are set before reading attributes, so they act as
    * fallbacks when the XML omits them.
    */
   public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.containerBounds = new Rect();
      this.targetBounds = new Rect();
      // By default the foreground is stretched over its whole container.
      this.foregroundGravity = Gravity.FILL;
      this.foregroundInsidePadding = true;
      this.foregroundBoundsChanged = false;
      TypedArray array = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
      this.foregroundGravity = array.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, this.foregroundGravity);
      Drawable drawable = array.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
      if (drawable != null) {
         // Going through setForeground also hooks up the callback and turns on drawing.
         this.setForeground(drawable);
      }

      this.foregroundInsidePadding = array.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
      array.recycle();
   }

   /**
    * The foreground is drawn after super.draw, so it sits on top of the background and the
    * children.
    */
   public void draw(Canvas canvas) {
      super.draw(canvas);
      if (this.foreground != null) {
         Drawable drawable = this.foreground;
         // Recomputing only when flagged keeps Gravity.apply off the per-frame path. Example: a
         // 200x100 view with 10px padding and foregroundInsidePadding false gives the container
         // (10,10,190,90).
         if (this.foregroundBoundsChanged) {
            this.foregroundBoundsChanged = false;
            Rect container = this.containerBounds;
            Rect target = this.targetBounds;
            int width = this.getRight() - this.getLeft();
            int height = this.getBottom() - this.getTop();
            // When foregroundInsidePadding is true, padding is ignored and the container is the
            // full view.
            if (this.foregroundInsidePadding) {
               container.set(0, 0, width, height);
            } else {
               container.set(this.getPaddingLeft(), this.getPaddingTop(), width - this.getPaddingRight(), height - this.getPaddingBottom());
            }

            Gravity.apply(this.foregroundGravity, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), container, target);
            drawable.setBounds(target);
         }

         drawable.draw(canvas);
      }

   }

   /**
    * API 21 is where Drawable.setHotspot exists; this forwards touch points so ripples start at
    * the finger.
    */
   @TargetApi(21)
   public void drawableHotspotChanged(float x, float y) {
      super.drawableHotspotChanged(x, y);
      if (this.foreground != null) {
         this.foreground.setHotspot(x, y);
      }

   }

   /**
    * Only stateful drawables get the new state, which avoids needless work for plain ones.
    */
   protected void drawableStateChanged() {
      super.drawableStateChanged();
      if (this.foreground != null && this.foreground.isStateful()) {
         this.foreground.setState(this.getDrawableState());
      }

   }

   public Drawable getForeground() {
      return this.foreground;
   }

   public int getForegroundGravity() {
      return this.foregroundGravity;
   }

   public void jumpDrawablesToCurrentState() {
      super.jumpDrawablesToCurrentState();
      if (this.foreground != null) {
         this.foreground.jumpToCurrentState();
      }

   }

   /**
    * ORing keeps a pending true from being cleared by a later layout pass that reports no change.
    */
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      this.foregroundBoundsChanged |= changed;
   }

   protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      super.onSizeChanged(width, height, oldWidth, oldHeight);
      this.foregroundBoundsChanged = true;
   }

   /**
    * Replacing the drawable detaches the old one first: its callback is cleared and its scheduled
    * frames are cancelled, so it can't invalidate this view any more.
    */
   public void setForeground(Drawable drawable) {
      if (this.foreground != drawable) {
         if (this.foreground != null) {
            this.foreground.setCallback((Drawable.Callback)null);
            this.unscheduleDrawable(this.foreground);
         }

         this.foreground = drawable;
         if (drawable != null) {
            // Views that skip drawing never call draw, so drawing is turned on when a drawable is
            // present and off again when it is removed.
            this.setWillNotDraw(false);
            drawable.setCallback(this);
            if (drawable.isStateful()) {
               drawable.setState(this.getDrawableState());
            }

            if (this.foregroundGravity == Gravity.FILL) {
               Rect padding = new Rect();
               drawable.getPadding(padding);
            }
         } else {
            this.setWillNotDraw(true);
         }

         // Layout is requested and the view invalidated so the new drawable gets bounds and is
         // painted.
         this.requestLayout();
         this.invalidate();
      }

   }

   /**
    * Does nothing when the value is unchanged, so callers may set it freely.
    */
   public void setForegroundGravity(int gravity) {
      if (this.foregroundGravity != gravity) {
         int newGravity = gravity;
         // Fills in a missing axis. Example: CENTER_VERTICAL becomes CENTER_VERTICAL|START, and 0
         // becomes START|TOP.
         if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
            newGravity = gravity | Gravity.START;
         }

         if ((newGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            newGravity |= Gravity.TOP;
         }

         this.foregroundGravity = newGravity;
         if (this.foregroundGravity == Gravity.FILL && this.foreground != null) {
            Rect padding = new Rect();
            this.foreground.getPadding(padding);
         }

         // requestLayout leads to onLayout, which decides whether draw recomputes the target
         // rectangle.
         this.requestLayout();
      }
   }

   /**
    * Counting the foreground as the view's own drawable lets its invalidate and schedule calls
    * through, which its animations need.
    */
   protected boolean verifyDrawable(Drawable drawable) {
      boolean verified;
      if (!super.verifyDrawable(drawable) && drawable != this.foreground) {
         verified = false;
      } else {
         verified = true;
      }

      return verified;
   }
}
