/* Stand-in for Fresco's ImagePipelineConfig (com.facebook.imagepipeline.d.h): be(context) = newBuilder,
 * bC(enabled) = setDownsampleEnabled (decode large images at a reduced size when a request gives one),
 * yJ() = build. */
package com.facebook.imagepipeline.d;

import android.content.Context;

public class h {

    final Context context;
    final boolean downsampleEnabled;

    private h(Builder builder) {
        context = builder.context;
        downsampleEnabled = builder.downsampleEnabled;
    }

    public static Builder be(Context context) {
        return new Builder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static class Builder {

        private final Context context;
        private boolean downsampleEnabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder bC(boolean enabled) {
            downsampleEnabled = enabled;
            return this;
        }

        public h yJ() {
            return new h(this);
        }
    }
}
