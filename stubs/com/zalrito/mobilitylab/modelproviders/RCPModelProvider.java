// Stand-in for the host's RCPModelProvider.
package com.zalrito.mobilitylab.modelproviders;

import com.zalrito.mobilitylab.cs.modelproviders.ModelProvider;
import com.zalrito.mobilitylab.views.AppBaseView;

public class RCPModelProvider extends ModelProvider {
	private AppBaseView view;

	public AppBaseView getView() {
		return view;
	}

	public void setView(AppBaseView view) {
		this.view = view;
	}
}
