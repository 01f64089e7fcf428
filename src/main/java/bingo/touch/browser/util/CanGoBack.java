/*
 * Mutable holder that pairs a can-go-back flag with a timestamp.
 */
package bingo.touch.browser.util;

public class CanGoBack {
    public boolean canGoback;
    public long previousTime;
}
