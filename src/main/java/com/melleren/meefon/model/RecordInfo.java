/*
 * Holds one record shown as a text item: id, name, kind, level, tag, count, path and extra, each
 * stored through a setter. Level and tag can be set but have no getter in this class. Nothing
 * relates these fields to one another or to the inherited text.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

public final class RecordInfo extends TextItem {
    private int id;
    private String name;
    private byte kind;
    private short level;
    private String tag;
    private int count;
    private String path;
    private int extra;

    /**
     * Returns 0 until setId runs.
     */
    public final int getId() {
        return id;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setLevel(short level) {
        this.level = level;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setExtra(int extra) {
        this.extra = extra;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final byte getKind() {
        return kind;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getExtra() {
        return this.extra;
    }
}
