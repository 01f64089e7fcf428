/*
 * Carries one int count that can only be read; with no setter or constructor, it stays 0 unless
 * set by reflection.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class BusinessNumBean {

    private int num;

    public int getNum() {
        return num;
    }
}
