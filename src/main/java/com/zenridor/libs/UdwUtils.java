package com.zenridor.libs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;

public final class UdwUtils {

    /**
     * Deletes a file, or a folder with all that it holds.
     */
    public static void del(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                del(child);
            }
        }
        Files.delete(file.toPath());
    }

    /**
     * Copies the folders and files inside source into target, creating target when needed.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        Files.createDirectories(target.toPath());
        for (File file : source.listFiles()) {
            File copy = new File(target, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file, copy);
            } else {
                Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Renames the project file NAME.udw in dir after dir: DIRNAME.udw.
     */
    public static void renamePrj(FileObject dir) throws IOException {
        dir.refresh();
        for (FileObject child : dir.getChildren()) {
            if ("udw".equals(child.getExt())) {
                FileLock lock = child.lock();
                try {
                    child.rename(lock, dir.getName(), "udw");
                } finally {
                    lock.releaseLock();
                }
            }
        }
    }
}
