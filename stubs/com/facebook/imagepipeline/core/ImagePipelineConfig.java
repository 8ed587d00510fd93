/** Stand-in for Fresco's ImagePipelineConfig: keeps the OkHttp client; images load through Glide. */
package com.facebook.imagepipeline.core;

import android.content.Context;

import okhttp3.OkHttpClient;

public class ImagePipelineConfig {
    private final OkHttpClient okHttpClient;

    private ImagePipelineConfig(Builder builder) {
        okHttpClient = builder.okHttpClient;
    }

    public static class Builder {
        private final OkHttpClient okHttpClient;

        /**
         * Drops the context, which Fresco's builder keeps.
         */
        public Builder(Context context, OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
