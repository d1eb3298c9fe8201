/*
 * Single-method callback taking one value of type T; OrderInfoUpdater hands fetched orders to it.
 */
package com.elnovik.ptm;

public interface NextMove<T> {
    void move(T object);
}
