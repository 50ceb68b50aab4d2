/*
 * Hosts an embedded browser that shows the app's pages from the local Jetty server and drives the
 * app through an AppStreamingStateMachineBase. createPartControl builds the layout, opens a
 * loading page, creates the state machine and sets its initial states, then loads data and
 * configuration. When data is ready, afterDataReady0 sets the model provider's defaults and
 * switches the browser to the main page. Trials are handed over by analysisComplete and drained by
 * getCompletedTrials. configure opens a configuration dialog on the UI thread, which
 * setConfigured(true) closes.
 */
package com.zalrito.usgymnastics.view;

import com.zalrito.mobilityclinic.dialog.ConfigurationDialog;
import com.zalrito.mobilitylab.cs.modelproviders.ModelProvider;
import com.zalrito.mobilitylab.cs.persistent.Trial;
import com.zalrito.mobilitylab.views.AppBaseView;
import com.zalrito.mobilitylab.views.AppStreamingStateMachineBase;
import com.zalrito.motionstudio.Activator;
import com.zalrito.motionstudio.properties.PropertyManager;
import com.zalrito.motionstudio.util.FontUtil;
import com.zalrito.motionstudio.util.LoggingUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class USGymnasticsView extends AppBaseView{

	private Browser browser;
	/**
	 * This is read in createPartControl, so resetInitialView builds a valid URL only after that
	 * has run.
	 */
	private Integer jettyPort;

	FontRegistry fontRegistry = FontUtil.getRegistry();
	boolean streamingMode = false;

	private ConfigurationDialog configurationDialog;
	/**
	 * Filled by analysisComplete and emptied by each call to getCompletedTrials.
	 */
	private Collection<Trial> completedTrials = new ArrayList<Trial>();

	public void createPartControl(Composite parent) {
		this.parent = parent;

		fontRegistry = FontUtil.getRegistry();
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		parent.setLayout(gridLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		parent.setLayoutData(gridData);
		parent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		// Linux and Mac OS X request the WebKit engine, and every other system uses SWT's default
		// browser.
		String os = System.getProperty("os.name");
		if(os.equals("Linux")) {
			browser = new Browser(parent, SWT.WEBKIT); 
		} else if(os.equals("Mac OS X")) {
			browser = new Browser(parent, SWT.WEBKIT);
		} else {
			browser = new Browser(parent, SWT.NONE); 
		}

		gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		browser.setLayoutData(gridData);			

		jettyPort = Activator.getJettyPort();
		String url = "http://localhost:" + jettyPort + "/usgymnastics/html/loading.html";
		browser.setUrl(url);
		LoggingUtil.logInfo("US Gymnastics app being served at URL: " + url);

		// The state machine must exist before the updateViewState and updateUIState calls below,
		// and before dispose and the delegating methods use it.
		stateMachine = new AppStreamingStateMachineBase(this);
		streamingMode = true;
		stateMachine.updateViewState(AppViewState.TEST_WAITING_FOR_INIT);
		stateMachine.updateUIState(AppUIState.READY_TO_START);

		initData();
		reapplyConfiguration();

	}

	@Override
	protected void afterDataReady0() {
		super.afterDataReady0();

		// The base class runs first; the view then waits for hardware before the defaults are
		// applied.
		stateMachine.updateViewState(AppViewState.TEST_WAITING_FOR_HW);

		ModelProvider provider =  ModelProvider.getInstance();
	
		provider.setDefaultStudyName("USGymnasticsStudy");
		provider.setDefaultSessionName("Ad-Hoc");
		provider.setSelectedTest("Pommel Horse");
		provider.setSelectedCondition("");
		// Replaces the loading page with the main page now that data is ready.
		resetInitialView();
	}

	public void resetInitialView() {
		String url = "http://localhost:" + jettyPort + "/usgymnastics/html/main.html";
		browser.setUrl(url);
	}
	@Override
	public void dispose() {
		// hardwareStop runs after the base dispose so that any recording in progress is stopped.
		super.dispose();
		// Make sure to stop any recording that may be in progress.
		stateMachine.hardwareStop();
	}

	public boolean isStreaming() {
		return streamingMode;
	}

	public void setNumberTestsInSeries(int numTests) {
		stateMachine.setNumberTestsInSeries(numTests); 
	}

	/**
	 * The result is a snapshot and the field is cleared, so each trial is returned once; a second
	 * call returns an empty list until analysisComplete runs again.
	 */
	public List<Trial> getCompletedTrials() {
		List<Trial> trials = new ArrayList<Trial>();
		for(Trial trial : completedTrials) {
			trials.add(trial);
		}
		completedTrials.clear();

		return trials;
	}
	public long getBufferingProgress() {
		return stateMachine.getBufferingProgress();
	}

	public void cancelBuffering() {
		stateMachine.cancelBuffering();
	}

	public void configure() {
		// Captured because "this" inside the anonymous Runnable would refer to the Runnable.
		USGymnasticsView view = this;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker thread only posts this block to the display thread, so configure
				// returns at once and the dialog is built on the UI thread.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							// Hardware is stopped and the recording mode is set before the dialog
							// opens.
							stateMachine.hardwareStop();
							PropertyManager.getInstance().setPropertyValue("recording_mode",
									"Synchronized Logging");

							configurationDialog = new ConfigurationDialog(parent.getShell(), view);
							configurationDialog.create();
							configurationDialog.open();

						} catch (Exception ex) {
							// Errors are logged and printed but not rethrown; the dialog field may
							// stay null.
							LoggingUtil.logError("com.zalrito.mobilitylab", ex);
							ex.printStackTrace();
						}
					}
				});
			}
		});
		thread.start();

	}

	@Override 
	public void setConfigured(boolean configured) {
		super.setConfigured(configured);
		// The dialog closes only on a true value while one is open; nulling the field stops a
		// later call from closing it again.
		if(configured && configurationDialog != null) {
			configurationDialog.close();
			configurationDialog = null;
		}
	}

	public void externalSyncStart() {

	}

	public void externalSyncStop() {

	}


	public void playEndTestBeeps() {

	}

	public void analysisComplete(Collection<Trial> trials, boolean isRecompute) {
		// A recompute only reloads the main page. Otherwise the collection is stored as given, not
		// copied, and the state machine is notified.
		if(isRecompute) {
			resetInitialView();
		} else {
			completedTrials = trials;
			stateMachine.analysisComplete();
		}
		
	}
}
