package com.mibevo.share.common;

/**
 * One platform of the share panel: its icon and its name.
 */
public class ShareInfo {

	private int resourceId;

	private String titleName;

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
}
