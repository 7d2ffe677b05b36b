package com.CYNEREN.ABDLHALIMHAFID;

import android.database.DataSetObserver;

// Forwards data set changes to the chooser view's adapter
final class ChooserDataObserver extends DataSetObserver {

  final ActivityChooserView chooserView;

  ChooserDataObserver(ActivityChooserView activitychooserview) {
    super();
    chooserView = activitychooserview;
  }

  /**
   * Each callback relays the same event to chooserView.adapter after the base class handles it.
   */
  @Override
  public final void onChanged() {
    super.onChanged();
    chooserView.adapter.notifyDataSetChanged();
  }

  @Override
  public final void onInvalidated() {
    super.onInvalidated();
    chooserView.adapter.notifyDataSetInvalidated();
  }
}
