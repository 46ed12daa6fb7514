/*
 * Drives the Deploy To SD action end to end on a small project in a temporary folder. Each test
 * calls deploy, which runs the action on the event thread while a second thread plays the user,
 * clicking buttons by their text in the dialogs as they appear. The tests then check the target
 * folder, the dialog titles gathered in titles, save events and logged errors.
 */
package com.zenridor.saveas;

import com.zenridor.common.action.LWEEventDispatcher;
import com.zenridor.common.action.LWESaveStatusEventType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.spi.actions.AbstractSavable;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.*;

public class SaveToSDCardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File project;
    /**
     * Titles of the dialogs clicked, in order, filled by click.
     */
    private final List<String> titles = new ArrayList<>();

    @Before
    public void makeProject() throws IOException {
        // Normalized so FileUtil.toFileObject can map the project files later.
        project = FileUtil.normalizeFile(tmp.newFolder("demo"));
        // The .udw file makes the folder a project for UDWProjectFactory.
        Files.writeString(new File(project, "demo.udw").toPath(), "udw");
        Files.writeString(new File(project, "index.html").toPath(), "<html/>");
        new File(project, "pages").mkdir();
        Files.writeString(new File(project, "pages/a.html").toPath(), "a");
    }

    @Test
    public void deploysProjectIntoNewFolder() throws Exception {
        File target = new File(project.getParentFile(), "webroot");
        deploy(target, "Save");
        // The project file is renamed after the target folder, so demo.udw becomes webroot.udw.
        assertEquals("udw", read(target, "webroot.udw"));
        assertFalse(new File(target, "demo.udw").exists());
        assertEquals("<html/>", read(target, "index.html"));
        assertEquals("a", read(target, "pages/a.html"));

        File other = new File(project.getParentFile(), "other");
        // Cancel in the chooser must create nothing.
        deploy(other, "Cancel");
        assertFalse(other.exists());
    }

    @Test
    public void reportsFailedCopy() throws Exception {
        // A link to a missing file makes copying fail partway.
        Files.createSymbolicLink(new File(project, "broken.html").toPath(), new File(project, "gone").toPath());
        List<Throwable> reported = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                reported.add(record.getThrown());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Catches records logged under the Exceptions class name, where the action's failure is
        // expected to be reported.
        Logger.getLogger(Exceptions.class.getName()).addHandler(handler);
        try {
            deploy(new File(project.getParentFile(), "webroot"), "Save");
        } finally {
            Logger.getLogger(Exceptions.class.getName()).removeHandler(handler);
        }
        // The reported error wraps the NoSuchFileException from copying the broken link.
        assertTrue(reported.get(0).getCause() instanceof NoSuchFileException);
    }

    @Test
    public void overwritesOnlyAfterOk() throws Exception {
        File target = new File(project.getParentFile(), "webroot");
        target.mkdir();
        Files.writeString(new File(target, "old.txt").toPath(), "old");
        // Save picks an existing folder, so a second dialog asks whether to overwrite it; Cancel
        // there must keep the old content.
        deploy(target, "Save", "Cancel");
        assertEquals("old", read(target, "old.txt"));
        assertFalse(new File(target, "webroot.udw").exists());

        // OK replaces the folder: old files are gone and the project is copied in.
        deploy(target, "Save", "OK");
        assertFalse(new File(target, "old.txt").exists());
        assertEquals("udw", read(target, "webroot.udw"));
    }

    @Test
    public void savesOpenFilesFirst() throws Exception {
        // Registering a savable gives the action unsaved work, so it first shows a dialog titled
        // Save.
        OpenFile openFile = new OpenFile();
        List<Object> heard = new ArrayList<>();
        PropertyChangeListener listener = e -> heard.add(e.getNewValue());
        LWEEventDispatcher.getInstance().addPropertyChangeListener(listener);
        File target = new File(project.getParentFile(), "webroot");
        try {
            // Cancel on that first dialog ends the deploy without saving, firing events or
            // copying.
            deploy(target, "Cancel");
            assertEquals("Save", titles.get(0));
            assertFalse(openFile.saved);
            assertTrue(heard.isEmpty());
            assertFalse(target.exists());

            // OK saves the open file and fires one UPDATE before the chooser's Save deploys.
            deploy(target, "OK", "Save");
            assertTrue(openFile.saved);
            assertEquals(List.of(LWESaveStatusEventType.UPDATE), heard);
            assertEquals("udw", read(target, "webroot.udw"));
        } finally {
            LWEEventDispatcher.getInstance().removePropertyChangeListener(listener);
        }
    }

    /**
     * Runs Deploy To SD on a file of the project, as the host does, while a user opens the parent
     * of target in the chooser, types its name and clicks the buttons in turn.
     */
    private void deploy(File target, String... buttons) throws Exception {
        // Clicks come from another thread because the event thread stays inside the action's modal
        // dialogs until the action ends.
        Thread user = new Thread(() -> {
            for (String text : buttons) {
                click(target, text);
            }
        });
        user.start();
        Action action = new SaveToSDCardAction().createContextAwareInstance(
                Lookups.singleton(FileUtil.toFileObject(new File(project, "index.html"))));
        assertNotNull(action.getValue(Action.SMALL_ICON));
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
        // If a button never shows up, the user thread keeps polling, so after ten seconds the test
        // fails.
        user.join(10000);
        assertFalse("a dialog was missing", user.isAlive());
    }

    private void click(File target, String text) {
        try {
            JButton[] button = new JButton[1];
            Window[] dialog = new Window[1];
            // Polls every 100 ms until some showing window holds a button with the wanted text;
            // dialog ends as that window.
            while (button[0] == null) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && button[0] == null) {
                            button[0] = find(w, JButton.class, b -> text.equals(b.getText()));
                            dialog[0] = w;
                        }
                    }
                });
            }
            titles.add(((Dialog) dialog[0]).getTitle());
            SwingUtilities.invokeAndWait(() -> {
                JFileChooser chooser = find(dialog[0], JFileChooser.class, c -> true);
                if (chooser != null) {
                    // When the dialog holds a chooser, the target's parent is opened and its name
                    // typed before the click.
                    chooser.setCurrentDirectory(target.getParentFile());
                    find(chooser, JTextField.class, f -> true).setText(target.getName());
                }
                button[0].doClick();
            });
            // Waits for the dialog to close so the next click cannot find the same dialog.
            while (dialog[0].isShowing()) {
                Thread.sleep(100);
            }
        } catch (Exception ex) {
            // Rethrown unchecked, which ends the user thread.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Searches the component tree depth first and returns the first component of the type that
     * passes the test, or null; shared with Save2SDFileChooserTest.
     */
    static <T> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component cmp : c.getComponents()) {
            if (type.isInstance(cmp) && test.test(type.cast(cmp))) {
                return type.cast(cmp);
            }
            T found = cmp instanceof Container ? find((Container) cmp, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String read(File dir, String name) throws IOException {
        return Files.readString(new File(dir, name).toPath());
    }

    /**
     * A savable registered on construction, standing for an unsaved open file; saved records that
     * the action saved it.
     */
    private static final class OpenFile extends AbstractSavable {

        boolean saved;

        OpenFile() {
            register();
        }

        @Override
        protected String findDisplayName() {
            return "open file";
        }

        @Override
        protected void handleSave() {
            saved = true;
        }

        @Override
        public boolean equals(Object obj) {
            // Identity equality, so each instance counts as a separate savable.
            return obj == this;
        }

        @Override
        public int hashCode() {
            return 1;
        }
    }
}
