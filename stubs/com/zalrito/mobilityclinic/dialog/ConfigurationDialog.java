// Stand-in for the host's ConfigurationDialog: OK tells the view, which closes it.
package com.zalrito.mobilityclinic.dialog;

import com.zalrito.mobilitylab.views.AppBaseView;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public class ConfigurationDialog extends Dialog {
	private final AppBaseView view;

	public ConfigurationDialog(Shell parentShell, AppBaseView view) {
		super(parentShell);
		this.view = view;
	}

	@Override
	protected void okPressed() {
		view.setConfigured(true);
	}
}
