/*
 * Wrapper for a parsed pass-through payload, holding its body and a sender name; it is read-only.
 */
package net.lanvevan.middlelib.db.message;

public class TransmissionBean {

    private TransmissionContent content;
    private String from_name;

    public TransmissionContent getContent() {
        return content;
    }

    public String getFrom_name() {
        return from_name;
    }
}
