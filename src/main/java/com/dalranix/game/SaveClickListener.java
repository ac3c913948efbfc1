/*
 * Submits a layout's game view when its save button is clicked; the check compares the button
 * given at construction with the layout's saveButton, not the clicked view.
 */
package com.dalranix.game;

import android.view.View;
import android.widget.Button;

//保存按钮监听器
final class SaveClickListener implements View.OnClickListener
{
	
	final GameLayout layout;
	private final Button button;

	SaveClickListener(GameLayout layout, Button button)
	{
		this.layout = layout;
		this.button = button;
	}

	public final void onClick(View v)
	{
		if (button == layout.saveButton)
			layout.gameView.submit();
	}
}
