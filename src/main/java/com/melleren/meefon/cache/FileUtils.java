/*
 * Static file-system helpers for cache housekeeping: deleting one file, walking a directory tree
 * to gather files older than an age while totalling their sizes, and removing a directory tree.
 * Both tree walks recurse into subdirectories and reuse the same size and list accumulators.
 */
package com.melleren.meefon.cache;

import com.melleren.meefon.widget.LongHolder;

import java.io.File;
import java.util.LinkedList;

public final class FileUtils
{
    /**
     * Returns true once an existing regular file is found and delete is called. Null or empty
     * names, missing paths and directories give false.
     */
    public static boolean deleteFile(String fileName)
    {
        boolean result = false;

        if (null != fileName && fileName.length() > 0)
        {
            File file = new File(fileName);
            if (file.isFile() && file.exists())
            {
                file.delete();
                result = true;
            }
        }

        return result;
    }

    /**
     * fileAge is in milliseconds: with 86400000, a file last modified two days ago is added by its
     * absolute path. size grows by every file's length, old or not, across all subdirectories.
     * Returns false for a null, empty or non-directory path; results of the recursive calls are
     * ignored.
     */
    public static boolean collectOldFiles(String dir, int fileAge, LongHolder size,
            LinkedList oldFiles)
    {
        boolean result = true;

        if (null != dir && dir.length() > 0)
        {
            if (!dir.endsWith(File.separator))
            {
                dir = new StringBuilder(String.valueOf(dir)).append(File.separator)
                        .toString();
            }

            File folder = new File(dir);
            if (folder.exists() && folder.isDirectory())
            {
                File[] files = folder.listFiles();
                for (int i = 0; files != null && i < files.length; ++i)
                {
                    if (files[i].isFile())
                    {
                        if (System.currentTimeMillis() - files[i].lastModified() > fileAge)
                        {
                            oldFiles.add(files[i].getAbsolutePath());
                        }
                        size.value += files[i].length();
                    }
                    else
                    {
                        FileUtils.collectOldFiles(files[i].getAbsolutePath(),
                                fileAge, size, oldFiles);
                    }
                }
            }
            else
            {
                result = false;
            }
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * Deletes files first, then subdirectories depth-first, then the folder. Returns true only if
     * the top folder itself was removed, which fails while anything remains in it.
     */
    public static boolean deleteDirectory(String dir)
    {
        boolean result = false;

        if (null != dir && dir.length() > 0)
        {
            if (!dir.endsWith(File.separator))
            {
                dir = new StringBuilder(String.valueOf(dir)).append(File.separator).toString();
            }

            File folder = new File(dir);
            if (folder.exists() && folder.isDirectory())
            {
                File[] files = folder.listFiles();
                for (int i = 0; files != null && i < files.length; ++i)
                {
                    if (files[i].isFile())
                    {
                        FileUtils.deleteFile(files[i].getAbsolutePath());
                    }
                    else
                    {
                        FileUtils.deleteDirectory(files[i].getAbsolutePath());
                    }
                }
                if (folder.delete())
                {
                    result = true;
                }
            }
        }

        return result;
    }

}
