/*
 * Values are the ordinal plus 100, so UserAccount gives 100 and SetGameState gives 106.
 */
package com.alvoria.trueorfalse.common;

public enum DataIdType {
    UserAccount,
    PayCheck,
    PayLog,
    PayChannelLog,
    SetToken,
    Friends,
    SetGameState;

    public int getValue() {
        return this.ordinal() + 100;
    }
}
