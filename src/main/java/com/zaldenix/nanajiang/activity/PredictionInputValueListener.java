/*
 * Only records the last chosen text and triggers no refresh. setSelectedItem lets the activity
 * preset a value without a select event, and getSelectedItem is null until one of the two happens.
 */
package com.zaldenix.nanajiang.activity;

import com.zaldenix.nanajiang.widget.OnSelectListener;

class PredictionInputValueListener implements OnSelectListener {

	final PredictionInputActivity activity;
	private String selectedItem;
	
	PredictionInputValueListener(PredictionInputActivity activity){
		this.activity = activity;
	}
	
	public String getSelectedItem() {
		return selectedItem;
	}
	public void setSelectedItem(String selectedItem) {
		this.selectedItem = selectedItem;
	}
	@Override
	public void onSelect(String text) {
		selectedItem = text;
	}
}
