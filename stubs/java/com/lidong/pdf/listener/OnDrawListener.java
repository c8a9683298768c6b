/*
 * Stand-in for the PDF viewer library's draw listener (com.lidong.pdf.listener), which no registry
 * serves.
 */
package com.lidong.pdf.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    /**
     * Called to let the listener draw over a displayed page.
     */
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
