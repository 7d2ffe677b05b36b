package com.CYNEREN.ABDLHALIMHAFID;

import android.view.ViewTreeObserver;

final class ChooserLayoutListener
implements ViewTreeObserver.OnGlobalLayoutListener
{
	final ActivityChooserView chooserView;
	
	ChooserLayoutListener(ActivityChooserView chooserView) {
		this.chooserView = chooserView;
	}
	
	@Override
	public final void onGlobalLayout() {
		// Acts only when c() holds. Then f() is dismissed while the view is hidden, or shown
		// again, with provider notified if it is set.
		if (chooserView.c()) {
            if (!chooserView.isShown()) {
                chooserView.f().dismiss();
            } else {
                chooserView.f().show();
                if (chooserView.provider != null) {
                    chooserView.provider.subUiVisibilityChanged(true);
                }
            }
        }
	} //onGlobalLayout()
	
}
