package com.brilatra.basstester;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.a_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity_ViewBinding implements Unbinder {
   private MainActivity target;

   /**
    * The layout must contain R.id.fab as a FloatingActionButton; playButton is filled from it
    * here.
    */
   public MainActivity_ViewBinding(MainActivity target, View source) {
      this.target = target;
      target.playButton = a_2.c(source, R.id.fab, "field 'playButton'", FloatingActionButton.class);
   }
}
