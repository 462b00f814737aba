/*
 * Pairs a menu option label with an integer img value through plain accessors.
 */
package com.syrorel.generic.entities;

public class MainMenuItem {
	private String menuOption;
	private int img;
	public int getImg() {
		return img;
	}
	public void setImg(int img) {
		this.img = img;
	}
	public String getMenuOption() {
		return menuOption;
	}
	public void setMenuOption(String menuOption) {
		this.menuOption = menuOption;
	}
	
}
