package com.syrorel.generic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syrorel.generic.helpers.UINavigationHelper;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Opens step screens as the task flow does (UINavigationHelper.nextTaskStep) and answers their dialogs. */
public final class Steps {

	private Steps() {
	}

	public static Intent intentFor(String taskId, int displayOrder) {
		// The address, the empty list and false are the same for every test.
		return new UINavigationHelper(Device.app()).nextTaskStep(taskId, displayOrder, "12 Dam Road", new ArrayList<Integer>(), false);
	}

	/** The screen of the step at this display order, with the database service bound. */
	public static Activity open(String taskId, int displayOrder) {
		return start(intentFor(taskId, displayOrder));
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The intent must name its component, because the screen class is loaded by that name.
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			// Runs the service binding and any loads posted while the screen opened.
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException ex) {
			throw new AssertionError(ex);
		}
	}

	/** The screen the step screen opened next (its class) and that screen's display order. */
	public static String next(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Drops the package, then appends "#" and the display_order extra (0 if absent), e.g.
		// "a.b.X" with 2 gives "X#2".
		return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + "#" + next.getIntExtra("display_order", 0);
	}

	public static AlertDialog dialogTitled(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only AlertDialogs that are still showing count. A null title reads as "null".
			if (dialog instanceof AlertDialog && dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	/** A dialog button's listener runs through the main looper. */
	public static void press(AlertDialog dialog, int button) {
		// A button the dialog lacks comes back null, and the click then throws.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A context menu item as Android hands it over for the list row at this position. */
	public static RoboMenuItem contextItem(String title, final int position) {
		RoboMenuItem item = new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// Gives the position as both the position and the row id, with no target view.
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
		item.setTitle(title);
		return item;
	}

	/** The first view of this type in the tree. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, Class<T> type) {
		// Searches depth first and includes the root itself. Returns null when nothing matches.
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks the spinner item with this text. */
	public static void select(AdapterView<?> spinner, String item) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// Items are compared by their text, and the first match wins.
			if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
				spinner.setSelection(i);
				// Runs the selection listener posted to the looper.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(item + " not offered");
	}
}
