/*
 * Loads the message table once, on the first getInstance call, and returns that same table to
 * every later caller.
 */
package com.zenridor.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The program's messages, read from LWEI18N.properties beside this class.
 */
public final class LWEI18N extends Properties {

    private static LWEI18N instance;

    /**
     * Synchronized so that two threads calling first cannot both create and load a table.
     */
    public static synchronized LWEI18N getInstance() {
        if (instance == null) {
            instance = new LWEI18N();
            try (InputStream in = LWEI18N.class.getResourceAsStream("LWEI18N.properties")) {
                instance.load(in);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        return instance;
    }
}
