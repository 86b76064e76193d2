package com.belvenor.jqgamesdk.result;

/**
 * Result callback the game passes to JqGame (init, login, pay).
 */
public interface IResult<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
