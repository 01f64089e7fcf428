/*
 * Exposes four string fields through getters only; with no setters or constructor arguments, the
 * fields get values only when written directly and otherwise stay null.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class PrimaryAuthInfo {

    private String fullName;
    private String cardNum;
    private String idStartDate;
    private String idEndDate;

    public String getFullName() {
        return fullName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getIdStartDate() {
        return idStartDate;
    }

    public String getIdEndDate() {
        return idEndDate;
    }
}
