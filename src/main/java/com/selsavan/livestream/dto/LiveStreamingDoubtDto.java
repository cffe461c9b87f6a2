/*
 * Carries one question raised during a live stream: the stream id, the student's name, a time
 * string, the question text, a status and the answer text. Identity rests on liveStreamingDoubtId
 * alone, so a changed status or answer does not make two copies with the same id unequal.
 */
package com.selsavan.livestream.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Two doubts are equal when they have the same liveStreamingDoubtId, so a doubt sent again
 * replaces its row in a list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveStreamingDoubtDto implements Serializable {
	private Integer liveStreamingDoubtId;
	private Integer liveStreamingId;
	private String studentName;
	private String dateTime;
	private String doubtTxt;
	private String status;
	private String ansTxt;

	public Integer getLiveStreamingDoubtId() {
		return liveStreamingDoubtId;
	}

	public void setLiveStreamingDoubtId(Integer liveStreamingDoubtId) {
		this.liveStreamingDoubtId = liveStreamingDoubtId;
	}

	public Integer getLiveStreamingId() {
		return liveStreamingId;
	}

	public void setLiveStreamingId(Integer liveStreamingId) {
		this.liveStreamingId = liveStreamingId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getDoubtTxt() {
		return doubtTxt;
	}

	public void setDoubtTxt(String doubtTxt) {
		this.doubtTxt = doubtTxt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAnsTxt() {
		return ansTxt;
	}

	public void setAnsTxt(String ansTxt) {
		this.ansTxt = ansTxt;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// An object with a null id equals only itself, since the identity check above already
		// returned true for that case. Two unsaved doubts with identical text therefore stay
		// distinct. For example, ids 7 and 7 are equal whatever their status, while 7 and null are
		// not.
		if (!(o instanceof LiveStreamingDoubtDto) || liveStreamingDoubtId == null) return false;
		return liveStreamingDoubtId.equals(((LiveStreamingDoubtDto) o).liveStreamingDoubtId);
	}

	@Override
	public int hashCode() {
		// Uses the identity hash when the id is null, which matches equals treating such an object
		// as unequal to all others. Set the id before adding the object to a hash-based
		// collection, because changing it afterwards changes this hash and the collection can no
		// longer find it.
		return liveStreamingDoubtId != null ? liveStreamingDoubtId.hashCode() : System.identityHashCode(this);
	}
}
