// Stand-in for the host's AppBaseView: a plain class, no workbench.
package com.zalrito.mobilitylab.views;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class AppBaseView {
	protected Composite parent;
	protected AppStreamingStateMachineBase stateMachine;

	public enum AppViewState {
		TEST_WAITING_FOR_INIT, TEST_WAITING_FOR_HW
	}

	public enum AppUIState {
		READY_TO_START
	}

	/** The data is ready: afterDataReady0 runs next. */
	protected void initData() {
		Display.getCurrent().asyncExec(this::afterDataReady0);
	}

	protected void reapplyConfiguration() {
	}

	protected void afterDataReady0() {
	}

	public void setConfigured(boolean configured) {
	}

	public void dispose() {
	}
}
