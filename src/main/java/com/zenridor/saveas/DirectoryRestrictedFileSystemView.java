/*
 * Limits a file chooser's top level to the folders given to the constructor, while folder creation
 * goes to the platform's default view.
 */
package com.zenridor.saveas;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.filechooser.FileSystemView;

/**
 * A file system view whose roots are exactly the folders it is given.
 */
public class DirectoryRestrictedFileSystemView extends FileSystemView {

    private final File[] roots;

    public DirectoryRestrictedFileSystemView(File[] roots) {
        this.roots = roots;
    }

    @Override
    public File[] getRoots() {
        // Returns a copy so callers cannot change the stored array.
        return roots.clone();
    }

    @Override
    public boolean isRoot(File f) {
        // Only the given folders match, by File.equals, so their subfolders are not roots.
        return Arrays.asList(roots).contains(f);
    }

    @Override
    public File createNewFolder(File containingDir) throws IOException {
        return getFileSystemView().createNewFolder(containingDir);
    }
}
