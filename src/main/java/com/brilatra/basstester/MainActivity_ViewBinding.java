/*
 * Binds MainActivity.playButton to the required view with id fab, cast to FloatingActionButton.
 * unbind later drops both that field and the activity reference.
 */
package com.brilatra.basstester;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity_ViewBinding implements Unbinder {
   private MainActivity target;

   public MainActivity_ViewBinding(MainActivity target, View source) {
      this.target = target;
      target.playButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'playButton'", FloatingActionButton.class);
   }

   /**
    * Clears what the constructor bound.
    */
   public void unbind() {
      this.target.playButton = null;
      this.target = null;
   }
}
