/*
 * Remembers the last text chosen in a selector and asks its PredictionInputActivity to refresh
 * date options after every selection. getSelectedItem is null until the first selection.
 */
package com.zaldenix.nanajiang.activity;

import com.zaldenix.nanajiang.widget.OnSelectListener;

class PredictionOutputSelectListener implements OnSelectListener {

		final PredictionInputActivity activity;
		private String selectedItem;
		
		PredictionOutputSelectListener(PredictionInputActivity activity){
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
