package streams;

import app.function.UnaryFunction;

/**
 * Gives the OutputStream that a LimitedOutputStream forwards each call to: apply(limitedStream).
 */
public interface StreamGetter extends UnaryFunction {
}
