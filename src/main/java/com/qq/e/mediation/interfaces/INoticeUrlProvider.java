/*
 * Contract for assembling loss and win notice URLs from price and reason strings, with a secure
 * flag, plus a decoded implementation class name constant.
 */
package com.qq.e.mediation.interfaces;

import app.security.tamper.XorStringDecoder;

public interface INoticeUrlProvider {
  String IMPL_CLASS_NAME = XorStringDecoder.xorDecrypt("", "");

  String getAssembledLossNoticeUrl(String price, String reason, boolean secure);

  String getAssembledWinNoticeUrl(String price, String win, boolean secure);

  String getOtherAssembledLossNoticeUrl(String price, String detail);
}
