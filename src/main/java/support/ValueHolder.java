package support;

import java.io.Serializable;

/**
 * Mutable holder of a single value.
 */
public final class ValueHolder<T> implements Serializable {
    /**
     * Public and unsynchronised; toString prints "null" while it is unset.
     */
    public T value;

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
