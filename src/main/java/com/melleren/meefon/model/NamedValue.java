/*
 * Serializable holder of a short type, a title, a content string and an int size, each set and
 * read back unchanged. Nothing here ties size to the length of the content.
 */
package com.melleren.meefon.model;

import java.io.Serializable;

public final class NamedValue implements Serializable {
    private short type;
    private String title;
    private String content;
    private int size;

    public final short getType() {
        return type;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(short type) {
        this.type = type;
    }

    public final String getTitle() {
        return title;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getContent() {
        return content;
    }

    public final int getSize() {
        return size;
    }
}
