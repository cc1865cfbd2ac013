/*
 * The three list kinds CLASS, PROGROM and EPG.
 */
package com.obdevan.live.ui;

enum PlayListType
{
  CLASS,  PROGROM,  EPG;
  
  private PlayListType() {}
}
