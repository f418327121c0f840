package com.sf.whatsticker;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host adaptation for Robolectric: Fresco keeps image bytes in NativeMemoryChunk, an Android .so
 * the JVM cannot load, so on this host its pipeline keeps them in Java memory instead.
 */
@Implements(ImagePipelineConfig.class)
public class ShadowImagePipelineConfig {

    @Implementation
    public int getMemoryChunkType() {
        // Every pipeline config reports BUFFER_MEMORY, so Fresco pools image bytes on the Java
        // heap.
        return MemoryChunkType.BUFFER_MEMORY;
    }
}
