/*
 * Two callbacks an implementer receives when a login is required or the current screen should
 * close.
 */
package bingo.touch.browser.impl;

public interface OnHandlerListener {
    void  onNeedLogin();
    void  onNeedFinish();
}
