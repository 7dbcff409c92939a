package com.ixnetra.shootyourdream.model;

/**
 * One row of the side menu: its label, its icon and whether it shows a notification badge.
 */
public class MainMenuItem {
	private String name;
	private int iconId;
	private boolean notify;

	public MainMenuItem(String name, int iconId, boolean notify) {
		this.name = name;
		this.iconId = iconId;
		this.notify = notify;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the iconId
	 */
	public int getIconId() {
		return iconId;
	}

	/**
	 * @return true when the row shows its badge
	 */
	public boolean isNotify() {
		return notify;
	}

	/**
	 * @param notify
	 *            whether the row shows its badge
	 */
	public void setNotify(boolean notify) {
		// notify is the only field that can change after construction; name and icon are fixed.
		this.notify = notify;
	}

}
