/*
 * Exposes a primitive int type, which reads 0 when never written, and start and end dates kept as
 * strings, through getters only.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class SignPeriodBean {

    private int type;
    private String signStartDate;
    private String signEndDate;

    public int getType() {
        return type;
    }

    public String getSignStartDate() {
        return signStartDate;
    }

    public String getSignEndDate() {
        return signEndDate;
    }
}
