/*
 * Starts, for a result with request code 3, the activity for the sharing intent the launcher
 * builds from the given text.
 */
package com.sysavel.animalslottery;

final class ActivityLaunchTask implements Runnable {
	private final String text;
	private AndroidLauncher launcher;
	ActivityLaunchTask(AndroidLauncher launcher, String text) {
		this.launcher = launcher;
		this.text = text;
	}
	@Override
	public final void run() {
		launcher.startActivityForResult(launcher.makeGooglePlusSharingIntent(text), 3);
	}
}
