/*
 * Click handler that loads the file named by the activity's diyFileName from app-private storage,
 * then closes its dialog.
 */
package com.obdevan.live.ui;

import android.app.Dialog;
import android.view.View;

import java.io.File;

class ConfigExportListener
  implements View.OnClickListener
{
  final MainActivity activity;
  private final Dialog dialog;
  
  ConfigExportListener(MainActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    // The path is built from getFilesDir, so only a file in the app's own files directory is
    // loaded.
    File file = new File(this.activity.getFilesDir() + File.separator + this.activity.diyFileName);
    this.activity.loadDiyFile(file, false);
    this.dialog.dismiss();
  }
}
