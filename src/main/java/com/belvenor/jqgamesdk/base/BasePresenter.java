package com.belvenor.jqgamesdk.base;

/**
 * Shared base of the presenters: start() runs the presenter's first step.
 */
public interface BasePresenter {
    void start();
}
