/*
 * Shows short messages near the top of the screen using one Toast and one custom view inflated
 * from ptop_toast, both reused on every call.
 */
package com.obdevan.live.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevan.live.R;

public class ToastHelper
{
  private Toast toast = null;
  private View toastView = null;
  private TextView messageText = null;
  
  public ToastHelper(Activity activity)
  {
    this.toast = new Toast(activity);
    this.toastView = activity.getLayoutInflater().inflate(R.layout.ptop_toast, null);
    this.messageText = ((TextView)this.toastView.findViewById(R.id.toast));
  }
  
  public void show(String text)
  {
    this.messageText.setText(text);
    // Each call reapplies top gravity with a 10 px offset, short duration and the custom view
    // before showing, so a repeat call reuses the same toast with new text.
    this.toast.setGravity(Gravity.TOP, 0, 10);
    this.toast.setDuration(Toast.LENGTH_SHORT);
    this.toast.setView(this.toastView);
    this.toast.show();
  }
}
