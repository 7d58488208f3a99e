/*
 * Checks that ValueWrapper holds one non-null value by reference, and reports size 1 and the
 * value's runtime class rather than its declared type.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ValueWrapperTest {

    @Test
    public void wrapsOneNonNullValue() {
        StringBuilder value = new StringBuilder("kept");
        ValueWrapper<CharSequence> wrapper = new ValueWrapper<>(value);
        // Released before reading, yet get still returns the same instance.
        wrapper.release();
        assertSame(value, wrapper.get());
        assertEquals(1, wrapper.getSize());
        assertEquals(StringBuilder.class, wrapper.getValueClass());
        assertThrows(NullPointerException.class, () -> new ValueWrapper<>(null));
    }
}
