/*
 * Click handler that only closes the dialog it was given.
 */
package com.obdevan.live.ui;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener2
  implements View.OnClickListener
{
  final MainActivity activity;
  private final Dialog dialog;
  
  DialogDismissListener2(MainActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
