/*
 * Tests Save2SDFileChooser's start folder, selection and toolbar enabling, that LWEFileChooser
 * announces each save-to-SD request, and the action names read from Bundle.
 */
package com.zenridor.saveas;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sun.swing.FilePane;

import static org.junit.Assert.*;

public class Save2SDFileChooserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensOnSdRootWithWebrootSelected() throws Exception {
        File internal = tmp.newFolder("internal");
        File sd = tmp.newFolder("SDCARD");
        // The SD folder is the second root, so the chooser is expected to open on it rather than
        // on the first.
        Save2SDFileChooser chooser = new Save2SDFileChooser(
                new DirectoryRestrictedFileSystemView(new File[]{internal, sd}));
        assertEquals(sd, chooser.getCurrentDirectory());
        assertEquals("webroot", chooser.getSelectedFile().getName());
        assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser.getFileSelectionMode());

        // Clearing the selection first shows that the later webroot selection comes from the
        // directory change.
        chooser.setSelectedFile(null);
        // The first combo box found in the chooser's component tree is taken as its folder list.
        SaveToSDCardActionTest.find(chooser, JComboBox.class, c -> true).setSelectedItem(internal);
        assertEquals(internal, chooser.getCurrentDirectory());
        assertEquals("webroot", chooser.getSelectedFile().getName());

        chooser.cancelSelection();
        assertNull(chooser.getSelectedFile());
    }

    @Test
    public void enableTFDisablesToolbarButDoesNotWalkItTwice() throws Exception {
        Save2SDFileChooser chooser = new Save2SDFileChooser(
                new DirectoryRestrictedFileSystemView(new File[]{tmp.getRoot()}));
        // The chooser's FilePane is moved into a toolbar built here, beside a panel and a button.
        FilePane filePane = SaveToSDCardActionTest.find(chooser, FilePane.class, p -> true);
        JPanel panel = new JPanel();
        JButton button = new JButton();
        JToolBar toolBar = new JToolBar();
        toolBar.add(filePane);
        toolBar.add(panel);
        toolBar.add(button);
        JPanel container = new JPanel();
        container.add(toolBar);
        // Disabling the container must reach the toolbar's panel and button yet leave the FilePane
        // as it was.
        chooser.enableTF(container, false);
        assertFalse(panel.isEnabled());
        assertFalse(button.isEnabled());
        assertTrue(filePane.isEnabled());
    }

    @Test
    public void fireSave2SDNotifiesEveryCall() {
        LWEFileChooser chooser = new LWEFileChooser();
        List<Object> heard = new ArrayList<>();
        chooser.addPropertyChangeListener(LWEFileChooser.SAVE2RUN_PROP_CHANGED, e -> heard.add(e.getNewValue()));
        File target = new File("webroot");
        chooser.fireSave2SD(target);
        // The same file sent twice must be heard twice.
        chooser.fireSave2SD(target);
        assertEquals(List.of(target, target), heard);
    }

    @Test
    public void bundleReadsActionNames() {
        // Expected texts come from the package's bundle.
        assertEquals("Deploy To SD", Bundle.CTL_SaveToSDCardAction());
        assertEquals("Save As", Bundle.CTL_SaveAsAction());
    }
}
