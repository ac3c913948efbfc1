package com.dalranix.game;

import android.content.DialogInterface;

import com.dalranix.audio.SoundManager;
import com.dalranix.ui.VibrationHelper;

/**
 * Records each checkbox toggle into the shared array; items 0 and 1 play feedback only when
 * ticked, never when unticked.
 */
final class MenuChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	MenuChoiceListener(MainMenuView menu, boolean[] checked)
	{
		this.menu = menu;
		this.checked = checked;
	}
	final MainMenuView menu;
	private final boolean[] checked;

	@Override
	public final void onClick(DialogInterface dialog, int which,
			boolean isChecked)
	{
		checked[which] = isChecked;

		if (which == 0 && isChecked)
			SoundManager.getInstance().playEffectImmediately("button");

		if (which == 1 && isChecked) VibrationHelper.vibratePreview(menu.activity);

		// Item 2 acts on any toggle, ticked or not: it closes the options dialog if it is still
		// open and shows the theme list.
		if (which == 2)
		{
			menu.reset();
			if (menu.optionsDialog.isShowing())
			{
				menu.optionsDialog.cancel();
			}
			MainMenuView.showThemeDialog(menu);
		}
	}
}
