// Stand-in for the host's state machine: keeps what the view tells it; no sensors.
package com.zalrito.mobilitylab.views;

public class AppStreamingStateMachineBase {
	public AppBaseView.AppViewState viewState;
	public AppBaseView.AppUIState uiState;
	public int numberTestsInSeries;
	public int hardwareStops;
	public int analysesComplete;
	public boolean bufferingCancelled;

	public AppStreamingStateMachineBase(AppBaseView view) {
	}

	public void updateViewState(AppBaseView.AppViewState state) {
		viewState = state;
	}

	public void updateUIState(AppBaseView.AppUIState state) {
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
