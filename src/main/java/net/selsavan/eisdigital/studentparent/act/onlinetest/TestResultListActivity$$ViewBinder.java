/*
 * Finds the four required views in the source by id, casts each to its field type and stores it on
 * the activity. bind returns an unbinder that holds the activity until unbind sets those same four
 * fields back to null. The unbinder can only be used once, because a second unbind call throws.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.selsavan.eisdigital.R;

public class TestResultListActivity$$ViewBinder<T extends net.selsavan.eisdigital.studentparent.act.onlinetest.TestResultListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, so it captures the target even though no field
    // has been set yet.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field, so that the finder can say which binding had no
    // view.
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.btnOnline, "field 'btnOnline'");
    target.btnOnline = finder.castView(view, R.id.btnOnline, "field 'btnOnline'");
    view = finder.findRequiredView(source, R.id.btnOffline, "field 'btnOffline'");
    target.btnOffline = finder.castView(view, R.id.btnOffline, "field 'btnOffline'");
    return unbinder;
  }

  /**
   * Subclasses can override this hook to return their own InnerUnbinder, for example one whose
   * unbind(T) clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends net.selsavan.eisdigital.studentparent.act.onlinetest.TestResultListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared after the first successful call, so calling unbind twice ends here with
      // an exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigned, and in the same order.
     */
    protected void unbind(T target) {
      target.swipeRefreshLayout = null;
      target.recyclerView = null;
      target.btnOnline = null;
      target.btnOffline = null;
    }
  }
}
