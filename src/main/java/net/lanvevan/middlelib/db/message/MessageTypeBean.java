/*
 * Mutable record of one message type for an account: name, code, icon, description and an integer
 * sort order. The no-arg constructor makes an empty instance, and the full constructor takes the
 * six fields in declaration order.
 */
package net.lanvevan.middlelib.db.message;

public class MessageTypeBean {

    private String accountId;
    private String name;
    private String code;
    private String icon;
    private String description;
    /**
     * Sort position is a primitive int, so an instance built with the no-arg constructor reports 0
     * rather than null.
     */
    private int orderNo;

    public MessageTypeBean() {
    }

    /**
     * Arguments map one-to-one onto fields. Passing them out of order goes unnoticed because five
     * of the six are Strings.
     */
    public MessageTypeBean(String accountId, String name, String code, String icon, String description, int orderNo) {
        this.accountId = accountId;
        this.name = name;
        this.code = code;
        this.icon = icon;
        this.description = description;
        this.orderNo = orderNo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }
}
