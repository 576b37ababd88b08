/*
 * Maps the numeric class state codes 1 to 4 to enum values; getByCode searches them in turn and
 * returns null for any other code, such as 0.
 */
package com.lannera.trainee.enum_;

public enum ClassState {
    uncreate(1), create(2), begin(3), end(4);

    private int state;

    ClassState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public static ClassState getByCode(int state) {
        for (ClassState s : values()) {
            if (state == s.getState()) {
                return s;
            }
        }
        return null;
    }
}
