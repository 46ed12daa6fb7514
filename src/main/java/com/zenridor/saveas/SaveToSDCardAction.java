/*
 * Menu action that, after a confirmation, saves every object in the Savable registry and then asks
 * for a target directory through Save2SDFileChooser. If the target exists, the user must confirm
 * the overwrite before the project directory is copied there in a SwingWorker behind a
 * ProgressIndicator. actionPerformed drives the flow: getNewFileName stores the chooser in a
 * field, and actionPerformed stores the result in newFile, which the background task reads later.
 * Both fields are overwritten on every run. createContextAwareInstance gives each context its own
 * instance.
 */
package com.zenridor.saveas;

import com.zenridor.comm.transfer.ui.ProgressIndicator;
import com.zenridor.common.LWEI18N;
import com.zenridor.common.LWEImageUtils;
import com.zenridor.common.action.LWEEventDispatcher;
import com.zenridor.common.action.LWESaveStatusEventType;
import com.zenridor.core.project.AbstractContextProjectAction;
import com.zenridor.libs.UdwUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileSystemView;

import org.netbeans.api.actions.Savable;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.windows.WindowManager;

@ActionID(category = "File", id = "com.zenridor.saveas.SaveToSDCardAction")
@ActionRegistration(displayName = "#CTL_SaveToSDCardAction", lazy = false)
@ActionReference(path = "Menu/File", position = 1750)
@SuppressWarnings("ClassWithoutLogger")
public class SaveToSDCardAction extends AbstractContextProjectAction {

    private Save2SDFileChooser chooser;
    /**
     * Target directory from the latest run. It is set on the event thread and read by the
     * background task.
     */
    private File newFile;
    private final String iconName = "SDCard";

    public SaveToSDCardAction() {
        // The no-argument form passes a null context. createContextAwareInstance supplies real
        // ones.
        this(null);
    }

    public SaveToSDCardAction(Lookup context) {
        super(context);
    }

    @Override
    public void actionPerformed(Lookup context) {
        Collection<? extends Savable> saveObjs = Savable.REGISTRY.lookupAll(Savable.class);
        // With no objects to save, the confirmation and save are skipped and the action goes
        // straight to the chooser.
        if (saveObjs.size() > 0) {
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
                    LWEI18N.getInstance().getProperty("i18n.action.saveas.confirm.message"),
                    LWEI18N.getInstance().getProperty("i18n.action.saveas.confirm"),
                    NotifyDescriptor.OK_CANCEL_OPTION);
            Object confirm = DialogDisplayer.getDefault().notify(nd);
            // Any answer other than OK, including closing the dialog, abandons the whole action.
            if (confirm != NotifyDescriptor.OK_OPTION) {
                return;
            }
            // The first failing save is logged and ends the action: nothing is copied and UPDATE
            // is not fired.
            try {
                for (Savable saveObj : saveObjs) {
                    saveObj.save();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
                return;
            }
            LWEEventDispatcher.getInstance().
                    fireSaveStatusEvent(LWESaveStatusEventType.UPDATE);
        }
        // The result must be in the field before doSaveToSD runs, because the worker reads newFile
        // rather than a parameter.
        newFile = getNewFileName();
        if (null != newFile) {
            // isExists records that the user accepted overwriting. When true, the task deletes the
            // target first. When false, it creates the folder.
            boolean isExists = false;
            if (newFile.exists()) {
                int result = JOptionPane.showConfirmDialog(
                        WindowManager.getDefault().getMainWindow(),
                        LWEI18N.getInstance().getProperty("i18n.action.save2sd.dialog.overwrite",
                        "It will overwrite the exits fils, still continue?"),
                        LWEI18N.getInstance().getProperty("i18n.action.save2sd.displayname",
                        "Save To SD"), JOptionPane.OK_CANCEL_OPTION);
                if (result != JOptionPane.OK_OPTION) {
                    return;
                }
                isExists = true;
            }
            doSaveToSD(isExists);
        }
    }

    /**
     * Work runs on a SwingWorker. done() disposes the indicator whether the task finishes, returns
     * early on cancel or throws, and reports what it threw.
     */
    private void doSaveToSD(final boolean isExists) {
        final ProgressIndicator progressIndicator = new ProgressIndicator(WindowManager.getDefault().getMainWindow(),
                LWEI18N.getInstance().getProperty("i18n.action.savingtoSD.title", "Deploy To SD Card"));
        SwingWorker sw = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                try {
                    progressIndicator.setMinimum(0);
                    progressIndicator.setMaximum(100);
                    // Three increment(1) calls follow, matching the 3 given here.
                    progressIndicator.setSubset(100, 3);
                    progressIndicator.setNote(progressIndicator.getNote());
                    progressIndicator.setNote(LWEI18N.getInstance().getProperty("i18n.action.savingtoSD.prepare", "Preparing..."));
                    // An existing target is deleted, while a new one gets its folder created. An
                    // IOException here is logged and ends the task before the copy.
                    if (isExists) {
                        UdwUtils.del(newFile);
                    } else {
                        FileUtil.createFolder(newFile.getAbsoluteFile());
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    return null;
                }
                // Cancellation is checked only between steps, so a copy in progress is not
                // interrupted. A cancel after the copy leaves the copied files without the rename.
                if (progressIndicator.isCancel()) {
                    return null;
                }
                progressIndicator.setNote(LWEI18N.getInstance().getProperty("i18n.action.savingtoSD.Save", "Saving..."));
                progressIndicator.increment(1);
                // Copies the whole project directory into the chosen target directory.
                UdwUtils.copyDirectory(FileUtil.toFile(getUDWProject().getProjectDirectory()), newFile);
                if (progressIndicator.isCancel()) {
                    return null;
                }
                progressIndicator.increment(1);
                FileObject fo = FileUtil.toFileObject(newFile);
                // The copy is passed as a FileObject to UdwUtils.renamePrj.
                UdwUtils.renamePrj(fo);
                progressIndicator.setNote(LWEI18N.getInstance().getProperty("i18n.action.savingtoSD.finish", "Finish..."));
                progressIndicator.increment(1);
                // Forces the bar to its maximum whatever the increments reached.
                progressIndicator.setValue(100);
                return null;
            }

            @Override
            protected void done() {
                // Disposing before get() closes the dialog even when get() throws.
                progressIndicator.dispose();
                try {
                    get();
                } catch (InterruptedException | ExecutionException ex) {
                    // Failures from doInBackground arrive wrapped in ExecutionException and are
                    // only logged. No message is shown to the user.
                    Exceptions.printStackTrace(ex);
                }
            }
        };
        // The worker is handed to the indicator before the indicator's start(). The worker is not
        // executed directly here.
        progressIndicator.setSwingWorker(sw);
        progressIndicator.start();
    }

    protected File getNewFileName() {
        // The chooser's file-system view is built from the roots that getUserRoots returns.
        FileSystemView fsv = new DirectoryRestrictedFileSystemView(getUserRoots());
        chooser = new Save2SDFileChooser(fsv);
        int result = chooser.showDialog(WindowManager.getDefault().getMainWindow(),
                LWEI18N.getInstance().getProperty("i18n.action.save2sd.button.save", "Save"));
        // Only an approved dialog yields a file. A cancel or an error returns null, which
        // actionPerformed treats as abandoning the action.
        if (result == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    private File[] getUserRoots() {
        File[] fs = File.listRoots();
        List<File> list = new ArrayList<File>();
        for (File f : fs) {
            // Roots for which isDirectory is false are left out of the chooser.
            if (f.isDirectory()) {
                list.add(f);
            }
        }
        File[] fArr = new File[list.size()];
        list.toArray(fArr);
        return fArr;
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        // Each context gets a fresh action bound to that Lookup.
        return new SaveToSDCardAction(actionContext);
    }

    @Override
    protected String getDisplayName() {
        // The English fallback is used when the key is missing from LWEI18N.
        return LWEI18N.getInstance().getProperty("i18n.action.save2sd.displayname",
                "Deploy To SD");
    }

    @Override
    protected Icon getIcon() {
        // Loads the icon from the base name "SDCard" with the png extension.
        return LWEImageUtils.getCompanyScaleIcon(iconName, "png");
    }
}
