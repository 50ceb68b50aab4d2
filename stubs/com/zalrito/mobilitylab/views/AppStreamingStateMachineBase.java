// Stand-in for the host's state machine: keeps what the view tells it; no sensors.
package com.zalrito.mobilitylab.views;

import com.zalrito.mobilitylab.views.AppBaseView.AppUIState;
import com.zalrito.mobilitylab.views.AppBaseView.AppViewState;

public class AppStreamingStateMachineBase {
	public AppViewState viewState;
	public AppUIState uiState;
	public int numberTestsInSeries;
	public int hardwareStops;
	public int analysesComplete;
	public boolean bufferingCancelled;

	public AppStreamingStateMachineBase(AppBaseView view) {
	}

	public void updateViewState(AppViewState state) {
		viewState = state;
	}

	public void updateUIState(AppUIState state) {
		uiState = state;
	}

	public void hardwareStop() {
		hardwareStops++;
	}

	public void setNumberTestsInSeries(int numTests) {
		numberTestsInSeries = numTests;
	}

	public long getBufferingProgress() {
		return 0;
	}

	public void cancelBuffering() {
		bufferingCancelled = true;
	}

	public void analysisComplete() {
		analysesComplete++;
	}
}
