package util;

import value.ManagedValue;

/**
 * A simple wrapper for a value whose release needs no work.
 *
 * @param <T> The type of the wrapped class.
 */
public class ValueWrapper<T> implements ManagedValue<T> {
    protected final T value;
    public ValueWrapper(T value) {
        // Rejects null, so get() and getValueClass() never see one.
        this.value = Checks.checkNotNull(value);
    }
    @Override
    public void release() {
        // Do nothing.
    }
    @Override
    public final int getSize() {
        // Always counts as a single value.
        return 1;
    }
    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getValueClass() {
        // The runtime class of the held value, which may be a subclass of T.
        return (Class<T>)value.getClass();
    }
    @Override
    public final T get() {
        return value;
    }
}
