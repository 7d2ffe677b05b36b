/*
 * Supplies ActivityChooserView's list rows from a ShareChooserModel: activity rows capped at
 * maxActivityCount, with the default activity optionally left out, plus an optional "see all"
 * footer as the last row. Each setter notifies observers only when a value actually changes. Most
 * methods dereference dataModel, so setDataModel must be called before the list asks for rows.
 * measureContentWidth lifts the cap for a moment so that every row is measured.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ChooserListAdapter extends BaseAdapter {
   private boolean highlightDefault;
   private boolean showDefaultActivity;
   private boolean showFooter;
   final ActivityChooserView chooserView;
   private ShareChooserModel dataModel;
   /**
    * Default cap of 4 activity rows, not counting the footer.
    */
   private int maxActivityCount = 4;

   /**
    * showDefaultActivity starts as true; the package constructor with an ignored byte delegates
    * here.
    */
   private ChooserListAdapter(ActivityChooserView chooserView) {
      super();
      this.chooserView = chooserView;
      this.showDefaultActivity = true;
   }

   ChooserListAdapter(ActivityChooserView chooserView, byte ignored) {
      this(chooserView);
   }

   public final int measureContentWidth() {
      // The cap is raised so getCount covers every activity, then restored afterwards. Example: 7
      // activities, cap 4 and footer on gives 8 rows to measure instead of 5.
      int oldMaxActivityCount = this.maxActivityCount;
      this.maxActivityCount = Integer.MAX_VALUE;
      // Both specs use mode 0 (unspecified), so each row reports its natural width. One view is
      // reused as convertView across positions.
      int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
      int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
      int count = this.getCount();
      int position = 0;
      View itemView = null;

      int maxWidth;
      for(maxWidth = 0; position < count; ++position) {
         itemView = this.getView(position, itemView, (ViewGroup)null);
         itemView.measure(widthMeasureSpec, heightMeasureSpec);
         maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
      }

      this.maxActivityCount = oldMaxActivityCount;
      return maxWidth;
   }

   public final void setMaxActivityCount(int maxActivityCount) {
      if(this.maxActivityCount != maxActivityCount) {
         this.maxActivityCount = maxActivityCount;
         this.notifyDataSetChanged();
      }

   }

   public final void setDataModel(ShareChooserModel shareDataModel) {
      // The old model is read through chooserView.adapter. Its observer is unregistered only while
      // the view is shown, and an IllegalStateException from that unregister is ignored.
      ShareChooserModel dataModel = this.chooserView.adapter.dataModel;
      if(dataModel != null && this.chooserView.isShown()) {
         try {
        	 dataModel.unregisterObserver(this.chooserView.modelDataSetObserver);
         } catch (IllegalStateException ignored) {
         }
      }

      this.dataModel = shareDataModel;
      // The new model is observed only while the chooser is shown.
      if(shareDataModel != null && this.chooserView.isShown()) {
    	  shareDataModel.registerObserver(this.chooserView.modelDataSetObserver);
      }

      this.notifyDataSetChanged();
   }

   public final void setShowFooter(boolean showFooter) {
      if(this.showFooter != showFooter) {
         this.showFooter = showFooter;
         this.notifyDataSetChanged();
      }

   }

   public final void setShowDefaultActivity(boolean showDefaultActivity, boolean highlightDefault) {
      if(this.showDefaultActivity != showDefaultActivity || this.highlightDefault != highlightDefault) {
         this.showDefaultActivity = showDefaultActivity;
         this.highlightDefault = highlightDefault;
         this.notifyDataSetChanged();
      }

   }

   public final ResolveInfo getDefaultActivity() {
	   return this.dataModel.getDefaultActivity();
   }

   public final int getActivityCount() {
	   return this.dataModel.getActivityCount();
   }

   public final int getMaxActivityCount() {
	   return this.maxActivityCount;
   }

   public final ShareChooserModel getDataModel() {
	   return this.dataModel;
   }

   public final boolean getShowDefaultActivity() {
	   return this.showDefaultActivity;
   }

   @Override
   public final int getCount() {
	   // Example: 6 activities, default hidden and present gives 5; the cap of 4 gives 4; the
	   // footer makes 5.
	   int activityCount = this.dataModel.getActivityCount();
	   if(!this.showDefaultActivity && this.dataModel.getDefaultActivity() != null) {
		   --activityCount;
	   }
	   int count = Math.min(activityCount, this.maxActivityCount);
	   return this.showFooter ? count + 1 : count;
   }

   @Override
   public final Object getItem(int position) {
	   switch(this.getItemViewType(position)) {
	   case 0:
		   // The default activity is skipped when it is not shown in the list
		   int index = !this.showDefaultActivity && this.dataModel.getDefaultActivity() != null ? position + 1 : position;
		   return this.dataModel.getActivity(index);
	   case 1:
		   return null;
	   default:
		   throw new IllegalArgumentException();
	   }
   }

   @Override
   public final long getItemId(int position) {
	   return position;
   }

   @Override
   public final int getItemViewType(int position) {
	   // Only the last position can be the footer, and only when showFooter is set.
	   return this.showFooter && position == this.getCount() - 1 ? 1 : 0;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
	   switch(this.getItemViewType(position)) {
	   case 0:
		   // Only activity rows (id abs__list_item) are reused here. A recycled footer view has id
		   // 1, so it is replaced by a fresh inflate.
		   if(convertView == null || convertView.getId() != R.id.abs__list_item) {
			   convertView = LayoutInflater.from(this.chooserView.getContext())
					   .inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
		   }
		   PackageManager packageManager = this.chooserView.context.getPackageManager();
		   ImageView iconView = (ImageView) convertView.findViewById(R.id.abs__icon);
		   ResolveInfo activity = (ResolveInfo) this.getItem(position);
		   iconView.setImageDrawable(activity.loadIcon(packageManager));
		   ((TextView) convertView.findViewById(R.id.abs__title)).setText(activity.loadLabel(packageManager));
		   // Recycled views are explicitly deactivated. Only row 0 is activated, and only when the
		   // default is shown and highlightDefault is set.
		   if(ActivityChooserView.supportsActivatedState) {
			   if(this.showDefaultActivity && position == 0 && this.highlightDefault) {
				   convertView.setActivated(true);
				   break;
			   }
			   convertView.setActivated(false);
		   }
		   break;
	   case 1:
		   // Footer item, tagged with id 1 so it can be reused
		   if(convertView != null && convertView.getId() == 1) {
			   break;
		   }
		   convertView = LayoutInflater.from(this.chooserView.getContext())
				   .inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
		   convertView.setId(1);
		   ((TextView) convertView.findViewById(R.id.abs__title))
				   .setText(this.chooserView.context.getString(R.string.activity_chooser_view_see_all));
		   break;
	   default:
		   // getItemViewType only returns 0 or 1, so this branch is not reached through it.
		   throw new IllegalArgumentException();
	   }
	   return convertView;
   }

   @Override
   public final int getViewTypeCount() {
	   // getItemViewType only ever yields 0 or 1.
	   return 3;
   }
}
