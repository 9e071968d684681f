/* Stand-in for the RongCloud IM SDK (not served by any registry): looks resources up by name in the app's package. */
package io.rong.imkit;

import android.content.Context;

public class Res {
    private final Context context;

    private Res(Context context) {
        this.context = context;
    }

    public static Res getInstance(Context context) {
        return new Res(context);
    }

    /** 0 when the app has no resource of that type and name. */
    private int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int layout(String name) { return find(name, "layout"); }
    public int id(String name) { return find(name, "id"); }
    public int string(String name) { return find(name, "string"); }
    public int drawable(String name) { return find(name, "drawable"); }
}
