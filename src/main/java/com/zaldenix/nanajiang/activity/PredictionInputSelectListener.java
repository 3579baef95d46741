/*
 * Remembers the last text chosen in a selector and asks PredictionInputActivity to refresh its
 * date options after every selection. getSelectedItem returns null until the first selection.
 */
package com.zaldenix.nanajiang.activity;

import com.zaldenix.nanajiang.widget.OnSelectListener;

class PredictionInputSelectListener implements OnSelectListener {

		final PredictionInputActivity activity;
		private String selectedItem;
		
		PredictionInputSelectListener(PredictionInputActivity activity){
			this.activity = activity;
		}
		
		public String getSelectedItem() {
			return selectedItem;
		}
		
		@Override
		public void onSelect(String text) {
			selectedItem = text;
			activity.refreshDateOptions();
		}
	}
