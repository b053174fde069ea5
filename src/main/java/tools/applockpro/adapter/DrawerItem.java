package tools.applockpro.adapter;

public class DrawerItem {
	private int iconRes;
	private String title;

	public DrawerItem(String string, int res) {
		this.title = string;
		this.iconRes = res;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}
}
