package com.zenridor.core.project;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * An action on the UDW project that owns the file of its context, the global selection when none
 * is given.
 */
public abstract class AbstractContextProjectAction extends AbstractAction implements ContextAwareAction {

    private final Lookup context;

    public AbstractContextProjectAction(Lookup context) {
        this.context = context == null ? Utilities.actionsGlobalContext() : context;
        putValue(NAME, getDisplayName());
        putValue(SMALL_ICON, getIcon());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        actionPerformed(context);
    }

    public abstract void actionPerformed(Lookup context);

    protected abstract String getDisplayName();

    protected abstract Icon getIcon();

    /**
     * The project owning the context's file, or null when the context holds none.
     */
    protected Project getUDWProject() {
        FileObject fo = context.lookup(FileObject.class);
        return fo == null ? null : FileOwnerQuery.getOwner(fo);
    }
}
