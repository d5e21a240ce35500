package com.brilatra.basstester;

import android.app.Application;

import b.a.a.a.k.b_2;
import b.a.a.a.k.c_2;
import b.a.a.a.l.a_2;
import b.a.a.a.m.d_2;

/**
 * Configures the ratingPrompt singleton once per process, before any activity attaches a prompt
 * view to it.
 */
public class BassTesterApplication extends Application {
   public void onCreate() {
      super.onCreate();
      b.a.a.a.m.a_2.t(new a_2());
      b.a.a.a.m.a_2 ratingPrompt = b.a.a.a.m.a_2.l(this);
      ratingPrompt.u(new c_2());
      ratingPrompt.p(new b_2("feedback@app.example"));
      ratingPrompt.i();
      ratingPrompt.h(d_2.PROMPT_SHOWN, new b.a.a.a.m.h.c_2(7));
      ratingPrompt.s(6);
      ratingPrompt.q(7);
   }
}
