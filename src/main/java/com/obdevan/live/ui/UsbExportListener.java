/*
 * Scans the root of the mounted drive for custom list files and closes the dialog; with no drive
 * path recorded it keeps the dialog open and shows a toast asking for a USB drive.
 */
package com.obdevan.live.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class UsbExportListener
  implements View.OnClickListener
{
  final MainActivity activity;
  private final Dialog dialog;
  
  UsbExportListener(MainActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    // Both null and the empty string that MediaMountReceiver sets on removal count as no drive.
    if ((this.activity.usbPath != null) && (!this.activity.usbPath.equals("")))
    {
      this.activity.scanDiyFiles(new File(this.activity.usbPath));
      this.dialog.dismiss();
      return;
    }
    Toast.makeText(this.activity, "请插入U盘 ", Toast.LENGTH_SHORT).show();
  }
}
