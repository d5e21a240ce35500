/*
 * Shows a notice dialog that can't be dismissed by back or an outside touch, so the only way out
 * is the agree button. That button stores PREF_AGREE_EU as true, which
 * MainActivity.showEuDialogIfNeeded checks before it shows the dialog again.
 */
package com.brilatra.basstester;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class EuDialogFragment extends androidx.fragment.app.DialogFragment {
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle(R.string.notice_eu);
      builder.setMessage(R.string.description_eu);
      builder.setCancelable(false);
      builder.setPositiveButton(R.string.agree, (dialogInterface, which) -> {
         SharedPreferences.Editor editor = AppPrefs.getEditor(this.getActivity());
         editor.putBoolean("PREF_AGREE_EU", true);
         editor.apply();
      });
      Dialog dialog = builder.create();
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }
}
