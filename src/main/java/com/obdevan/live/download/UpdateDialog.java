/*
 * Builds and shows an alert whose positive button is handled by UpdateOkListener and whose
 * negative button is handled by UpdateCancelListener. Both listeners reach back through this
 * object for the dialog and the context.
 */
package com.obdevan.live.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.obdevan.live.R;

public class UpdateDialog
{
  final Constants host;
  /**
   * Stays null until show() runs, and the listeners dismiss through it.
   */
  Dialog dialog;
  Context context = null;

  public UpdateDialog(Constants constants, Context context)
  {
    host = constants;
    this.dialog = null;
    this.context = context;
  }

  public void show()
  {
    this.dialog = new AlertDialog.Builder(this.context).setTitle(R.string.check_net).setPositiveButton(R.string.update_apk_ok, new UpdateOkListener(this)).setNegativeButton(R.string.update_apk_cancel, new UpdateCancelListener(this)).create();
    this.dialog.show();
  }
}
