/*
 * Holds a title string and an icon resource id, both set once in the constructor.
 */
package tools.applockpro.adapter;

public class DrawerItem {
	private int iconRes;
	private String title;

	public DrawerItem(String title, int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}
}
