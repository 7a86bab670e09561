/*
 * getValue adds 100 to the ordinal, so SOUND yields 100.
 */
package com.alvoria.trueorfalse.common;

public enum IDGenType {
    SOUND;

    public int getValue() {
        return ordinal() + 100;
    }

}
