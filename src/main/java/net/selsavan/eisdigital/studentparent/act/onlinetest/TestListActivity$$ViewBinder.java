/*
 * Attaches the views of a TestListActivity to its fields and detaches them again. bind takes each
 * required view by its resource id from source through the Finder, casts it to the field's type
 * where the field is narrower than View, and assigns it to the target. bind builds an
 * InnerUnbinder that keeps the target and returns it to the caller. Calling unbind on it clears
 * the same twelve fields, and a second call throws.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.selsavan.eisdigital.R;

public class TestListActivity$$ViewBinder<T extends TestListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made before any lookup so it already holds the target; it is returned only
    // after every field is set.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, naming the quoted field, when the layout under source has no view
    // with this id, so bind never leaves a required field null.
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    // castView casts the found view to the type of the target field; a type mismatch also fails
    // with the quoted field name.
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.listViewTopicBasedList, "field 'listViewTopicBasedList'");
    target.listViewTopicBasedList = finder.castView(view, R.id.listViewTopicBasedList, "field 'listViewTopicBasedList'");
    view = finder.findRequiredView(source, R.id.ivSelectedLabelImage, "field 'ivSelectedLabelImage'");
    target.ivSelectedLabelImage = finder.castView(view, R.id.ivSelectedLabelImage, "field 'ivSelectedLabelImage'");
    view = finder.findRequiredView(source, R.id.selectedLabelName, "field 'selectedLabelName'");
    target.selectedLabelName = finder.castView(view, R.id.selectedLabelName, "field 'selectedLabelName'");
    view = finder.findRequiredView(source, R.id.selectedLabelParentName, "field 'selectedLabelParentName'");
    target.selectedLabelParentName = finder.castView(view, R.id.selectedLabelParentName, "field 'selectedLabelParentName'");
    view = finder.findRequiredView(source, R.id.layoutSelectedLabels, "field 'layoutSelectedLabels'");
    // Both layout fields are declared as plain View, so the found view is assigned without a cast.
    target.layoutSelectedLabels = view;
    view = finder.findRequiredView(source, R.id.layoutSearchLabel, "field 'layoutSearchLabel'");
    target.layoutSearchLabel = view;
    view = finder.findRequiredView(source, R.id.etSearch, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.etSearch, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.ivSearchIcon, "field 'ivSearchIcon'");
    target.ivSearchIcon = finder.castView(view, R.id.ivSearchIcon, "field 'ivSearchIcon'");
    view = finder.findRequiredView(source, R.id.btnAttempted, "field 'btnAttempted'");
    target.btnAttempted = finder.castView(view, R.id.btnAttempted, "field 'btnAttempted'");
    view = finder.findRequiredView(source, R.id.btnUpcoming, "field 'btnUpcoming'");
    target.btnUpcoming = finder.castView(view, R.id.btnUpcoming, "field 'btnUpcoming'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TestListActivity> implements Unbinder {
    /**
     * Becomes null after the first unbind and serves as the flag that the bindings are gone.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind may run only once per bind; a repeat call ends here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Fields are cleared while the target is still held, then the reference is dropped.
      unbind(target);
      target = null;
    }

    /**
     * Clears the same set of fields that bind assigns, so a new bound field has to be added in
     * both places.
     */
    protected void unbind(T target) {
      target.swipeRefreshLayout = null;
      target.recyclerView = null;
      target.listViewTopicBasedList = null;
      target.ivSelectedLabelImage = null;
      target.selectedLabelName = null;
      target.selectedLabelParentName = null;
      target.layoutSelectedLabels = null;
      target.layoutSearchLabel = null;
      target.etSearch = null;
      target.ivSearchIcon = null;
      target.btnAttempted = null;
      target.btnUpcoming = null;
    }
  }
}
