/*
 * Moves an ArcView's arc from its angle at construction to a target angle, and updates the view's
 * percentage text on each frame.
 */
package io.solrelio.obledex;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ArcAngleAnimation extends Animation {
    private float oldAngle;
    private float newAngle;
    private ArcView arcView;

    public ArcAngleAnimation(ArcView arcView, int newAngle) {
        this.oldAngle = arcView.getArcAngle();
        this.newAngle = newAngle;
        this.arcView = arcView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);
        // Truncates angle/3.6, since 360 degrees is 100%: 180 degrees gives "50%".
        this.arcView.percentage = String.valueOf((int) (angle/3.6))+"%";
        arcView.setArcAngle(angle);
        arcView.requestLayout();
    }
}
