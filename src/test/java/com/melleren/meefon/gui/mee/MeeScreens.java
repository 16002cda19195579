package com.melleren.meefon.gui.mee;

import com.melleren.meefon.RunningApp;
import com.melleren.meefon.gui.home.HomeView;

/** The "Me" screens as a member reaches them: logged in, then the bottom bar's "Me" tab. */
abstract class MeeScreens extends RunningApp {
	/** Taps the "Me" tab and returns the archive screen once reply 22 is bound (its case 22 clears needsData). */
	protected MyArchiveView openArchive(HomeView home) throws Exception {
		tab(home, 5);
		MyArchiveView me = (MyArchiveView) next(home);
		until(() -> !me.needsData);
		idle(100);
		return me;
	}
}
