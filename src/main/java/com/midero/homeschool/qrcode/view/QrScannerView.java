/*
 * Scanner view whose viewfinder is a QrViewFinderView with fixed styling: a square frame with
 * sharp corner marks in light blue, a laser line in the same colour, and a semi-transparent black
 * mask outside the frame.
 */
package com.midero.homeschool.qrcode.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrScannerView extends ZXingScannerView {
    public QrScannerView(Context context) {
        this(context,null);
    }

    public QrScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        QrViewFinderView finderView = new QrViewFinderView(context);
        // Colours are ARGB. The 0xff alpha makes the border and laser fully opaque, while the
        // mask's alpha of 0x60 is 96 of 255, about 38 percent.
        finderView.setBorderColor(0xff64CDF3);
        finderView.setLaserColor(0xff64CDF3);
        finderView.setLaserEnabled(true);
        finderView.setBorderStrokeWidth(4);
        finderView.setBorderLineLength(60);
        finderView.setMaskColor(Color.parseColor("#60000000"));
        finderView.setBorderCornerRounded(false);
        finderView.setBorderCornerRadius(0);
        finderView.setSquareViewFinder(true);
        finderView.setViewFinderOffset(0);

        return  finderView;
    }

    /**
     * Adds nothing to ViewFinderView; the one-argument constructor passes null attributes to the
     * two-argument one.
     */
    public static class QrViewFinderView extends ViewFinderView{
        public QrViewFinderView(Context context) {
            this(context,null);
        }

        public QrViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

    }
}
