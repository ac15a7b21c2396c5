package com.obvomex.ObvoMex.enums;

/**
 * The kinds of like; ALL stands for every kind where likes are listed.
 */
public enum LikeType {
    LIKE("like"),
    ALL("all");

    private final String typeName;

    LikeType(String typeName) {
        this.typeName = typeName;
    }

    /** The name the server knows the kind by. */
    public String getTypeName() {
        return typeName;
    }
}
