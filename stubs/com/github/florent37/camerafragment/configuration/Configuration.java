// Stand-in for CameraFragment (com.github.florent37:camerafragment, a fork of it; not on Maven Central)
// configuration.Configuration: how the camera is set up. In the first commit the builder is c.a_2.a_3
// with b/c/d/e/a = setFlashMode/setMediaAction/setMediaQuality/setPreviewRatio/build.
package com.github.florent37.camerafragment.configuration;

public class Configuration {
    int flashMode;
    int mediaAction;
    int mediaQuality;
    float previewRatio = 3f / 4f;

    public float getPreviewRatio() {
        return previewRatio;
    }

    public static class Builder {
        private final Configuration configuration = new Configuration();

        public Builder setFlashMode(int flashMode) {
            configuration.flashMode = flashMode;
            return this;
        }

        public Builder setMediaAction(int mediaAction) {
            configuration.mediaAction = mediaAction;
            return this;
        }

        public Builder setMediaQuality(int mediaQuality) {
            configuration.mediaQuality = mediaQuality;
            return this;
        }

        /** Width over height of the preview. */
        public Builder setPreviewRatio(float previewRatio) {
            configuration.previewRatio = previewRatio;
            return this;
        }

        public Configuration build() {
            return configuration;
        }
    }
}
