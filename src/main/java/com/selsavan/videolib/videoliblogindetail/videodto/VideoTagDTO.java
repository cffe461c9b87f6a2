/*
 * Bundles a list of VideoDTO entries with a separate list of Tag objects, so that one JSON-bound
 * object can carry both. Unknown properties are ignored, and either list may be null.
 */
package com.selsavan.videolib.videoliblogindetail.videodto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.videolib.videoliblogindetail.video.domain.Tag;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoTagDTO implements Serializable {
	private List<VideoDTO> videoDTOs;
	private List<Tag> tagList;

	public List<VideoDTO> getVideoDTOs() {
		return videoDTOs;
	}

	public void setVideoDTOs(List<VideoDTO> videoDTOs) {
		this.videoDTOs = videoDTOs;
	}

	public List<Tag> getTagList() {
		return tagList;
	}

	public void setTagList(List<Tag> tagList) {
		this.tagList = tagList;
	}
}
