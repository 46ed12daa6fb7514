/*
 * A JFileChooser that carries one boolean flag through its accessors and can announce a chosen
 * target file to property-change listeners under the key held in SAVE2RUN_PROP_CHANGED.
 */
package com.zenridor.saveas;

import java.io.File;

import javax.swing.JFileChooser;

public class LWEFileChooser extends JFileChooser{

    private boolean isSaved2Run;
    public static final String SAVE2RUN_PROP_CHANGED = "Sava to SD";
    public boolean isIsSaved2Run() {
        return isSaved2Run;
    }

    public void setIsSaved2Run(boolean isSaved2Run) {
        this.isSaved2Run = isSaved2Run;
    }

    public void fireSave2SD(File target){
        // The old value is null, so the equality check never suppresses the event, even for a null
        // target.
        super.firePropertyChange(SAVE2RUN_PROP_CHANGED, null, target);
    }
}
