/*
 * Stand-in for SectionEntity of the short-video demo's adapter library (no registry serves it),
 * written from how this app calls it: a list entry that is either a section header or an item t.
 */
package com.aliyun.svideo.common.baseAdapter.entity;

import java.io.Serializable;

public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
