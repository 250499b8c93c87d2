package com.norvitia.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.meldedor.common.utils.Baby56Trace;

public class FastBlur{

    /**
     * Never returns null for a non-null input: on any failure the caller gets the original bitmap
     * back, unblurred.
     */
    public static Bitmap getBlurBitmap(Context context, Bitmap bitmap, float radius){
        Bitmap result = bitmap;
        try {
            // Zero is handled here because ScriptIntrinsicBlur accepts radii only in (0, 25]; any
            // other value throws and falls to the catch below.
            if (radius == 0) {
                // No blur needed: hand back a mutable copy instead of the original
                result = bitmap.copy(bitmap.getConfig(), true);
            } else {
                result = doBlurWithRS(context, bitmap, radius);
            }
        } catch (OutOfMemoryError e) {
            Baby56Trace.log(
                    2,
                    "FastBlur",
                    "getblurbitmap "+"error" + e.getMessage());
        } catch (Exception e) {
            Baby56Trace.log(
                    2,
                    "FastBlur",
                    "getblurbitmap " + "error" + e.getMessage());
        }
        return result;
    }

    /**
     * Output is always ARGB_8888, whatever the input config, to match the U8_4 element the script
     * is created with.
     */
    public static Bitmap doBlurWithRS(Context context, Bitmap bitmap, float radius){
        //Let's create an empty bitmap  with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);
        try {
        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
        //Set the radius of the blur
        blurScript.setRadius(radius);
        //Perform the Renderscript
        blurScript.setInput(allIn);
        // The blur lands in allOut only; outBitmap stays empty until copyTo runs.
        blurScript.forEach(allOut);
        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);
        } finally {
        //After finishing everything, we destroy the Renderscript.
        rs.destroy();
        }
        return outBitmap;
    }
}
