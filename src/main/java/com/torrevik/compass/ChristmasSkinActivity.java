/*
 * Shows the compass with Christmas artwork. onCreate inflates the layout, binds the views, sets
 * fonts and loads every image through Glide at sizes taken from the display width. The overridden
 * hooks write readings into the text views and turn the rotor image. Dial bitmaps and text offsets
 * are both fractions of that one width, so they scale together. rotateRotor depends on onCreate
 * having switched the rotor to MATRIX scaling.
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

public class ChristmasSkinActivity extends BaseSkinActivity {

    /**
     * Fraction of the display width used as the side of the square dial bitmaps; on a
     * 1080-pixel-wide display (int)(1080 * 0.84) gives 907.
     */
    private static final double SCALE_FACTOR = 0.84;

    @Bind(R.id.background_view) ImageView mBackgroundImage;

    @Bind(R.id.compass_arrow) ImageView mCompassImage;
    @Bind(R.id.azimuth_text) TextView mAzimuthText;
    @Bind(R.id.magnetic_azimuth_text) TextView mMagneticAzimuthText;
    @Bind(R.id.position_text) TextView mPositionText;
    @Bind(R.id.magnetic_text) TextView mMagneticText;
    @Bind(R.id.compass_stator) ImageView mCompassStator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_christmas);
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // it has just inflated.
        ButterKnife.bind(this);

        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto.ttf");
        mAzimuthText.setTypeface(robotoRegular);
        mMagneticAzimuthText.setTypeface(robotoRegular);
        mMagneticText.setTypeface(robotoRegular);

        Typeface robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        mPositionText.setTypeface(robotoThin);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // size.x, the display width in pixels, is the base unit for every image size, padding and
        // margin below.
        display.getSize(size);

        Glide.with(this)
                .load(R.drawable.christmas_bg)
                .into(mBackgroundImage);

        Glide.with(this)
                .load(R.drawable.christmas_rotor)
                .override((int)(size.x * SCALE_FACTOR), (int)(size.x * SCALE_FACTOR))
                .into(mCompassImage);
        // With MATRIX the ImageView draws through its image matrix, which rotateRotor replaces;
        // with other scale types that matrix would be ignored.
        mCompassImage.setScaleType(ImageView.ScaleType.MATRIX);

        Glide.with(this)
                .load(R.drawable.christmas_stator)
                .override((int)(size.x * SCALE_FACTOR), (int)(size.x * SCALE_FACTOR))
                .into(mCompassStator);
        mCompassStator.setScaleType(ImageView.ScaleType.MATRIX);

        final ImageView scale = findViewById(R.id.compass_stator_2);
        Glide.with(this)
                .load(R.drawable.christmas_stator_degree)
                .override((int)(size.x * SCALE_FACTOR), (int)(size.x * SCALE_FACTOR))
                .into(scale);

        final ImageView backgroundBells = findViewById(R.id.christmas_bells);
        Glide.with(this)
                .load(R.drawable.christmas_bells)
                .override(size.x, size.x)
                .into(backgroundBells);

        final ImageView backgroundHat = findViewById(R.id.christmas_hat);
        Glide.with(this)
                .load(R.drawable.christmas_hat)
                .override(size.x, size.x)
                .into(backgroundHat);
        // Keeps 30% of the width empty below the hat image, 324 pixels on a 1080-pixel display.
        backgroundHat.setPadding(0, 0, 0, (int) (size.x * 0.3f));

        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) mMagneticAzimuthText.getLayoutParams();
        // Top margins are fractions of the width, so on a 1080-pixel display the three texts sit
        // 367, 486 and 677 pixels down. setLayoutParams is called again so the changed margins
        // trigger a new layout.
        llp.setMargins(0, (int) (size.x * 0.34f), 0, 0);
        mMagneticAzimuthText.setLayoutParams(llp);

        llp = (RelativeLayout.LayoutParams) mAzimuthText.getLayoutParams();
        llp.setMargins(0, (int) (size.x * 0.45f), 0, 0);
        mAzimuthText.setLayoutParams(llp);
        mAzimuthText.setTextSize(35);

        llp = (RelativeLayout.LayoutParams) mMagneticText.getLayoutParams();
        llp.setMargins(0, (int) (size.x * 0.627f), 0, 0);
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
        // A fresh matrix on each call makes the rotation absolute rather than added to the last
        // one. The angle is negated and pivots on the view centre, so 30 turns the rotor 30
        // degrees counter-clockwise about 450,450 in a 900-pixel view.
        matrix.postRotate(-degrees, mCompassImage.getWidth() / 2, mCompassImage.getHeight() / 2);
        mCompassImage.setImageMatrix(matrix);
    }
}
