/*
 * Holds two permission name strings as constants in a nested class, each prefixed with the app
 * package name.
 */
package com.lannera.trainee;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lannera.trainee.permission.JPUSH_MESSAGE";
        public static final String RECEIVE_MSG = "com.lannera.trainee.permission.RECEIVE_MSG";
    }
}
