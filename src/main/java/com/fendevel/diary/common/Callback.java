/*
 * Single-method hook that hands back a batch of results as an array.
 */
package com.fendevel.diary.common;

public interface Callback<T> {

    public void call(T[] result);
}
