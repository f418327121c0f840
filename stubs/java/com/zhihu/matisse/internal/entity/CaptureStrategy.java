// Stand-in for Matisse's CaptureStrategy: where Matisse's camera capture would store photos.
// The system picker has no capture, so nothing reads it here.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
    }
}
