package unnamed;

/**
 * Receives the answer of a dialog: 1 for the action command, 2 for any other command.
 */
public interface ResultListener {

    /**
     * Compare with 1 to tell the action command from the rest.
     */
    public void onResult(int result);
}
