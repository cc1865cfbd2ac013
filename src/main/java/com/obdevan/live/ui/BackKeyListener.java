package com.obdevan.live.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final MainActivity activity;
  
  BackKeyListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean handled = true;
    if ((event.getAction() == 1) && (keyCode == 4))
    {
      if (this.activity.menuGroupList.getVisibility() == 0) {
        this.activity.dismissMenu();
      } else {
        this.activity.switchMenuPane(true);
      }
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
