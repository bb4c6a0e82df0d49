package com.igexin.sdk.message;

/**
 * Stand-in for the Getui SDK (com.igexin.sdk), which can't be had.
 * A command result handed to GTIntentService.onReceiveCommandResult. The app only names the type;
 * the stand-in never sends one.
 */
public class GTCmdMessage {
}
