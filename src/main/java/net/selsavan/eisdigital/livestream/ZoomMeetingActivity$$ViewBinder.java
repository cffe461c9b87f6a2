/*
 * Binds eight view fields of ZoomMeetingActivity to views looked up by id in a source, and returns
 * an unbinder that clears them again. bind asks the Finder for each required view, casts the typed
 * ones, and stores each on the target. The unbinder is created first and holds the target until
 * unbind nulls every field. A second unbind call throws, because the held target is cleared after
 * the first.
 */
package net.selsavan.eisdigital.livestream;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.selsavan.eisdigital.R;

public class ZoomMeetingActivity$$ViewBinder<T extends ZoomMeetingActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder keeps the target reference so the fields set below can be nulled later.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description if the id is absent from source;
    // layoutPage is a plain View, so no cast follows.
    view = finder.findRequiredView(source, R.id.layoutPage, "field 'layoutPage'");
    target.layoutPage = view;
    view = finder.findRequiredView(source, R.id.tvTopicName, "field 'tvTopicName'");
    // castView converts the found view to the field's declared type, here TextView, using the same
    // id and description for its error.
    target.tvTopicName = finder.castView(view, R.id.tvTopicName, "field 'tvTopicName'");
    view = finder.findRequiredView(source, R.id.tvDateTime, "field 'tvDateTime'");
    target.tvDateTime = finder.castView(view, R.id.tvDateTime, "field 'tvDateTime'");
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tvDescription, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.btnJoin, "field 'btnJoin'");
    target.btnJoin = finder.castView(view, R.id.btnJoin, "field 'btnJoin'");
    view = finder.findRequiredView(source, R.id.btnStartAsHost, "field 'btnStartAsHost'");
    target.btnStartAsHost = finder.castView(view, R.id.btnStartAsHost, "field 'btnStartAsHost'");
    view = finder.findRequiredView(source, R.id.btnLogout, "field 'btnLogout'");
    target.btnLogout = finder.castView(view, R.id.btnLogout, "field 'btnLogout'");
    view = finder.findRequiredView(source, R.id.login_progress, "field 'loginProgress'");
    target.loginProgress = finder.castView(view, R.id.login_progress, "field 'loginProgress'");
    return unbinder;
  }

  /**
   * Protected hook so a subclass binder can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends ZoomMeetingActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Since target is nulled after the first call, a repeated unbind fails fast here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the eight fields bind assigned; subclasses can override to clear more.
     */
    protected void unbind(T target) {
      target.layoutPage = null;
      target.tvTopicName = null;
      target.tvDateTime = null;
      target.tvDescription = null;
      target.btnJoin = null;
      target.btnStartAsHost = null;
      target.btnLogout = null;
      target.loginProgress = null;
    }
  }
}
