package com.brilatra.basstester;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.b_2;

public class EuDialogFragment extends androidx.fragment.app.c_2 {
   public Dialog B1(Bundle savedInstanceState) {
      b_2.a_2 builder = new b_2.a_2(this.m());
      builder.p(R.string.notice_eu);
      builder.g(R.string.description_eu);
      builder.d(false);
      builder.l(R.string.agree, (dialogInterface, which) -> {
         SharedPreferences.Editor editor = AppPrefs.getEditor(this.m());
         editor.putBoolean("PREF_AGREE_EU", true);
         editor.apply();
      });
      Dialog dialog = builder.a();
      // Outside touches do not dismiss the dialog. The agree handler stores PREF_AGREE_EU, which
      // MainActivity checks before showing it again.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }
}
