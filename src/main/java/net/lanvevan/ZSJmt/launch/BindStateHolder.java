/*
 * Holds the bind-result flag that subclasses set and broadcast.
 */
package net.lanvevan.ZSJmt.launch;

public class BindStateHolder {
    protected boolean bound = false;
}
