/*
 * Confirms a typed custom number: it stores the trimmed text on the activity and, if that is not
 * empty, starts the custom list download; otherwise it keeps the dialog open and shows a prompt
 * toast.
 */
package com.obdevan.live.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obdevan.live.data.PlaylistItem;

class DiyNumberConfirmListener2
  implements View.OnClickListener
{
  final MainActivity activity;
  private final EditText input;
  private final Dialog dialog;
  
  DiyNumberConfirmListener2(MainActivity activity, EditText input, Dialog dialog)
  {
    this.activity = activity;
    this.input = input;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    // The trimmed value is written even when empty, so an all-space entry clears the activity's
    // number.
    this.activity.diyNumber = this.input.getText().toString().trim();
    if (!this.activity.diyNumber.equals(""))
    {
      // The URL is config entry 3 with the number appended, saved as diy.xml under code 192, the
      // code whose handler case parses diy.xml; configList must hold at least four entries.
      new FileDownloadThread(this.activity, ((PlaylistItem)this.activity.configList.getList().get(3)).getValue() + this.activity.diyNumber, "diy.xml", 192).start();
      this.dialog.dismiss();
      return;
    }
    Toast.makeText(this.activity, "请输入你的直播号", Toast.LENGTH_SHORT).show();
  }
}
