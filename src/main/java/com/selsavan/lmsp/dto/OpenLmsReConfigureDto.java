/*
 * Returns a VideoLibLoginDetail and a RestLoginResponseDto together, so both travel in one JSON
 * object. Neither is derived from the other here, and either may be null until set.
 */
package com.selsavan.lmsp.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.mobile.dto.RestLoginResponseDto;
import com.selsavan.videolib.videoliblogindetail.VideoLibLoginDetail;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenLmsReConfigureDto implements Serializable {
	private VideoLibLoginDetail videoLibLoginDetail;
	private RestLoginResponseDto restLoginResponseDto;

	public VideoLibLoginDetail getVideoLibLoginDetail() {
		return videoLibLoginDetail;
	}

	public void setVideoLibLoginDetail(VideoLibLoginDetail videoLibLoginDetail) {
		this.videoLibLoginDetail = videoLibLoginDetail;
	}

	public RestLoginResponseDto getRestLoginResponseDto() {
		return restLoginResponseDto;
	}

	public void setRestLoginResponseDto(RestLoginResponseDto restLoginResponseDto) {
		this.restLoginResponseDto = restLoginResponseDto;
	}
}
