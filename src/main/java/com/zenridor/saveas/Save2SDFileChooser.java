/*
 * Builds a directories-only chooser that opens on the first root whose display name contains "sd",
 * or on the first root otherwise, and preselects the name "webroot". It wraps the listener of the
 * first combo box found in its component tree so that switching roots reselects "webroot". On
 * Windows it also walks its own component tree with enableTF to hide the places bar, disable
 * toolbar buttons and strip list menus and listeners. cancelSelection clears the selection before
 * closing, so a caller reading getSelectedFile after a cancel gets null.
 */
package com.zenridor.saveas;

import com.zenridor.common.LWEI18N;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileSystemView;

import sun.swing.FilePane;
import sun.swing.WindowsPlacesBar;

public final class Save2SDFileChooser extends JFileChooser {

    /**
     * The super constructor installs the look-and-feel UI, so the combo box and toolbars that the
     * later calls search for already exist when they run.
     */
    Save2SDFileChooser(FileSystemView fsv) {
        super(fsv);
        setDialogTitle(LWEI18N.getInstance().getProperty("i18n.Save2SDFileChooser.dialog.title", "Save to SD"));
        // findSDIndex falls back to 0, so this needs at least one root or the index fails.
        File defaultDisk = fsv.getRoots()[findSDIndex(fsv)];
        String defaultFileName = "webroot";
        // A relative File holding only the name "webroot". It supplies the preselected name rather
        // than a path under the chosen root.
        File[] fs = {new File(defaultFileName)};
        setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        setCurrentDirectory(defaultDisk);
        setSelectedFiles(fs);
        setDefaultfolderWhenChangeRoot(this);
        System.out.println(System.getProperty("os.name"));
        // The os.name value is lowercased before the substring test, so "Windows 10" and "windows"
        // both match. Only then is the tree stripped, with enabled false for everything that
        // enableTF does not handle specially.
        if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
            enableTF(this, false);
        }
    }

    /**
     * Set default folder to webroot when change the roots,eg: change SD card to
     * internal storage.
     *
     * @param fileChooser
     */
    public void setDefaultfolderWhenChangeRoot(final JFileChooser fileChooser) {
        String defaultFileName = "webroot";
        // The array is final so the listener below can capture it and reselect the same name each
        // time the root changes.
        final File[] fs = {new File(defaultFileName)};
        JComboBox comboBox = findJComboBox(this.getComponents());
        // The first listener registered on the combo box is removed and called from inside the
        // replacement, so it still runs and the reselection always comes after it.
        final ActionListener directoryComboBoxAction = comboBox.getActionListeners()[0];
        comboBox.removeActionListener(directoryComboBoxAction);
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                directoryComboBoxAction.actionPerformed(e);
                // Runs after the original handler has changed directory, so "webroot" replaces
                // whatever that change left selected. For example, picking internal storage
                // instead of the SD card moves there and selects "webroot" again.
                fileChooser.setSelectedFiles(fs);
            }
        });
    }

    /**
     * Find the SD Card in roots.
     *
     * @param fv
     * @return
     */
    private int findSDIndex(FileSystemView fv) {
        File[] fs = fv.getRoots();
        for (int i = 0; i < fs.length; i++) {
            // This is a plain substring match on the lowercased display name. For roots shown as
            // "Local Disk (C:)" and "SD Card (E:)", the result is 1.
            if (fv.getSystemDisplayName(fs[i]).toLowerCase().indexOf("sd") != -1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Close the dialog and the selectedfile is null
     */
    public void cancelSelection() {
        // The selection is cleared before the dialog closes, so the preselected "webroot" is not
        // left as the result after a cancel.
        setSelectedFile(null);
        super.cancelSelection();
    }

    /**
     * find the combox in dialog
     *
     * @param comp
     * @return
     */
    private static final JComboBox findJComboBox(Component[] comp) {
        // Searches depth-first: each component is tested before its children, and the first match
        // in child order wins. Returns null when the tree has none.
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof JComboBox) {
                return (JComboBox) comp[i];
            }
            if (comp[i] instanceof Container) {
                JComboBox comboBox = findJComboBox(((Container) comp[i]).getComponents());
                if (comboBox != null) {
                    return comboBox;
                }
            }
        }
        return null;
    }

    /**
     * Recursively walks c's descendants. JButtons directly in c are skipped. Inside a JToolBar,
     * fillers and buttons are disabled, buttons lose any mouse listener whose class name contains
     * "WindowsFileChooserUI", nested panels are recursed with false and disabled, and FilePane is
     * re-enabled. Every other JComponent gets the enabled value and is recursed into.
     */
    public void enableTF(Container c, boolean enabled) {
        Component[] cmps = c.getComponents();
        for (Component cmp : cmps)//遍历JFilbeChooser下的文件组件
        {
            // Hiding does not end the step: the places bar is not a JButton or JToolBar, so it
            // also falls into the else branch and is disabled and recursed into.
            if (cmp instanceof WindowsPlacesBar) {
                cmp.setVisible(false);
            }

            if (cmp instanceof JButton) {
                continue;
            }
            if (cmp instanceof JToolBar) {
                Component[] cs = ((JToolBar) cmp).getComponents();
                for (Component cp : cs) {
                    if (cp instanceof Box.Filler) {
                        cp.setEnabled(false);
                    }

                    if (cp instanceof JButton) {
                        cp.setEnabled(false);
                        for (MouseListener mouseListener : cp.getMouseListeners()) {
                            if (mouseListener.getClass().getName().contains("WindowsFileChooserUI")) {
                                cp.removeMouseListener(mouseListener);
                            }
                        }
                    }

                    if (cp instanceof JPanel) {
                        enableTF((Container) cp, false);
                        cp.setEnabled(false);
                    }

                    if (cp instanceof FilePane) {
                        cp.setEnabled(true);
                    }
                }
            } else {

                if (cmp instanceof JList) {
                    JList list = (JList) cmp;
                    JPopupMenu popup = list.getComponentPopupMenu();
                    popup.removeAll();
                    // The mouse listener at index 2 is removed. The list keeps its other
                    // listeners, and its popup menu is kept but emptied.
                    MouseListener mouseListener = list.getMouseListeners()[2];
                    list.removeMouseListener(mouseListener);
                }

                if (cmp instanceof JComponent) {
                    ((JComponent) cmp).setEnabled(enabled);
                }
                if (cmp instanceof Container) {
                    enableTF((Container) cmp, enabled);
                }
            }
        }
    }
  /**
   * Uses the same depth-first search as findJComboBox, returning the first JTable found or null.
   */
  private static final JTable findJTable(Component[] comp) {
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof JTable) {
                return (JTable) comp[i];
            }
            if (comp[i] instanceof Container) {
                JTable tbl = findJTable(((Container) comp[i]).getComponents());
                if (tbl != null) {
                    return tbl;
                }
            }
        }
        return null;
    }
}
