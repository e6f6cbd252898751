/*
 * Combines the Collector and Transformer contracts into one interface, adding nothing.
 */
package app.coroutine;

public interface CollectorTransformer extends Collector, Transformer {
}
