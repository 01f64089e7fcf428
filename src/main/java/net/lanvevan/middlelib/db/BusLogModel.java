/*
 * Minimal model with one nullable Long id, set through either constructor or setId.
 */
package net.lanvevan.middlelib.db;

public class BusLogModel {

    private Long id;

    public BusLogModel() {
    }

    public BusLogModel(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
