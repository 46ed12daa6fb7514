/*
 * Represents a project by its folder alone; UDWProjectFactory creates one each time it loads a
 * folder it recognizes.
 */
package com.zenridor.core.project;

import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * A folder holding a NAME.udw project file.
 */
public final class UDWProject implements Project {

    private final FileObject projectDirectory;

    UDWProject(FileObject projectDirectory) {
        this.projectDirectory = projectDirectory;
    }

    @Override
    public FileObject getProjectDirectory() {
        return projectDirectory;
    }

    @Override
    public Lookup getLookup() {
        // Builds a new lookup on each call, holding only this project.
        return Lookups.singleton(this);
    }
}
