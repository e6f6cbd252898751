/*
 * Declares four no-argument step callbacks: back, done, next and start.
 */
package accountselector;

public interface ReviewCallback {
    void onStepBack();

    void onStepDone();

    void onStepNext();

    void onStepStart();
}
