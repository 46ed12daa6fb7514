package com.zenridor.common;

import javax.swing.Icon;

import org.openide.util.ImageUtilities;

public final class LWEImageUtils {

    /**
     * The icon name.ext from the program's images folder.
     */
    public static Icon getCompanyScaleIcon(String name, String ext) {
        return ImageUtilities.loadImageIcon("com/zenridor/common/images/" + name + "." + ext, false);
    }
}
