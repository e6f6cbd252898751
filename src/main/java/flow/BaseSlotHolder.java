package flow;

/**
 * Base of a state flow's slot ({@code app.coroutine.StateHolder} extends it and keeps the slot's
 * state in its own atomically updated field).
 */
public abstract class BaseSlotHolder {
}
