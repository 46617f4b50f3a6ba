/*
 * Concrete screen that shows the sample upright, because onCreate checks for this exact type.
 */
package com.syvatro.live.control.dynamic.camera.sample;

public class CameraSamplePortraitActivity extends CameraSampleLandscapeActivity {
}
