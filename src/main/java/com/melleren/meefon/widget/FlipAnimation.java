/*
 * Card-flip animation that rotates a view around its vertical axis about a pivot while moving it
 * along the depth axis. initialize must run before applyTransformation, because it creates the
 * Camera used for every frame.
 */
package com.melleren.meefon.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation
{

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private Camera camera;
    private final float depth;
    private final boolean reverse;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean reverse)
    {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        // Largest z offset applied during the flip; the camera moves between 0 and this value.
        this.depth = 310F;
        this.reverse = reverse;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t)
    {
        float fromDegrees = this.fromDegrees;
        // Linear interpolation of the angle; for example, going from 90 to 0 at time 0.5 gives 45
        // degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        float centerX = this.centerX;
        float centerY = this.centerY;
        Camera camera = this.camera;
        Matrix matrix = t.getMatrix();
        camera.save();
        // With reverse, depth grows from 0 to 310 so the view recedes; without it, depth shrinks
        // from 310 to 0 so the view comes forward.
        if(this.reverse)
            camera.translate(0.0F, 0.0F, this.depth * interpolatedTime);
        else
            camera.translate(0.0F, 0.0F, this.depth * (1.0F - interpolatedTime));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // The camera rotates about the origin; translating by minus the center before and by the
        // center after moves the pivot to (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }
}
