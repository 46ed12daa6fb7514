package com.zenridor.core.project;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;

/**
 * Recognizes a folder holding a file with the extension udw as a UDW project.
 */
@ServiceProvider(service = ProjectFactory.class)
public final class UDWProjectFactory implements ProjectFactory {

    @Override
    public boolean isProject(FileObject projectDirectory) {
        for (FileObject child : projectDirectory.getChildren()) {
            if ("udw".equals(child.getExt())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Project loadProject(FileObject dir, ProjectState state) {
        return isProject(dir) ? new UDWProject(dir) : null;
    }

    @Override
    public void saveProject(Project project) {
        // A UDW project has no state of its own to write.
    }
}
