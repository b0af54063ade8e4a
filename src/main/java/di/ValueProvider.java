package di;

/**
 * Supplies a value on demand; a caching provider hands out the same instance every time.
 */
public interface ValueProvider<T> {
    /**
     * May be called many times; whether each call makes a new value depends on the implementation.
     */
    T get();
}
