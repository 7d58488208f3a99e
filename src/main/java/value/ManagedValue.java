/*
 * A contract for a held value: its accessor, its class, its size and a release step.
 */
package value;

/**
 * A value whose holder says how large it is, what class it has and how it is released.
 *
 * @param <T> The type of the value.
 */
public interface ManagedValue<T> {
    void release();

    int getSize();

    Class<T> getValueClass();

    T get();
}
