/*
 * Caches up to 30 ImageBinder objects in insertion order. When full, add evicts the oldest binder
 * and releases its bitmap. findByKey returns the first binder with an equal key. clear recycles
 * and drops every binder, and removeForView drops the binders that unbind the given view; both
 * then call System.gc.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.gui.BaseView;

import java.util.LinkedList;
import java.util.List;

final class ItemCache {
    private List items = new LinkedList();

    public final ImageBinder findByKey(String key) {
        // An empty key never matches, so null is returned.
        if (key.length() > 0) {
            int count = this.items.size();
            for (int i = 0; i < count; i++) {
                ImageBinder binder = (ImageBinder) this.items.get(i);
                if (binder.getKey().compareTo(key) == 0) {
                    return binder;
                }
            }
        }
        return null;
    }

    public final void clear() {
        int i = 0;
        // The index advances only past null slots. A removal shifts the next binder into slot i,
        // so that binder is checked without incrementing.
        while (i < this.items.size()) {
            ImageBinder binder = (ImageBinder) this.items.get(i);
            if (binder == null) {
                i++;
            } else {
                this.items.remove(i);
                binder.recycleAll();
            }
        }
        System.gc();
    }

    public final void add(ImageBinder binder) {
        if (binder != null) {
            // evict the oldest entry once 30 are cached
            if (this.items.size() >= 30) {
                ImageBinder oldest = (ImageBinder) this.items.get(0);
                this.items.remove(0);
                oldest.releaseBitmap();
            }
            this.items.add(binder);
        }
    }

    public final void removeForView(BaseView view) {
        int i = 0;
        while (i < this.items.size()) {
            ImageBinder binder = (ImageBinder) this.items.get(i);
            // A binder is removed only when unbindView returns true. Null slots and binders that
            // return false are kept.
            if (binder == null || !binder.unbindView(view)) {
                i++;
            } else {
                this.items.remove(i);
            }
        }
        System.gc();
    }
}
