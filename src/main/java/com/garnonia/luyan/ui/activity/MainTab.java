package com.garnonia.luyan.ui.activity;

/**
 * The four main tabs. Each tag is the Fragment tag of its page in MainPageActivity.
 */
public enum MainTab {
	MAIN("main"), ATTEN("attention"), RECOME("recommend"), MINE("mine");

	private String tag;

	MainTab(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
