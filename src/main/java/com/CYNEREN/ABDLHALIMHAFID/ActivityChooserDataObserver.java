package com.CYNEREN.ABDLHALIMHAFID;

import android.database.DataSetObserver;

/**
 * Data observer for activity chooser content changes.
 * Updates activity chooser when data changes.
 */
final class ActivityChooserDataObserver extends DataSetObserver {
    final ActivityChooserView activityChooserView;

    ActivityChooserDataObserver(ActivityChooserView view) {
        activityChooserView = view;
    }

    @Override
    public final void onChanged() {
        // The base class is notified first. The view then handles the change itself.
        super.onChanged();
        activityChooserView.handleDataSetChanged();
    }
}
