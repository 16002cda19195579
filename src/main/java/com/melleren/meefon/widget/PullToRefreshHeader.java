/*
 * Header view for pull-to-refresh made of a status label, an arrow and a progress bar inflated
 * from a layout. The arrow shows the up image when scrollDirection is 2 and the down image
 * otherwise. flipToRelease turns it half a turn with the release label, and flipToPull turns it
 * back with the pull label. showRefreshing hides the arrow and shows the progress bar, and only
 * reset shows the arrow again and hides the bar, so reset is needed after a refresh before
 * flipping.
 */
package com.melleren.meefon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melleren.meefon.R;

/**
 * PullToRefreshHeader.java display the pulling action header layout
 */
public final class PullToRefreshHeader extends FrameLayout {
    private final TextView statusText;
    private final ImageView arrowView;
    private final ProgressBar progressView;
    private final Animation flipUpAnimation;
    private final Animation flipDownAnimation;

    private String releaseLabel;
    private String pullLabel;
    private String refreshingLabel;

    public PullToRefreshHeader(Context context, int scrollDirection, String releaseLabel, String pullLabel, String refreshingLabel) {
        super(context);
        // Inflating with this as root attaches the layout to this frame and returns it, so the
        // children are looked up from here.
        ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
        statusText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        arrowView = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        progressView = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);

        LinearInterpolator interpolator = new LinearInterpolator();
        // Turns about the arrow's centre from 0 to -180 degrees in 150 ms; setFillAfter keeps the
        // arrow turned after the animation ends.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(interpolator);
        flipUpAnimation.setDuration(150);
        flipUpAnimation.setFillAfter(true);

        // Reverse turn, from -180 back to 0.
        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(interpolator);
        flipDownAnimation.setDuration(150);
        flipDownAnimation.setFillAfter(true);

        this.releaseLabel = releaseLabel;
        this.pullLabel = pullLabel;
        this.refreshingLabel = refreshingLabel;

        switch (scrollDirection) {
            case 2:
                arrowView.setImageResource(R.drawable.pulltorefresh_up_arrow);
                break;
            default:
                arrowView.setImageResource(R.drawable.pulltorefresh_down_arrow);
                break;
        }
    }

    public final void reset() {
        statusText.setText(this.pullLabel);
        arrowView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    public final void setLabelColor(int color) {
        statusText.setTextColor(color);
    }

    public final void flipToRelease() {
        statusText.setText(releaseLabel);
        // Clearing first drops the held end state of the last flip; each flip then begins at its
        // own start angle.
        arrowView.clearAnimation();
        arrowView.startAnimation(flipUpAnimation);
    }

    public final void showRefreshing() {
        statusText.setText(refreshingLabel);
        arrowView.clearAnimation();
        // INVISIBLE keeps the arrow's space in the layout while the progress bar shows.
        arrowView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
    }

    public final void flipToPull() {
        statusText.setText(this.pullLabel);
        arrowView.clearAnimation();
        arrowView.startAnimation(flipDownAnimation);
    }
}
