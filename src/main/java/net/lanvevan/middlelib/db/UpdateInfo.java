package net.lanvevan.middlelib.db;

/** The server's answer to sys/getAppUpdateInfo. No caller in the tree reads a member yet. */
public class UpdateInfo {
}
