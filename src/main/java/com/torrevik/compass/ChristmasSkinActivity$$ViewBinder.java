/*
 * Binds the Christmas skin's view fields to views in a layout source and releases them again. bind
 * first lets the base binder fill the inherited fields. It then looks up seven views by resource
 * id, casts each to its field's declared type and stores it on the target. unbind runs the base
 * cleanup and then nulls the same seven fields.
 */
package com.torrevik.compass;

import android.view.View;

import butterknife.ButterKnife;

public class ChristmasSkinActivity$$ViewBinder<T extends ChristmasSkinActivity> extends BaseSkinActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // source, and castView fails the same way if the view has another type, so every one of these
    // ids must be in the layout.
    view = finder.findRequiredView(source, R.id.background_view, "field 'mBackgroundImage'");
    target.mBackgroundImage = finder.castView(view, R.id.background_view, "field 'mBackgroundImage'");
    view = finder.findRequiredView(source, R.id.compass_arrow, "field 'mCompassImage'");
    target.mCompassImage = finder.castView(view, R.id.compass_arrow, "field 'mCompassImage'");
    view = finder.findRequiredView(source, R.id.azimuth_text, "field 'mAzimuthText'");
    target.mAzimuthText = finder.castView(view, R.id.azimuth_text, "field 'mAzimuthText'");
    view = finder.findRequiredView(source, R.id.magnetic_azimuth_text, "field 'mMagneticAzimuthText'");
    target.mMagneticAzimuthText = finder.castView(view, R.id.magnetic_azimuth_text, "field 'mMagneticAzimuthText'");
    view = finder.findRequiredView(source, R.id.position_text, "field 'mPositionText'");
    target.mPositionText = finder.castView(view, R.id.position_text, "field 'mPositionText'");
    view = finder.findRequiredView(source, R.id.magnetic_text, "field 'mMagneticText'");
    target.mMagneticText = finder.castView(view, R.id.magnetic_text, "field 'mMagneticText'");
    view = finder.findRequiredView(source, R.id.compass_stator, "field 'mCompassStator'");
    target.mCompassStator = finder.castView(view, R.id.compass_stator, "field 'mCompassStator'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mBackgroundImage = null;
    target.mCompassImage = null;
    target.mAzimuthText = null;
    target.mMagneticAzimuthText = null;
    target.mPositionText = null;
    target.mMagneticText = null;
    target.mCompassStator = null;
  }
}
