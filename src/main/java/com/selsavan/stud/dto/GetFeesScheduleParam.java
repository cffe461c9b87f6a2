/*
 * Declares no fields, so when Jackson reads JSON into it every property is ignored.
 */
package com.selsavan.stud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFeesScheduleParam implements Serializable {
}
