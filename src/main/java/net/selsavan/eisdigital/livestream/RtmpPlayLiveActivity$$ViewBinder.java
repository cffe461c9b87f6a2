/*
 * Copies the activity's views into its fields and clears them again through a generated Butter
 * Knife binder. bind looks up each of the activity's 26 view fields by resource id in the given
 * source, casts the view to the field's declared type, and stores it directly on the target. It
 * returns an InnerUnbinder that holds the same target; its unbind later nulls every one of those
 * fields so the activity stops referencing its views. Calls must run as bind once, then unbind at
 * most once.
 */
package net.selsavan.eisdigital.livestream;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.selsavan.eisdigital.R;

/**
 * The type bound T allows this binder to serve the activity or any subclass of it. Because it
 * writes target fields directly, each bound field must stay non-private and keep the name and type
 * used here.
 */
public class RtmpPlayLiveActivity$$ViewBinder<T extends RtmpPlayLiveActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, so it refers to the same target that the lookups
    // fill in.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup uses the same two-step pattern: find the required view by id, then cast it. The
    // quoted string names the field, so a missing or mistyped view can be reported against that
    // field.
    view = finder.findRequiredView(source, R.id.sv_player, "field 'svPlayer'");
    // castView narrows the plain View to the field's type (here SurfaceView). If the layout gives
    // this id a different widget class, this cast is where binding fails.
    target.svPlayer = finder.<SurfaceView>castView(view, R.id.sv_player, "field 'svPlayer'");
    view = finder.findRequiredView(source, R.id.ibRefreshAct, "field 'ibRefreshAct'");
    target.ibRefreshAct = finder.<ImageButton>castView(view, R.id.ibRefreshAct, "field 'ibRefreshAct'");
    view = finder.findRequiredView(source, R.id.rew, "field 'rew'");
    target.rew = finder.<ImageButton>castView(view, R.id.rew, "field 'rew'");
    view = finder.findRequiredView(source, R.id.btnPlay, "field 'btnPlay'");
    target.btnPlay = finder.<ImageButton>castView(view, R.id.btnPlay, "field 'btnPlay'");
    view = finder.findRequiredView(source, R.id.btnPause, "field 'btnPause'");
    target.btnPause = finder.<ImageButton>castView(view, R.id.btnPause, "field 'btnPause'");
    view = finder.findRequiredView(source, R.id.ffwd, "field 'ffwd'");
    target.ffwd = finder.<ImageButton>castView(view, R.id.ffwd, "field 'ffwd'");
    view = finder.findRequiredView(source, R.id.time_current, "field 'timeCurrent'");
    target.timeCurrent = finder.<TextView>castView(view, R.id.time_current, "field 'timeCurrent'");
    view = finder.findRequiredView(source, R.id.mediacontroller_progress, "field 'mediacontrollerProgress'");
    target.mediacontrollerProgress = finder.<SeekBar>castView(view, R.id.mediacontroller_progress, "field 'mediacontrollerProgress'");
    view = finder.findRequiredView(source, R.id.player_end_time, "field 'playerEndTime'");
    target.playerEndTime = finder.<TextView>castView(view, R.id.player_end_time, "field 'playerEndTime'");
    view = finder.findRequiredView(source, R.id.fullscreen, "field 'fullscreen'");
    target.fullscreen = finder.<ImageButton>castView(view, R.id.fullscreen, "field 'fullscreen'");
    view = finder.findRequiredView(source, R.id.lin_media_controller, "field 'linMediaController'");
    target.linMediaController = finder.<LinearLayout>castView(view, R.id.lin_media_controller, "field 'linMediaController'");
    view = finder.findRequiredView(source, R.id.tvLiveIndicator, "field 'tvLiveIndicator'");
    target.tvLiveIndicator = finder.<TextView>castView(view, R.id.tvLiveIndicator, "field 'tvLiveIndicator'");
    view = finder.findRequiredView(source, R.id.btnRtmp, "field 'btnRtmp'");
    target.btnRtmp = finder.<TextView>castView(view, R.id.btnRtmp, "field 'btnRtmp'");
    view = finder.findRequiredView(source, R.id.btnHls, "field 'btnHls'");
    target.btnHls = finder.<TextView>castView(view, R.id.btnHls, "field 'btnHls'");
    view = finder.findRequiredView(source, R.id.btnWeb, "field 'btnWeb'");
    target.btnWeb = finder.<TextView>castView(view, R.id.btnWeb, "field 'btnWeb'");
    view = finder.findRequiredView(source, R.id.btnDash, "field 'btnDash'");
    target.btnDash = finder.<TextView>castView(view, R.id.btnDash, "field 'btnDash'");
    view = finder.findRequiredView(source, R.id.playerView, "field 'playerView'");
    target.playerView = finder.<RelativeLayout>castView(view, R.id.playerView, "field 'playerView'");
    view = finder.findRequiredView(source, R.id.progressDoubts, "field 'progressDoubts'");
    target.progressDoubts = finder.<ProgressBar>castView(view, R.id.progressDoubts, "field 'progressDoubts'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.<TextView>castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.progressBarVideo, "field 'progressBarVideo'");
    target.progressBarVideo = finder.<ProgressBar>castView(view, R.id.progressBarVideo, "field 'progressBarVideo'");
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = finder.<TextView>castView(view, R.id.tvDescription, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.ivTitleArrow, "field 'ivTitleArrow'");
    target.ivTitleArrow = finder.<ImageView>castView(view, R.id.ivTitleArrow, "field 'ivTitleArrow'");
    view = finder.findRequiredView(source, R.id.btnAddDoubt, "field 'btnAddDoubt'");
    target.btnAddDoubt = finder.<Button>castView(view, R.id.btnAddDoubt, "field 'btnAddDoubt'");
    view = finder.findRequiredView(source, R.id.btnRefreshDoubts, "field 'btnRefreshDoubts'");
    target.btnRefreshDoubts = finder.<Button>castView(view, R.id.btnRefreshDoubts, "field 'btnRefreshDoubts'");
    view = finder.findRequiredView(source, R.id.layoutDescContainer, "field 'layoutDescContainer'");
    target.layoutDescContainer = finder.<LinearLayout>castView(view, R.id.layoutDescContainer, "field 'layoutDescContainer'");
    view = finder.findRequiredView(source, R.id.recyclerViewDoubts, "field 'recyclerViewDoubts'");
    target.recyclerViewDoubts = finder.<RecyclerView>castView(view, R.id.recyclerViewDoubts, "field 'recyclerViewDoubts'");
    view = finder.findRequiredView(source, R.id.tvErrorCode, "field 'tvErrorCode'");
    target.tvErrorCode = finder.<TextView>castView(view, R.id.tvErrorCode, "field 'tvErrorCode'");
    // The caller keeps this unbinder so it can release the views later; bind itself keeps no
    // state.
    return unbinder;
  }

  /**
   * A protected factory method, so a subclass binder can return its own InnerUnbinder subclass
   * that also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target until unbind, so clearing acts on the same instance that bind filled.
   */
  protected static class InnerUnbinder<T extends RtmpPlayLiveActivity> implements Unbinder {
    /**
     * A null value means the bindings have already been cleared, so this field doubles as the
     * unbinder's state flag.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call finds target already null and throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The work is split into a final public method and this overridable hook, so subclasses can
      // add fields to clear while the once-only guard cannot be bypassed.
      unbind(target);
      // Dropping the reference lets the activity be collected, and it arms the guard above.
      target = null;
    }

    /**
     * Nulls the same 26 fields that bind assigned. Any field added to bind must also be added
     * here, or the activity keeps a reference to that view after unbinding.
     */
    protected void unbind(T target) {
      target.svPlayer = null;
      target.ibRefreshAct = null;
      target.rew = null;
      target.btnPlay = null;
      target.btnPause = null;
      target.ffwd = null;
      target.timeCurrent = null;
      target.mediacontrollerProgress = null;
      target.playerEndTime = null;
      target.fullscreen = null;
      target.linMediaController = null;
      target.tvLiveIndicator = null;
      target.btnRtmp = null;
      target.btnHls = null;
      target.btnWeb = null;
      target.btnDash = null;
      target.playerView = null;
      target.progressDoubts = null;
      target.tvTitle = null;
      target.progressBarVideo = null;
      target.tvDescription = null;
      target.ivTitleArrow = null;
      target.btnAddDoubt = null;
      target.btnRefreshDoubts = null;
      target.layoutDescContainer = null;
      target.recyclerViewDoubts = null;
      target.tvErrorCode = null;
    }
  }
}
