/*
 * Binds the five views of a SharedLinkYoutubePlayer by finding each id in the source through the
 * Finder, casting it to the field's type and storing it on the target. It returns an Unbinder that
 * later sets the same five fields back to null. bind must run before the activity touches those
 * fields, and unbind may run only once.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.youtube.player.YouTubePlayerView;

import net.selsavan.eisdigital.R;

public class SharedLinkYoutubePlayer$$ViewBinder<T extends SharedLinkYoutubePlayer> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup passes a field description, which the Finder can use in its error if the id is
    // missing or the view has a different type.
    view = finder.findRequiredView(source, R.id.layoutDescContainer, "field 'layoutDescContainer'");
    target.layoutDescContainer = (LinearLayout) finder.castView(view, R.id.layoutDescContainer, "field 'layoutDescContainer'");
    view = finder.findRequiredView(source, R.id.youtubePlayerView, "field 'youtubePlayerView'");
    target.youtubePlayerView = (YouTubePlayerView) finder.castView(view, R.id.youtubePlayerView, "field 'youtubePlayerView'");
    view = finder.findRequiredView(source, R.id.playerView, "field 'playerView'");
    target.playerView = (RelativeLayout) finder.castView(view, R.id.playerView, "field 'playerView'");
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = (TextView) finder.castView(view, R.id.tvDescription, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    return unbinder;
  }

  /**
   * A subclass binder can override this to return an unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SharedLinkYoutubePlayer> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of quietly clearing the fields again. Setting target to
      // null afterwards is what marks this unbinder as used.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This must clear exactly the fields that bind sets, so the activity keeps no view references
     * after unbinding.
     */
    protected void unbind(T target) {
      target.layoutDescContainer = null;
      target.youtubePlayerView = null;
      target.playerView = null;
      target.tvDescription = null;
      target.tvTitle = null;
    }
  }
}
