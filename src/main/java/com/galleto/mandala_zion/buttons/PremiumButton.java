package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.scenes.scene2d.Group;

// SKELETON: to be written (issue 4)
public class PremiumButton {
	public void addToGroup(Group group, float width, float height, boolean top, boolean right, Group popupGroup) {
	}

	public boolean removePopup() {
		return false;
	}
}
