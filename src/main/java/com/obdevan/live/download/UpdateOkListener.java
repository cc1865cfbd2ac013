/*
 * Handles the dialog's positive button: if the system settings package is installed, it opens the
 * settings screen and dismisses the dialog, then ends the process in either case.
 */
package com.obdevan.live.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

class UpdateOkListener
  implements DialogInterface.OnClickListener
{
  final UpdateDialog owner;

  UpdateOkListener(UpdateDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    PackageManager packageManager = this.owner.context.getPackageManager();
    try
    {
      // Throws NameNotFoundException when the package is absent, which skips the launch but not
      // the exit below.
      packageManager.getApplicationInfo("com.android.settings", 0);
      Intent intent = new Intent();
      intent.setAction("android.settings.SETTINGS");
      this.owner.context.startActivity(intent);
      this.owner.dialog.dismiss();
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    System.exit(0);
  }
}
