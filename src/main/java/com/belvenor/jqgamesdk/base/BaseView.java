package com.belvenor.jqgamesdk.base;

/**
 * Shared base of the views: each presenter registers itself with its view.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
