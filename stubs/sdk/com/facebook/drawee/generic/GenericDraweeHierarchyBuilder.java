/* Stand-in for Fresco's GenericDraweeHierarchyBuilder under its real name; the obfuscated b_2 holds the options. */
package com.facebook.drawee.generic;

import android.content.res.Resources;

import com.facebook.drawee.e.b_2;

public class GenericDraweeHierarchyBuilder extends b_2 {

    public GenericDraweeHierarchyBuilder(Resources resources) {
        super(resources);
    }
}
