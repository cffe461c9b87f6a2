/*
 * Static helpers that open the app's screens and a few external targets from any Context. Most
 * look up the target activity by its fully qualified class name with Class.forName at run time.
 * They put its inputs into the Intent under string keys that the receiving screen must read back
 * with the same names, and they turn any exception into a log line, so a missing class or a bad
 * context means nothing opens. The lecture screens are started for result with request code 100
 * through a cast to Activity. Live RTMP playback alone is non-static: it first asks the server on
 * a background task whether to start, and only then opens the player.
 */
package net.selsavan.eisdigital.base.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selsavan.eislib.R;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lms.dto.LmsLectureDtoRest;
import com.selsavan.stud.dto.RecommendBlogsDTO;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.StringUtility;

public class AppNavigatorLib {
	static final String LOG_TAG = "AppNav_Lib";

	public static void logout(Context context) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.base.act.LogoutActivity");
			Intent intent = new Intent(context, cLass);
			// CLEAR_TASK only takes effect together with NEW_TASK. With both, the logout screen
			// starts in a fresh task and the previous screens are dropped, so Back cannot return
			// to them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	public static void aboutEIS(Context context, boolean isClickedFromSchoolList) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.base.act.AboutEISActivity");
			Intent intent = new Intent(context, cLass);
			// The key is "dto" even though the value is a boolean, so the about screen must read a
			// boolean extra under that key.
			intent.putExtra("dto", isClickedFromSchoolList);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	public static void openBranchSwitchActivity(Context context) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.multibranch.BranchSwitchActivity");
			Intent intent = new Intent(context, cLass);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	public static void shareApp(Context context) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		String shareBodyText = context.getResources().getString(R.string._eis_share_body);
		String shareSubject = context.getResources().getString(R.string._eis_share_subject);

		intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);

		// Wrapping the intent in a chooser makes the system show the target picker, titled "Share
		// via", each time instead of using a remembered default.
		context.startActivity(Intent.createChooser(intent, "Share via"));
	}

	public static void openPlayStoreForRateApp(Context context) {
		try {
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
	
	public static void lmsLabelSearchActivity(Context context, String title, LmsLabelDtoRest selectedLmsDto,boolean isOpenLms) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.lms.act.LmsLabelSearchActivity");
			Intent intent = new Intent(context, cLass);
			intent.putExtra("selectedLmsDto", selectedLmsDto);
			intent.putExtra("title", title);
			intent.putExtra("isOpenLms",isOpenLms);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}
	
	public static void lmsLectureDetailsActivity(Context context, LmsLectureDtoRest lectureDto, boolean isOpenLms) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.lms.act.LmsLectureDetailsActivity");
			// The context is cast to Activity below to start for result, so a non-Activity context
			// throws ClassCastException, which the catch only logs. Request code 100 is shared by
			// every lecture screen here, so a caller's onActivityResult cannot tell them apart by
			// code alone.
			Intent intent = new Intent(context, cLass);
			intent.putExtra("lectureDto", lectureDto);
			intent.putExtra("isOpenLms",isOpenLms);
			((Activity)context).startActivityForResult(intent, 100);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}
	
	public static void lmsLectureVideosActivity(Context context, Integer lmsLectureId, String lectureTitle,
											boolean lectureSubscribedAndFree, boolean isOpenLms) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.lms.act.LmsLectureVideosActivity");
			Intent intent = new Intent(context, cLass);
			// lmsLectureId is an Integer, which matches the Serializable overload of putExtra
			// without unboxing. A null id is therefore stored as null instead of throwing.
			intent.putExtra("lmsLectureId", lmsLectureId);
			intent.putExtra("isOpenLms",isOpenLms);
			intent.putExtra("lectureTitle", lectureTitle);
			intent.putExtra("lectureSubscribedAndFree", lectureSubscribedAndFree);
			((Activity) context).startActivityForResult(intent, 100);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	public static void lmsLectureNotesActivity(Context context, Integer lmsLectureId, String lectureTitle,
											boolean lectureSubscribedAndFree, boolean isOpenLms) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.lms.act.LmsLectureNotesActivity");
			Intent intent = new Intent(context, cLass);
			intent.putExtra("lmsLectureId", lmsLectureId);
			intent.putExtra("lectureTitle", lectureTitle);
			intent.putExtra("isOpenLms",isOpenLms);
			intent.putExtra("lectureSubscribedAndFree", lectureSubscribedAndFree);
			((Activity) context).startActivityForResult(intent, 100);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	public static void lmsLectureTestsActivity(Context context, Integer lmsLectureId, String lectureTitle,
											boolean lectureSubscribedAndFree, boolean isOpenLms) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.lms.act.LmsLectureTestsActivity");
			Intent intent = new Intent(context, cLass);
			intent.putExtra("lmsLectureId", lmsLectureId);
			intent.putExtra("lectureTitle", lectureTitle);
			intent.putExtra("isOpenLms",isOpenLms);
			intent.putExtra("lectureSubscribedAndFree", lectureSubscribedAndFree);
			((Activity) context).startActivityForResult(intent, 100);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	public static void lmsLectureDataListActivity(Context context, Integer lmsLectureId, String lectureTitle,
											boolean lectureSubscribedAndFree, boolean isOpenLms) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.lms.act.LmsLectureDataListActivity");
			Intent intent = new Intent(context, cLass);
			intent.putExtra("lmsLectureId", lmsLectureId);
			intent.putExtra("lectureTitle", lectureTitle);
			intent.putExtra("isOpenLms",isOpenLms);
			intent.putExtra("lectureSubscribedAndFree", lectureSubscribedAndFree);
			((Activity) context).startActivityForResult(intent, 100);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * Starts the player for one lecture video, passing both path values as given along with the
	 * lecture id and access flags. It uses the same request code 100 as the lecture lists.
	 */
	public static void playLmsVideoActivity(Context context, Integer videoId, String videoPath, String videoLibPath,
													Integer lmsLectureId, boolean lectureSubscribedAndFree, boolean isOpenLms) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.lms.act.PlayLmsVideoActivity");
			Intent intent = new Intent(context, cLass);
			intent.putExtra("videoId", videoId);
			intent.putExtra("videoPath", videoPath);
			intent.putExtra("videoLibPath", videoLibPath);
			intent.putExtra("lmsLectureId",lmsLectureId);
			intent.putExtra("isOpenLms",isOpenLms);
			intent.putExtra("lectureSubscribedAndFree",lectureSubscribedAndFree);
			((Activity)context).startActivityForResult(intent, 100);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * This is an instance method because CheckVideoShouldStart is an inner, non-static class and
	 * needs an enclosing AppNavigatorLib. Each call creates and runs a new task, since an
	 * AsyncTask can execute only once.
	 */
	public void openRmtpLive(Context context, LiveStreamingDto dto){
		new CheckVideoShouldStart(context, dto).execute();
	}

	/**
	 * Shows a loading dialog and POSTs the stream id to the server off the main thread. Back on
	 * the main thread it either reports an error, warns and plays after the warning is dismissed,
	 * or plays straight away.
	 */
	public class CheckVideoShouldStart extends AsyncTask<Void, Void, String> {
		Context context;
		LiveStreamingDto dto;
		CustomDialogWithMsg customDialogWithMsg;

		public CheckVideoShouldStart(Context context, LiveStreamingDto dto) {
			this.context = context;
			this.dto = dto;
			this.customDialogWithMsg = new CustomDialogWithMsg(context, false);
		}

		@Override
		protected void onPreExecute() {
			customDialogWithMsg.showLoading("Please wait...");
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<>();
			// The body carries only liveStreamingId; the access token goes to HttpUtil.send as a
			// separate argument.
			map.put("liveStreamingId", dto.getLiveStreamingId());
			String url = UrlHelper.getEisRestUrlWithRole(context) + "/getVideoMessage";
			return HttpUtil.send(context, url, "POST", map, PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// the server may append an error/warning code after "###"
				String errorOrWarning = null;
				// A reply such as "WARNING:Low signal###E7" splits into "WARNING:Low signal" and
				// "E7". Pieces after the second are ignored, and a reply without "###" is left
				// whole with no code.
				if (StringUtility.isNotEmpty(result) && result.contains("###")) {
					String arr[] = result.split("###");
					result = arr[0];
					if (arr.length > 1) {
						errorOrWarning = arr[1];
					}
				}

				// ERROR: blocks playback. String.replace removes every "ERROR:" in the text, not
				// only the prefix. For "ERROR:Not live###Retry later" the dialog shows "Not live"
				// and "Retry later" on two lines.
				if (StringUtility.isNotEmpty(result) && result.startsWith("ERROR:")) {
					result = result.replace("ERROR:", "");
					customDialogWithMsg.showFailMessage(result + (StringUtility.isNotEmpty(errorOrWarning) ? "\n" + errorOrWarning : ""), false);
				} else if (StringUtility.isNotEmpty(result) && result.startsWith("WARNING:")) {
					result = result.replace("WARNING:", "");
					customDialogWithMsg.showDialogMessage("WARNING", result, false);
					// A final copy is needed because errorOrWarning is reassigned above and so
					// cannot be captured by the anonymous listener.
					final String errCode = errorOrWarning;
					customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							// For a warning, playback waits until the user dismisses the dialog
							// and then starts with the code, so "E7" from the example above
							// reaches the player.
							play(errCode);
						}
					});
				} else {
					// Any reply with neither prefix, including an empty one, closes the loading
					// dialog and plays at once.
					customDialogWithMsg.dismiss();
					play(errorOrWarning);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "==GetInviteAndEarnShareSubject()==" + e.getMessage());
				customDialogWithMsg.showFailMessage("Failed to start, " + e.getMessage(), false);
				try { customDialogWithMsg.dismiss(); } catch (Exception e2){}
			}
		}

		private void play(String errorOrWarning) {
			try {
				Class cLass = Class.forName("net.selsavan.eisdigital.livestream.RtmpPlayLiveActivity");
				Intent intent = new Intent(context, cLass);
				intent.putExtra("dto", dto);
				// errorCode is put only when a code was parsed, so the player can treat the
				// missing key as no code.
				if (StringUtility.isNotEmpty(errorOrWarning)) {
					intent.putExtra("errorCode", errorOrWarning);
				}
				context.startActivity(intent);
			} catch (Exception e) {
				Log.e(LOG_TAG, e.getMessage());
			}
		}
	}

	public static void openYoutubeLive(Context context, LiveStreamingDto dto) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.livestream.YoutubeLivePlayActivity");
			Intent intent = new Intent(context, cLass);
			intent.putExtra("dto", dto);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	public static void openRecommendedBlog(Context context, RecommendBlogsDTO rBlogsDto) {
		// Requires a non-empty link; otherwise a short "Url not found" toast is shown. The YouTube
		// flag wins over the Drive PDF flag, and a null flag counts as false.
		if (rBlogsDto != null && rBlogsDto.getBloglink() != null && !StringUtility.isEmpty(rBlogsDto.getBloglink())) {
			if (rBlogsDto.getIsYoutubeVideo() != null && rBlogsDto.getIsYoutubeVideo()) {
				AppNavigatorLib.sharedLinkYoutubePlay(context, rBlogsDto);
			} else if (rBlogsDto.getIsDrivePdf() != null && rBlogsDto.getIsDrivePdf()) {
				AppNavigatorLib.openWebView(context, rBlogsDto.getBloglink(), true, rBlogsDto.getIsDownloadable());
			} else {
				String url = rBlogsDto.getBloglink();
				if (url!=null && !url.startsWith("http://") && !url.startsWith("https://")){
					url = "http://"+url;
				}
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(i);
			}
		} else {
			Toast.makeText(context, "Url not found", Toast.LENGTH_SHORT).show();
		}
	}

	public static void sharedLinkYoutubePlay(Context context, RecommendBlogsDTO rBlogsDto) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.studentparent.act.SharedLinkYoutubePlayer");
			Intent intent = new Intent(context, cLass);
			// The "dto" extra is set only for a non-null dto; otherwise the player gets no such
			// key.
			if (rBlogsDto != null){
				intent.putExtra("dto", rBlogsDto);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	public static void openWebView(Context context, String url, boolean isGoogleDrivePdf,
										  boolean isDownloadableConfig) {
		try {
			Class cLass = Class.forName("net.selsavan.eisdigital.lms.act.WebViewActivity");
			Intent intent = new Intent(context, cLass);
			intent.putExtra("url", url);
			intent.putExtra("isGoogleDrivePdf", isGoogleDrivePdf);
			intent.putExtra("isDownloadableConfig", isDownloadableConfig);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}
}
