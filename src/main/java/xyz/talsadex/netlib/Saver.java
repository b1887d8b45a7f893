/*
 * Turns data of type D into a saved result of type R.
 */
package xyz.talsadex.netlib;

public interface Saver<D,R> {
    R save(D data);
}
