/*
 * Concrete screen that shows the camera sample sideways, with all behaviour inherited.
 */
package com.syvatro.live.control.dynamic.camera.sample;

public class CameraSampleLandscapeActivity extends CameraSampleActivity {
}
