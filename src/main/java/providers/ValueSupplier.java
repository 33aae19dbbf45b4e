package providers;

/**
 * Supplies the object a handler was made for.
 */
public interface ValueSupplier {
    Object get();
}
