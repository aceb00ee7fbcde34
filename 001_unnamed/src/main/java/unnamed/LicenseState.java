/*
 * Abstract base holding only a private initialized flag, false at construction.
 */
package unnamed;

public abstract class LicenseState {
    
    /**
     * initialized flag.
     */
    private boolean initialized = false;
}
