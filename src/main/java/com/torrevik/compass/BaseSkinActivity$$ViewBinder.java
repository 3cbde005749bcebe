package com.torrevik.compass;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Fills the fields that every skin binds, the ad banner, before the skin's own binder fills the
 * rest.
 */
public class BaseSkinActivity$$ViewBinder<T extends BaseSkinActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ad_view, "field 'mAdView'");
    target.mAdView = finder.castView(view, R.id.ad_view, "field 'mAdView'");
  }

  @Override public void unbind(T target) {
    target.mAdView = null;
  }
}
