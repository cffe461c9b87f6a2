/*
 * Stand-in for the institute's servers (EIS, open LMS, video library): not the real server.
 * Live classes: the player's gate, stream details, viewers, doubts, Zoom keys, and a small media file
 * (silent MP3 audio, as HLS segments and in an MP4) for the streams' HLS and MP4 links.
 */
package eisserver;

import static eisserver.EisServer.JSON;
import static eisserver.EisServer.plain;
import static eisserver.EisServer.rest;
import static eisserver.EisServer.row;
import static eisserver.EisServer.rows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.util.ParameterValueBean;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A "liveStreams" record times itself from now: startsInMinutes, and endedMinutesAgo once it has ended.
 * Its links may be paths on this server ("/eis/live/…"). Doubts are "liveStreamDoubts" records.
 */
class LiveEndpoints {

    /** A class may be opened this many minutes before its start. */
    static final int EARLY_MINUTES = 10;
    static final int FRAME_BYTES = 417, FRAME_SAMPLES = 1152, SAMPLE_RATE = 44100, SEGMENT_FRAMES = 77;

    static void register() {
        rest("getVideoMessage", r -> {
            ObjectNode s = stream(r);
            if (s == null) return "ERROR:Live stream not found";
            if (s.path("startsInMinutes").asInt() > EARLY_MINUTES)
                return "ERROR:This live class starts at " + time(s.path("startsInMinutes").asInt());
            if (s.has("endedMinutesAgo") && s.path("mp4Url").asText().isEmpty())
                return "WARNING:This live class ended at " + time(-s.path("endedMinutesAgo").asInt())
                        + ". Its recording is not added yet.###LIVE_ENDED";
            return null;
        });

        rest("getLiveStreamingSinglePartDto", r -> {
            ObjectNode s = stream(r);
            return s == null ? "ERROR: Live stream not found" : dto(r, s);
        });

        rest("userJoinLiveStreaming", r -> viewers(r, true));
        rest("userLeftLiveStreaming", r -> viewers(r, false));

        rest("checkStreamingActualEndTime", r -> {
            ObjectNode s = stream(r);
            return s == null ? "ERROR: Live stream not found" : dto(r, s).getActualEndTimeStr();
        });

        rest("getLiveStreamDoubtsNew", r -> {
            ObjectNode s = stream(r);
            if (s == null) return "ERROR: Live stream not found";
            List<LiveStreamingDoubtDto> list = new ArrayList<>();
            for (ObjectNode d : doubts(s)) list.add(0, doubt(d));
            return list;
        });

        rest("saveLiveStreamDoubtNew", r -> {
            ObjectNode s = stream(r);
            if (s == null) return "ERROR: Live stream not found";
            if (r.pInt("liveStreamingDoubtId") != null) {
                if (r.user.path("role").asText().equalsIgnoreCase("Student")) return "ERROR: Only staff can answer doubts";
                ObjectNode doubt = null;
                for (ObjectNode d : doubts(s)) if (d.path("liveStreamingDoubtId").asInt() == r.pInt("liveStreamingDoubtId")) doubt = d;
                if (doubt == null) return "ERROR: Doubt not found";
                doubt.put("status", r.p("status") == null ? "Answered" : r.p("status"));
                if (r.p("ansTxt") != null && !r.p("ansTxt").trim().isEmpty()) doubt.put("ansTxt", r.p("ansTxt").trim());
                return doubt(doubt);
            }
            String text = r.p("doubtTxt") == null ? "" : r.p("doubtTxt").trim();
            if (text.isEmpty()) return "ERROR: Doubt text is required";
            if (s.has("endedMinutesAgo")) return "ERROR: Live Streaming Ended";
            ObjectNode doubt = EisServer.add("liveStreamDoubts", "liveStreamingDoubtId", JSON.createObjectNode()
                    .put("liveStreamingId", s.path("liveStreamingId").asInt()).put("userId", r.user.path("userId").asInt())
                    .put("studentName", r.user.path("userName").asText()).put("dateTime", time(0))
                    .put("doubtTxt", text).put("status", "Doubt"));
            return doubt(doubt);
        });

        rest("getZoomConfig", r -> {
            List<ParameterValueBean> list = new ArrayList<>();
            for (ObjectNode c : r.list("zoomConfigs")) {
                param(list, "MOB_API_KEY", c.path("apiKey").asText());
                param(list, "MOB_API_SECRET", c.path("apiSecret").asText());
            }
            return list;
        });

        plain("live/class.m3u8", r -> "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:2.0,\nclass-0.mp3\n#EXTINF:2.0,\nclass-1.mp3\n#EXT-X-ENDLIST\n");
        for (String segment : new String[]{"live/class-0.mp3", "live/class-1.mp3"})
            plain(segment, r -> {
                r.header("Content-Type", "audio/mpeg");
                return frames(SEGMENT_FRAMES);
            });
        plain("live/class.mp4", r -> {
            r.header("Content-Type", "video/mp4");
            return mp4(2 * SEGMENT_FRAMES);
        });
    }

    /** The stream named by liveStreamingId, if the caller may see it: same institute, and a student's batch. */
    static ObjectNode stream(EisServer.Req r) {
        ObjectNode s = row("liveStreams", "liveStreamingId", r.pInt("liveStreamingId"));
        if (s == null || s.path("instituteId").asInt() != r.user.path("instituteId").asInt()) return null;
        if (!r.user.path("role").asText().equalsIgnoreCase("Student") || !s.has("batchIds")) return s;
        for (JsonNode b : r.user.path("batchIds"))
            for (JsonNode sb : s.path("batchIds")) if (b.asInt() == sb.asInt()) return s;
        return null;
    }

    static LiveStreamingDto dto(EisServer.Req r, ObjectNode s) {
        LiveStreamingDto dto = JSON.convertValue(s, LiveStreamingDto.class);
        dto.setInstCode(row("institutes", "instituteId", dto.getInstituteId()).path("instCode").asText());
        dto.setStartDateTimeStr(time(s.path("startsInMinutes").asInt()));
        if (s.has("endedMinutesAgo")) dto.setActualEndTimeStr(time(-s.path("endedMinutesAgo").asInt()));
        if (r.pInt("playingPartNo") != null) dto.setPlayingPartNo(r.pInt("playingPartNo"));
        dto.setHslLink(link(r, dto.getHslLink()));
        dto.setMp4Url(link(r, dto.getMp4Url()));
        dto.setDashLink(link(r, dto.getDashLink()));
        return dto;
    }

    static String link(EisServer.Req r, String link) {
        return link != null && link.startsWith("/") ? r.baseUrl() + link : link;
    }

    static String time(int minutesFromNow) {
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }

    /** Keeps who is watching in the stream's viewerIds. */
    static Object viewers(EisServer.Req r, boolean join) {
        ObjectNode s = stream(r);
        if (s == null) return "ERROR: Live stream not found";
        ArrayNode ids = s.withArray("viewerIds");
        int userId = r.user.path("userId").asInt();
        for (int i = ids.size() - 1; i >= 0; i--) if (ids.get(i).asInt() == userId) ids.remove(i);
        if (join) ids.add(userId);
        return "SUCCESS: " + ids.size() + " watching";
    }

    static List<ObjectNode> doubts(ObjectNode s) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode d : rows("liveStreamDoubts"))
            if (d.path("liveStreamingId").asInt() == s.path("liveStreamingId").asInt()) list.add(d);
        return list;
    }

    /** A doubt of data.json is dated askedMinutesAgo; a new one keeps the time it was asked. */
    static LiveStreamingDoubtDto doubt(ObjectNode d) {
        LiveStreamingDoubtDto dto = JSON.convertValue(d, LiveStreamingDoubtDto.class);
        if (d.has("askedMinutesAgo")) dto.setDateTime(time(-d.path("askedMinutesAgo").asInt()));
        return dto;
    }

    static void param(List<ParameterValueBean> list, String id, String value) {
        if (value.isEmpty()) return;
        ParameterValueBean p = new ParameterValueBean();
        p.setId(id);
        p.setValue(value);
        list.add(p);
    }

    /** Silent MPEG-1 Layer III frames: 128 kbit/s, 44.1 kHz, mono; zero side info decodes as silence. */
    static byte[] frames(int count) {
        byte[] out = new byte[count * FRAME_BYTES];
        for (int i = 0; i < count; i++) {
            out[i * FRAME_BYTES] = (byte) 0xFF;
            out[i * FRAME_BYTES + 1] = (byte) 0xFB;
            out[i * FRAME_BYTES + 2] = (byte) 0x90;
            out[i * FRAME_BYTES + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** An MP4 with one audio track of those frames (sample entry ".mp3"), moov before mdat. */
    static byte[] mp4(int count) throws IOException {
        byte[] ftyp = box("ftyp", bytes("isom"), ints(0x200), bytes("isommp41"));
        int moovSize = moov(count, 0).length;
        return concat(ftyp, moov(count, ftyp.length + moovSize + 8), box("mdat", frames(count)));
    }

    static byte[] moov(int count, int dataOffset) throws IOException {
        int duration = count * FRAME_SAMPLES;
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] mvhd = box("mvhd", ints(0, 0, 0, SAMPLE_RATE, duration, 0x10000, 0x01000000, 0, 0), matrix, ints(0, 0, 0, 0, 0, 0, 2));
        byte[] tkhd = box("tkhd", ints(7, 0, 0, 1, 0, duration, 0, 0, 0, 0x01000000), matrix, ints(0, 0));
        byte[] mdhd = box("mdhd", ints(0, 0, 0, SAMPLE_RATE, duration, 0x55C40000));
        byte[] hdlr = box("hdlr", ints(0, 0), bytes("soun"), ints(0, 0, 0), new byte[1]);
        byte[] entry = box(".mp3", ints(0, 1, 0, 0, (1 << 16) | 16, 0, SAMPLE_RATE << 16));
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), entry), box("stts", ints(0, 1, count, FRAME_SAMPLES)),
                box("stsc", ints(0, 1, 1, count, 1)), box("stsz", ints(0, FRAME_BYTES, count)), box("stco", ints(0, 1, dataOffset)));
        return box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", stbl))));
    }

    static byte[] box(String type, byte[]... parts) throws IOException {
        byte[] body = concat(parts);
        return concat(ints(body.length + 8), bytes(type), body);
    }

    static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        for (int v : values) data.writeInt(v);
        return out.toByteArray();
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p);
        return out.toByteArray();
    }
}
