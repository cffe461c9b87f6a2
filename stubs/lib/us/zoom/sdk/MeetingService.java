/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk; no registry serves it): a plain stand-in with the
 * members that the app calls. See ZoomSDK.
 */
package us.zoom.sdk;

/** Keeps the number of the meeting last joined or started; 0 = none. */
public class MeetingService {

    private static final int MEETING_ERROR_SUCCESS = 0;
    private static final int MEETING_ERROR_INCORRECT_MEETING_NUMBER = 1;

    private long meetingNumber;

    public int joinMeetingWithParams(android.content.Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        return enter(params.meetingNo);
    }

    public int startMeetingWithParams(android.content.Context context, StartMeetingParams4NormalUser params, StartMeetingOptions options) {
        return enter(params.meetingNo);
    }

    public long getCurrentRtcMeetingNumber() {
        return meetingNumber;
    }

    private int enter(String meetingNo) {
        String digits = meetingNo == null ? "" : meetingNo.replaceAll("[\\s-]", "");
        if (!digits.matches("\\d{9,11}")) return MEETING_ERROR_INCORRECT_MEETING_NUMBER;
        meetingNumber = Long.parseLong(digits);
        return MEETING_ERROR_SUCCESS;
    }
}
