/*
 * Marker interface parameterised by D, declaring no methods at all.
 */
package app.events;

public interface ResultCallback<D> {}
