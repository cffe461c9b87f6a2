/*
 * Returns the outcome of a login to the mobile client: the user's role, name, id and token, an
 * error message, and the institute's identity, branding, currency, branch count, enabled module
 * apps and display flags. Setters fill the fields and getters read them; no method validates or
 * derives a value. Unlike the two lecture DTOs, it does not implement Serializable.
 */
package com.selsavan.mobile.dto;

import com.selsavan.base.hib.InstModuleApp;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestLoginResponseDto {
	private String role;
	private String userName;
	/**
	 * The token is kept as an opaque string; nothing here parses or checks it.
	 */
	private String jwtToken;
	/**
	 * errorMsg lives in the same object as the success fields, and the class does not require that
	 * only one side be set.
	 */
	private String errorMsg;
	private Integer loggedInUserId;
	private Integer loggedInInstId;
	private String loggedInInstCode;
	private String instituteName;
	private String instituteTag;
	private String logoPath;
	private String instAppBGColor;
	/**
	 * Unlike the other fields it has package access, so classes in com.selsavan.mobile.dto can
	 * reach it directly; Jackson binds it through the accessors below.
	 */
	List<InstModuleApp> instModuleApps;
	private String currencyCode;
	private Integer instBranchCount;
	private Boolean hideStudPayments;
	private Boolean showAllLibStoreItems;
	private Boolean isPublicUser;

	public Integer getLoggedInUserId() {
		return loggedInUserId;
	}

	public void setLoggedInUserId(Integer loggedInUserId) {
		this.loggedInUserId = loggedInUserId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getJwtToken() {
		return jwtToken;
	}

	public void setJwtToken(String jwtToken) {
		this.jwtToken = jwtToken;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Integer getLoggedInInstId() {
		return loggedInInstId;
	}

	public void setLoggedInInstId(Integer loggedInInstId) {
		this.loggedInInstId = loggedInInstId;
	}

	public String getLoggedInInstCode() {
		return loggedInInstCode;
	}

	public void setLoggedInInstCode(String loggedInInstCode) {
		this.loggedInInstCode = loggedInInstCode;
	}

	public String getInstituteName() {
		return instituteName;
	}

	public void setInstituteName(String instituteName) {
		this.instituteName = instituteName;
	}

	public String getInstituteTag() {
		return instituteTag;
	}

	public void setInstituteTag(String instituteTag) {
		this.instituteTag = instituteTag;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getInstAppBGColor() {
		return instAppBGColor;
	}

	public void setInstAppBGColor(String instAppBGColor) {
		this.instAppBGColor = instAppBGColor;
	}

	public List<InstModuleApp> getInstModuleApps() {
		return instModuleApps;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getInstModuleApps.
	 */
	public void setInstModuleApps(List<InstModuleApp> instModuleApps) {
		this.instModuleApps = instModuleApps;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public Integer getInstBranchCount() {
		return instBranchCount;
	}

	public void setInstBranchCount(Integer instBranchCount) {
		this.instBranchCount = instBranchCount;
	}

	public Boolean getHideStudPayments() {
		return hideStudPayments;
	}

	public void setHideStudPayments(Boolean hideStudPayments) {
		this.hideStudPayments = hideStudPayments;
	}

	public Boolean getShowAllLibStoreItems() {
		return showAllLibStoreItems;
	}

	public void setShowAllLibStoreItems(Boolean showAllLibStoreItems) {
		this.showAllLibStoreItems = showAllLibStoreItems;
	}

	/**
	 * getIsPublicUser maps to the JSON key isPublicUser, which matches the field name.
	 */
	public Boolean getIsPublicUser() {
		return isPublicUser;
	}

	public void setIsPublicUser(Boolean isPublicUser) {
		this.isPublicUser = isPublicUser;
	}
}
