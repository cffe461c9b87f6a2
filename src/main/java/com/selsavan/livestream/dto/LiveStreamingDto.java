/*
 * Describes one live stream session: stream and institute ids, an institute code, a part number, a
 * topic and description, start and actual end times as text, five playback link fields and a
 * thumbnail path. The class only stores these values. It does not choose among url, mp4Url,
 * hslLink, dashLink and rtmpLink, so picking a link is left to whoever reads the object.
 */
package com.selsavan.livestream.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveStreamingDto implements Serializable {
	private Integer liveStreamingId;
	private Integer instituteId;
	private Integer playingPartNo;
	private String instCode;
	/**
	 * Free text; nothing here checks it against which link fields are actually filled.
	 */
	private String linkType;
	private String topicName;
	private String desc;
	/**
	 * Start and actual end times are preformatted strings in whatever format the producer used;
	 * nothing parses them, so sorting on these fields is textual.
	 */
	private String startDateTimeStr;
	private String actualEndTimeStr;
	private String url;
	private String mp4Url;
	/**
	 * Jackson takes the JSON property name from getHslLink, giving hslLink, so renaming the getter
	 * changes the name on the wire.
	 */
	private String hslLink;
	private String dashLink;
	private String rtmpLink;
	private String thumbnailPath;

	public Integer getLiveStreamingId() {
		return liveStreamingId;
	}

	public void setLiveStreamingId(Integer liveStreamingId) {
		this.liveStreamingId = liveStreamingId;
	}

	public Integer getInstituteId() {
		return instituteId;
	}

	public void setInstituteId(Integer instituteId) {
		this.instituteId = instituteId;
	}

	public Integer getPlayingPartNo() {
		return playingPartNo;
	}

	public void setPlayingPartNo(Integer playingPartNo) {
		this.playingPartNo = playingPartNo;
	}

	public String getInstCode() {
		return instCode;
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStartDateTimeStr() {
		return startDateTimeStr;
	}

	public void setStartDateTimeStr(String startDateTimeStr) {
		this.startDateTimeStr = startDateTimeStr;
	}

	public String getActualEndTimeStr() {
		return actualEndTimeStr;
	}

	public void setActualEndTimeStr(String actualEndTimeStr) {
		this.actualEndTimeStr = actualEndTimeStr;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMp4Url() {
		return mp4Url;
	}

	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}

	public String getHslLink() {
		return hslLink;
	}

	public void setHslLink(String hslLink) {
		this.hslLink = hslLink;
	}

	public String getDashLink() {
		return dashLink;
	}

	public void setDashLink(String dashLink) {
		this.dashLink = dashLink;
	}

	public String getRtmpLink() {
		return rtmpLink;
	}

	public void setRtmpLink(String rtmpLink) {
		this.rtmpLink = rtmpLink;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
