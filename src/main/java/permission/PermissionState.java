package permission;

/**
 * The camera permission's outcome, as the scan screen navigates by it: Granted shows the scanner,
 * Denied ends the screen. States are equal when they are of the same kind.
 */
public abstract class PermissionState {

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    public static class Granted extends PermissionState {
    }

    public static class Denied extends PermissionState {
    }
}
