/*
 * Handles the back key in a menu dialog: on release it closes the menu if the group list is
 * showing, otherwise it switches the menu pane.
 */
package com.obdevan.live.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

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
    // Only the release of back is consumed; every other event, including the press of back,
    // returns false so the dialog still handles it.
    if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK))
    {
      if (this.activity.menuGroupList.getVisibility() == View.VISIBLE) {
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
