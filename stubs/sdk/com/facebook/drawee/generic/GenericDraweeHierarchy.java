/* Stand-in for Fresco's GenericDraweeHierarchy under its real name; the obfuscated a_2 holds the layers. */
package com.facebook.drawee.generic;

import com.facebook.drawee.e.a_2;
import com.facebook.drawee.e.b_2;

public class GenericDraweeHierarchy extends a_2 {

    public GenericDraweeHierarchy(b_2 builder) {
        super(builder);
    }
}
