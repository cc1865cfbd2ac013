/*
 * A thread whose run only defers to Thread.run, so starting it does no work of its own.
 */
package com.obdevan.live.ui;

class IdleThread
  extends Thread
{
  final MainActivity activity;
  
  IdleThread(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    super.run();
  }
}
