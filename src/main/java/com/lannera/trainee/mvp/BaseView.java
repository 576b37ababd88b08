/*
 * Empty marker interface with no members of its own.
 */
package com.lannera.trainee.mvp;

public interface BaseView {
}
