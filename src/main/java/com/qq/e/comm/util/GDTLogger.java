/*
 * Static logging helpers that send warnings and errors to Android's Log under a decoded tag, while
 * the debug and info entry points discard their message.
 */
package com.qq.e.comm.util;

import android.util.Log;

import app.security.tamper.XorStringDecoder;

public class GDTLogger {

  public static final boolean DEBUG_ENABLE = false;

  /**
   * Debug output is dropped: the body is empty and DEBUG_ENABLE is not consulted.
   */
  public static void d(String msg) {
  }

  public static void i(String msg) {
  }

  public static void w(String msg) {
    Log.w(XorStringDecoder.xorDecrypt("", ""), msg);
  }

  public static void e(String msg) {
    Log.e(XorStringDecoder.xorDecrypt("", ""), msg);
  }

  public static void e(String msg, Throwable tr) {
    // A null throwable falls back to the two-argument Log call, so no stack trace is printed.
    if (tr == null) {
      Log.e(XorStringDecoder.xorDecrypt("", ""), msg);
    } else {
      Log.e(XorStringDecoder.xorDecrypt("", ""), msg, tr);
    }
  }

  public static void w(String msg, Throwable tr) {
    if (tr == null) {
      Log.w(XorStringDecoder.xorDecrypt("", ""), msg);
    } else {
      Log.w(XorStringDecoder.xorDecrypt("", ""), msg, tr);
    }
  }
}
