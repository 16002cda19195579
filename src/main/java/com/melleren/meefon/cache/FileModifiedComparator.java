/*
 * Orders File objects by last-modified time, oldest first: compare returns 1, 0 or -1 as the first
 * file is newer, the same age or older. Both arguments must be File instances, or the casts throw
 * ClassCastException.
 */
package com.melleren.meefon.cache;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator
        implements Comparator
{
    final CachePathManager owner;

    private FileModifiedComparator(CachePathManager manager)
    {
        this.owner = manager;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        int result = 0;

        File file0 = (File) o1;
        File file1 = (File) o2;

        if (file0.lastModified() > file1.lastModified())
            result = 1;
        else
            if (file0.lastModified() == file1.lastModified())
                result = 0;
            else
                result = -1;

        return result;
    }

    FileModifiedComparator(CachePathManager manager,
            byte ignored)
    {
        this(manager);
    }
}
