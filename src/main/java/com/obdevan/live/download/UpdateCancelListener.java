/*
 * Handles the dialog's negative button: it dismisses the owner's dialog and then ends the whole
 * process with System.exit(0).
 */
package com.obdevan.live.download;

import android.content.DialogInterface;

class UpdateCancelListener
  implements DialogInterface.OnClickListener
{
  final UpdateDialog owner;

  UpdateCancelListener(UpdateDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    this.owner.dialog.dismiss();
    System.exit(0);
  }
}
