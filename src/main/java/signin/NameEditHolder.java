package signin;

/**
 * A redirect that a sign-in error dialog runs when the user accepts it (SignInIntentStarter starts
 * the resolution intent).
 */
public abstract class NameEditHolder {
    public abstract void execute();
}
