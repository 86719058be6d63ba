package com.lanreren.freemusicdownloader.models;

/**
 * A genre shown on the main screen: its name and count, the drawable id of its picture.
 */
public final class NameCount {
    public String name;
    public int count;

    public NameCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
