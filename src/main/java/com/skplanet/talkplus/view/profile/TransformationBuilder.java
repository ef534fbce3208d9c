/*
 * Collects a border color, border width, corner radius and oval flag through chained setters, then
 * build copies them into a Transformer. The Transformer draws the source through a shader onto a
 * new transparent bitmap of the same size, shaped as an oval or a rounded rectangle. When the
 * width is positive, it strokes a border over the same outline.
 */
package com.skplanet.talkplus.view.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.skplanet.talkplus.chat.BitmapLoader;

/**
 * Builds a BitmapLoader.Transformer that clips a bitmap to a rounded rectangle or an oval, with an
 * optional border.
 */
public class TransformationBuilder {
    private int borderColor = 0;
    private float borderWidth = 0;
    private float cornerRadius = 0;
    private boolean oval = false;

    public TransformationBuilder color(int color) {
        this.borderColor = color;
        return this;
    }

    public TransformationBuilder borderWidth(float width) {
        this.borderWidth = width;
        return this;
    }

    public TransformationBuilder cornerRadius(float radius) {
        this.cornerRadius = radius;
        return this;
    }

    public TransformationBuilder oval(boolean oval) {
        this.oval = oval;
        return this;
    }

    public BitmapLoader.Transformer build() {
        // The values are copied so that later setter calls on this builder don't change a
        // Transformer that was already built.
        final int color = borderColor;
        final float border = borderWidth;
        final float radius = cornerRadius;
        final boolean isOval = oval;
        return new BitmapLoader.Transformer() {
            @Override
            public String key() {
                // Every parameter is in the key, so two transformers with equal settings give
                // equal keys; an oval with the other defaults gives "r:0.0b:0.0c:0o:true".
                return "r:" + radius + "b:" + border + "c:" + color + "o:" + isOval;
            }

            @Override
            public Bitmap transform(Bitmap source) {
                // ARGB_8888 keeps an alpha channel, so pixels outside the shape stay transparent.
                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The CLAMP shader paints each pixel of the shape with the source pixel at the
                // same place, so the image shows unscaled inside the shape.
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                // The rect is inset by half the border so a stroke centred on the outline stays
                // inside the bitmap. A width of 4 on a 100 by 100 image gives a rect from 2 to 98,
                // and the stroke covers 0 to 4 and 96 to 100.
                RectF rect = new RectF(border / 2, border / 2, source.getWidth() - border / 2, source.getHeight() - border / 2);
                if (isOval) {
                    canvas.drawOval(rect, paint);
                } else {
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
                // The default color 0 is fully transparent, so a border width set without a color
                // draws no visible stroke but still shrinks the image shape.
                if (border > 0) {
                    Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setStrokeWidth(border);
                    borderPaint.setColor(color);
                    if (isOval) {
                        canvas.drawOval(rect, borderPaint);
                    } else {
                        canvas.drawRoundRect(rect, radius, radius, borderPaint);
                    }
                }
                return output;
            }
        };
    }
}
