/*
 * Returns localized display names for the two action names, looked up by key through NbBundle
 * relative to this class.
 */
package com.zenridor.saveas;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_SaveAsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SaveAsAction");
    }

    static String CTL_SaveToSDCardAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SaveToSDCardAction");
    }

    private Bundle() {
    }
}
