/*
 * Callback given the index of the selected wheel item.
 */
package com.quariza.provider.abaseShelf.timewheel;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
