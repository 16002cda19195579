package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

/**
 * Entry filled by MemberListResponse with kind and name only. count and active stay 0 and false
 * until set. active has package access, so classes in this package can also set it directly.
 */
public final class MemberInfo extends TextItem {
    private int kind;
    private String name;
    private int count;
    boolean active;

    /**
     * @param count the count to set
     */
    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * @param active the active to set
     */
    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @return the active
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * @param kind the kind to set
     */
    public final void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * @param name the name to set
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * @return the count
     */
    public final int getCount() {
        return count;
    }

    /**
     * @return the kind
     */
    public final int getKind() {
        return kind;
    }

    /**
     * @return the name
     */
    public final String getName() {
        return name;
    }
}
