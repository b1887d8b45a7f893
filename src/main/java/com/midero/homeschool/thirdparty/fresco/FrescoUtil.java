/*
 * Starts Fresco with an image pipeline that has downsampling enabled; initialize must run before
 * any Fresco image view is used.
 */
package com.midero.homeschool.thirdparty.fresco;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class FrescoUtil {

    public static void initialize(Context ctx){
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(ctx)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(ctx, config);
    }
}
