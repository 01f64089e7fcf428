/*
 * Read-only holder for a topic's id, name, template and terminal id strings. With no setters,
 * these stay null unless they are set reflectively.
 */
package net.lanvevan.middlelib.db.jmtBean.topic;

public class Topic {

    private String id;
    private String name;
    private String template;
    private String terminalId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTemplate() {
        return template;
    }

    public String getTerminalId() {
        return terminalId;
    }
}
