/*
 * Callback that receives a multi-select spinner's selection as an array of boolean flags.
 */
package com.obleto.widget.listeners;

public interface MultiSpinnerListener {
    void onItemsSelected(boolean[] selected);
}
