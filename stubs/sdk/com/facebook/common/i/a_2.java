/* Stand-in for Fresco's CloseableReference under its obfuscated name (com.facebook.common.i.a_2); the pipeline
 * hands out this kind. */
package com.facebook.common.i;

import com.facebook.common.references.CloseableReference;

public class a_2<T> extends CloseableReference<T> {

    public a_2(T value) {
        super(value);
    }
}
