/*
 * Presenter base whose subclasses must implement cancel to stop outstanding work.
 */
package com.lannera.trainee.mvp;

public abstract class BasePresenter {

    public abstract void cancel();
}
