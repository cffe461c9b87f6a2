/*
 * Carries one dashboard content entry: a title and image path for display, a ContentAction naming
 * what a tap should trigger, and optional payload objects for that action. The class is
 * Serializable and Jackson-readable. Nothing here checks that the payload field matching the
 * action is set. Any field may be null, so consumers must pick the payload from the action and
 * handle its absence.
 */
package com.selsavan.openlms.dto;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lms.dto.LmsLectureDtoRest;
import com.selsavan.lms.dto.LmsLectureVideoDto;
import com.selsavan.openlms.enums.ContentAction;
import com.selsavan.stud.dto.NewsNEventsDTO;
import com.selsavan.stud.dto.RecommendBlogsDTO;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * JSON keys with no matching field here are skipped instead of failing deserialization, so extra
 * server fields still parse into this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenLmsDashContentItem implements Serializable {


    /**
     * Text shown with the item, for example as the slider caption set by SliderAdapter.
     */
    String title;
    /**
     * Handed to Glide as the image source when SliderAdapter binds a slider page.
     */
    String imagePath;

    /**
     * Selects which of the payload fields below the tap handler is expected to read; it stays null
     * when the JSON omits it.
     */
    ContentAction action;

    /* data used by the action */
    LmsLectureDtoRest lmsLectureDtoRest;
    LmsLabelDtoRest lmsLabelDtoRest;
    LmsLectureVideoDto lmsLectureVideoDto;
    LiveStreamingDto liveStreamingDto;
    /**
     * Boxed Integer, so a missing value stays null instead of defaulting to 0.
     */
    Integer otTestAsignId;
    UploadBatchDataDTO uploadBatchDataDTO;
    RecommendBlogsDTO recommendBlogsDTO;
    NewsNEventsDTO newsNEventsDTO;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public ContentAction getAction() {
        return action;
    }

    public void setAction(ContentAction action) {
        this.action = action;
    }

    public LmsLectureDtoRest getLmsLectureDtoRest() {
        return lmsLectureDtoRest;
    }

    public void setLmsLectureDtoRest(LmsLectureDtoRest lmsLectureDtoRest) {
        this.lmsLectureDtoRest = lmsLectureDtoRest;
    }

    public LmsLabelDtoRest getLmsLabelDtoRest() {
        return lmsLabelDtoRest;
    }

    public void setLmsLabelDtoRest(LmsLabelDtoRest lmsLabelDtoRest) {
        this.lmsLabelDtoRest = lmsLabelDtoRest;
    }

    public LmsLectureVideoDto getLmsLectureVideoDto() {
        return lmsLectureVideoDto;
    }

    public void setLmsLectureVideoDto(LmsLectureVideoDto lmsLectureVideoDto) {
        this.lmsLectureVideoDto = lmsLectureVideoDto;
    }

    public LiveStreamingDto getLiveStreamingDto() {
        return liveStreamingDto;
    }

    public void setLiveStreamingDto(LiveStreamingDto liveStreamingDto) {
        this.liveStreamingDto = liveStreamingDto;
    }

    public Integer getOtTestAsignId() {
        return otTestAsignId;
    }

    public void setOtTestAsignId(Integer otTestAsignId) {
        this.otTestAsignId = otTestAsignId;
    }

    public UploadBatchDataDTO getUploadBatchDataDTO() {
        return uploadBatchDataDTO;
    }

    public void setUploadBatchDataDTO(UploadBatchDataDTO uploadBatchDataDTO) {
        this.uploadBatchDataDTO = uploadBatchDataDTO;
    }

    public RecommendBlogsDTO getRecommendBlogsDTO() {
        return recommendBlogsDTO;
    }

    public void setRecommendBlogsDTO(RecommendBlogsDTO recommendBlogsDTO) {
        this.recommendBlogsDTO = recommendBlogsDTO;
    }

    public NewsNEventsDTO getNewsNEventsDTO() {
        return newsNEventsDTO;
    }

    public void setNewsNEventsDTO(NewsNEventsDTO newsNEventsDTO) {
        this.newsNEventsDTO = newsNEventsDTO;
    }
}
