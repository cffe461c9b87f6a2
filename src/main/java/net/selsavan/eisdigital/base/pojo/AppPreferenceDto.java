/*
 * Holds one set of app-side session values as a plain mutable bean: the signed-in user's tokens,
 * role and id, the selected institution's display and branch details, two visibility flags, and a
 * separate user id, role and URL for the video library. It has no logic or validation. Every field
 * is a boxed type, so an unset value reads back as null rather than 0 or false, and callers must
 * check before unboxing.
 */
package net.selsavan.eisdigital.base.pojo;

public class AppPreferenceDto {

	private String appFcmToken;
	private String accessToken;
	private String role;
	private String userName;
	private Integer userId;

	private String instName;
	private String instTagLine;
	private String instBgColor;
	private Integer instId;
	private String instCode;
	private String instCurrencyCode;
	private Integer instBranchCount;
	/**
	 * The accessor pair for this field is getMainBranch/setMainBranch, so JavaBeans-style
	 * introspection sees a property named mainBranch, not isMainBranch. The same holds for
	 * isPublicUser below, and renaming either accessor changes that property name.
	 */
	private Boolean isMainBranch;

	private Boolean isPublicUser;
	private Boolean showAllLibraryStoreItems;

	/**
	 * The video-library id and role are kept apart from userId and role above, so they can hold
	 * different values for the same session.
	 */
	private String vidLibUrl;
	private Integer vidLibUserId;
	private String vidLibRole;

	public String getAppFcmToken() {
		return appFcmToken;
	}
	public void setAppFcmToken(String appFcmToken) {
		this.appFcmToken = appFcmToken;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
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
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getInstName() {
		return instName;
	}
	public void setInstName(String instName) {
		this.instName = instName;
	}
	public String getInstTagLine() {
		return instTagLine;
	}
	public void setInstTagLine(String instTagLine) {
		this.instTagLine = instTagLine;
	}
	public String getInstBgColor() {
		return instBgColor;
	}
	public void setInstBgColor(String instBgColor) {
		this.instBgColor = instBgColor;
	}
	public Integer getInstId() {
		return instId;
	}
	public void setInstId(Integer instId) {
		this.instId = instId;
	}
	public String getInstCode() {
		return instCode;
	}
	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}
	public String getInstCurrencyCode() {
		return instCurrencyCode;
	}
	public void setInstCurrencyCode(String instCurrencyCode) {
		this.instCurrencyCode = instCurrencyCode;
	}
	public Integer getInstBranchCount() {
		return instBranchCount;
	}
	public void setInstBranchCount(Integer instBranchCount) {
		this.instBranchCount = instBranchCount;
	}
	public Boolean getMainBranch() {
		return isMainBranch;
	}
	public void setMainBranch(Boolean mainBranch) {
		isMainBranch = mainBranch;
	}
	public Boolean getPublicUser() {
		return isPublicUser;
	}
	public void setPublicUser(Boolean publicUser) {
		isPublicUser = publicUser;
	}
	public Boolean getShowAllLibraryStoreItems() {
		return showAllLibraryStoreItems;
	}
	public void setShowAllLibraryStoreItems(Boolean showAllLibraryStoreItems) {
		this.showAllLibraryStoreItems = showAllLibraryStoreItems;
	}
	public String getVidLibUrl() {
		return vidLibUrl;
	}
	public void setVidLibUrl(String vidLibUrl) {
		this.vidLibUrl = vidLibUrl;
	}
	public Integer getVidLibUserId() {
		return vidLibUserId;
	}
	public void setVidLibUserId(Integer vidLibUserId) {
		this.vidLibUserId = vidLibUserId;
	}
	public String getVidLibRole() {
		return vidLibRole;
	}
	public void setVidLibRole(String vidLibRole) {
		this.vidLibRole = vidLibRole;
	}
	
}
