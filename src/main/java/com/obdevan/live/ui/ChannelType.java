/*
 * Three constants, CLASS, PROGROM and EPG, naming kinds of channel listing.
 */
package com.obdevan.live.ui;

enum ChannelType {
   CLASS,
   PROGROM,
   EPG
}
