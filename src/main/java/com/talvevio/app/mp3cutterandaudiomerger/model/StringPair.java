/*
 * Holds two strings set once in the constructor and read back through getters; being Serializable
 * lets a pair travel wherever Java serialization is used.
 */
package com.talvevio.app.mp3cutterandaudiomerger.model;

import java.io.Serializable;

public final class StringPair implements Serializable {
    String first;
    String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public final String getFirst() {
        return first;
    }

    public final String getSecond() {
        return second;
    }
}
