/*
 * Checked exception that CardCommander throws when a card command fails.
 */
package cn.com.quameto.exception;

public class CardException extends Exception {

    public CardException() {
    }

    public CardException(String detailMessage) {
        super(detailMessage);
    }

}
