/*
 * Shows the compass with the default artwork. onCreate inflates the layout, binds the views, sets
 * fonts and loads full-width square rotor and stator bitmaps. It then moves three text views down
 * by fractions of the display width. The overridden hooks write readings into the texts and turn
 * the rotor through its image matrix, which relies on the MATRIX scale type set here.
 */
package com.torrevik.compass;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

public class DefaultSkinActivity extends BaseSkinActivity {

    @Bind(R.id.background_view) ImageView mBackgroundImage;
    @Bind(R.id.compass_arrow) ImageView mCompassImage;
    @Bind(R.id.azimuth_text) TextView mAzimuthText;
    @Bind(R.id.magnetic_azimuth_text) TextView mMagneticAzimuthText;
    @Bind(R.id.position_text) TextView mPositionText;
    @Bind(R.id.location_text) TextView mLocationText;
    @Bind(R.id.magnetic_text) TextView mMagneticText;
    @Bind(R.id.compass_stator) ImageView mCompassStator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_default);
        ButterKnife.bind(this);

        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto.ttf");
        mAzimuthText.setTypeface(robotoRegular);
        mMagneticAzimuthText.setTypeface(robotoRegular);
        mMagneticText.setTypeface(robotoRegular);

        Typeface robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        mPositionText.setTypeface(robotoThin);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        Glide.with(this)
                .load(R.drawable.default_bg)
                .into(mBackgroundImage);

        // Rotor and stator are squares as wide as the display, rather than a scaled fraction of it
        // as in the other skins.
        Glide.with(this)
                .load(R.drawable.default_rotor)
                .override(size.x, size.x)
                .into(mCompassImage);
        // MATRIX makes the view draw through the image matrix that rotateRotor replaces; other
        // scale types would ignore it.
        mCompassImage.setScaleType(ImageView.ScaleType.MATRIX);

        Glide.with(this)
                .load(R.drawable.default_stator)
                .override(size.x, size.x)
                .into(mCompassStator);
        mCompassStator.setScaleType(ImageView.ScaleType.MATRIX);

        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) mMagneticAzimuthText.getLayoutParams();
        // Margins are fractions of the width, so on a 1080-pixel display the texts sit 313, 507
        // and 723 pixels down. setLayoutParams is called again so the new margins take effect in
        // the next layout.
        llp.setMargins(0, (int) (size.x * 0.29f), 0, 0);
        mMagneticAzimuthText.setLayoutParams(llp);

        llp = (RelativeLayout.LayoutParams) mAzimuthText.getLayoutParams();
        llp.setMargins(0, (int) (size.x * 0.47f), 0, 0);
        mAzimuthText.setLayoutParams(llp);
        // The single-argument setTextSize takes scaled pixels.
        mAzimuthText.setTextSize(35);

        llp = (RelativeLayout.LayoutParams) mMagneticText.getLayoutParams();
        llp.setMargins(0, (int) (size.x * 0.67f), 0, 0);
        mMagneticText.setLayoutParams(llp);
    }

    @Override
    protected void updateMagneticText(final String text) {
        mMagneticText.setText(text);
    }

    @Override
    protected void updateAzimuthText(final String text) {
        mAzimuthText.setText(text);
    }

    @Override
    protected void updateMagneticAzimuthText(final String text) {
        mMagneticAzimuthText.setText(text);
    }

    @Override
    protected void updatePositionText(final Spanned text) {
        mPositionText.setText(text);
    }

    @Override
    protected void rotateRotor(float degrees) {
        Matrix matrix = new Matrix();
        // A fresh matrix per call makes each rotation absolute. The angle is negated and pivots on
        // the view centre, so 90 turns the rotor a quarter turn counter-clockwise.
        matrix.postRotate(-degrees, mCompassImage.getWidth() / 2, mCompassImage.getHeight() / 2);
        mCompassImage.setImageMatrix(matrix);
    }
}
