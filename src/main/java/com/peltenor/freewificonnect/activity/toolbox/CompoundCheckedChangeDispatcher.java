/*
 * Receives checked-state changes from compound buttons and routes them by kind. Kinds 0 and 1 go
 * to the two hotspot-screen handlers. Any other value takes a path that keeps a Chip's selection
 * group in step and then forwards the event to a listener stored on the chip.
 */
package com.peltenor.freewificonnect.activity.toolbox;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import checkable.CheckedStateListener;

public final class CompoundCheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    /**
     * This is cast to WifiHotspotActivity for kinds 0 and 1 and to Chip otherwise, so a mismatch
     * throws ClassCastException when the event arrives, not at construction.
     */
    public final KeyEvent.Callback owner;
    public final int kind;

    public CompoundCheckedChangeDispatcher( KeyEvent.Callback owner,
                               int kind ) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged( CompoundButton buttonView,
                                  boolean isChecked ) {
        switch (kind) {
            case 0: WifiHotspotActivity.togglePasswordVisibility((WifiHotspotActivity) owner, buttonView, isChecked);
                break;
            case 1: WifiHotspotActivity.onAutoTurnOffChecked((WifiHotspotActivity) owner, buttonView, isChecked);
                break;
            // The group is updated first and the chip's own listener from v second. A null w or v
            // skips only that step.
            default:
                Chip chip = (Chip) owner;
                CheckedStateListener delegate = chip.w;
                if (delegate != null) {
                    chipgroup.CheckedStateHandler handler = (chipgroup.CheckedStateHandler) delegate;
                    selection.SelectionGroup group = (selection.SelectionGroup) handler.group;
                    // Notify the group only when checking or unchecking changed its state
                    boolean changed = isChecked ? group.check(chip) : group.uncheck(chip, group.selectionRequired);
                    if (changed) {
                        group.notifyCheckedStateChanged();
                    }
                }
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.v;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
                break;
        }
    }
}
