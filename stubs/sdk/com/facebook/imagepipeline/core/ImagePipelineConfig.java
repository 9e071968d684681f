/* Stand-in for Fresco's ImagePipelineConfig. setDownsampleEnabled: decode large images at a reduced size when a
 * request gives one. */
package com.facebook.imagepipeline.core;

import android.content.Context;

/**
 * Builder gives an immutable config; newBuilder keeps the application context, or the given
 * context when that is null.
 */
public class ImagePipelineConfig {

    final Context context;
    final boolean downsampleEnabled;

    private ImagePipelineConfig(Builder builder) {
        context = builder.context;
        downsampleEnabled = builder.downsampleEnabled;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static class Builder {

        private final Context context;
        private boolean downsampleEnabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setDownsampleEnabled(boolean enabled) {
            downsampleEnabled = enabled;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
