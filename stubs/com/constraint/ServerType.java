// Stand-in for the SingSound speech-scoring SDK com.constraint.ServerType (not on Maven Central; c_2 in the first commit): where
// speech is scored.
package com.constraint;

public enum ServerType {
    CLOUD("cloud"), NATIVE("native");

    private final String value;

    ServerType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
