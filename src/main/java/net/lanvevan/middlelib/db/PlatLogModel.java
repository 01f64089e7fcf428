/*
 * Minimal model with one nullable Long id, which stays null after the no-argument constructor
 * until setId is called.
 */
package net.lanvevan.middlelib.db;

public class PlatLogModel {

    private Long id;

    public PlatLogModel() {
    }

    public PlatLogModel(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
