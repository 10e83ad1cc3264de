/*
 * Provides text helpers for receipts. centerText left-pads a string with spaces from
 * generateMargin so it sits centered in a fixed number of characters. createBitmapFromText lays
 * out multi-line text with StaticLayout at a given pixel width and draws it in black-on-white into
 * a bitmap that a printer command builder can take.
 */
package com.obvara.registration.receipt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class StringFormatter {
    /**
     * Only left padding is added, and integer division drops an odd leftover. For example, "TEST"
     * in 38 gives (38-4)/2 = 17 spaces, and "Events.com" gives (38-10)/2 = 14 spaces. A null input
     * returns "".
     */
    public static String centerText(String text, int lineLength) {
        // handle null
        if (text == null) return "";

        // handle long line
        if (text.length() > lineLength) {
            text = text.substring(0, lineLength);
        }

        // calculate the margin on each side
        int sidePaddingSize = (lineLength - text.length()) / 2;

        // return center-text string
        return generateMargin(sidePaddingSize) + text;
    }

    /**
     * Returns a run of spaces of the given length, or "" when the length is zero or negative.
     */
    public static String generateMargin(int length) {
        // handle length <= 0
        if (length <= 0) return "";

        // generate and return the margin
        char[] padding = new char[length];

        for (int i = 0; i < padding.length; i++) {
            padding[i] = ' ';
        }

        return new String(padding);
    }

    public static Bitmap createBitmapFromText(String str,
                                               int textSize,
                                               int printWidth,
                                               Typeface typeface) {
        Paint paint = new Paint();
        Bitmap bitmap;
        Canvas canvas;

        paint.setTextSize(textSize);
        paint.setTypeface(typeface);

        paint.getTextBounds(str, 0, str.length(), new Rect());

        TextPaint textPaint = new TextPaint(paint);
        // Wraps at printWidth with line spacing multiplier 1, no extra spacing and no font
        // padding. The layout's width and height then set the bitmap size.
        StaticLayout staticLayout = new StaticLayout(str, textPaint, printWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // Create bitmap
        bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);

        // Create canvas
        canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts out transparent, so it is filled with white before the
        // text is drawn.
        canvas.drawColor(Color.WHITE);

        canvas.translate(0, 0);
        staticLayout.draw(canvas);

        return bitmap;
    }
}
