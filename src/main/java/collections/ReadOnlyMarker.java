package collections;

/**
 * Marks a collection that must not be modified.
 */
public interface ReadOnlyMarker {
}
