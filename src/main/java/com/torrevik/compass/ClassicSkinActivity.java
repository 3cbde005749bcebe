/*
 * Shows the compass with classic artwork. onCreate inflates the layout, binds the views, applies
 * fonts and loads the background plus square rotor and stator bitmaps sized from the display
 * width. The overridden hooks put readings into the text views and rotate the rotor image through
 * its matrix.
 */
package com.torrevik.compass;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

public class ClassicSkinActivity extends BaseSkinActivity {

    /**
     * A float literal widened to double, so the fraction carries float precision; (int)(1080 *
     * SCALE) still comes out at 918.
     */
    private static final double SCALE = 0.85f;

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
        setContentView(R.layout.activity_skin_classic);
        // Must follow setContentView, since the bound views come from the layout it inflates.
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
                .load(R.drawable.classic_bg)
                .into(mBackgroundImage);

        Glide.with(this)
                .load(R.drawable.classic_rotor)
                .override((int)(size.x * SCALE), (int)(size.x * SCALE))
                .into(mCompassImage);
        // MATRIX makes the view draw through the image matrix that rotateRotor sets; other scale
        // types would ignore it.
        mCompassImage.setScaleType(ImageView.ScaleType.MATRIX);

        Glide.with(this)
                .load(R.drawable.classic_stator)
                .override((int)(size.x * SCALE), (int)(size.x * SCALE))
                .into(mCompassStator);
        mCompassStator.setScaleType(ImageView.ScaleType.MATRIX);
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
        // A new matrix per call keeps the rotation absolute, not cumulative. The negated angle
        // pivots on the view centre, using integer halves of its width and height.
        matrix.postRotate(-degrees, mCompassImage.getWidth() / 2, mCompassImage.getHeight() / 2);
        mCompassImage.setImageMatrix(matrix);
    }
}
