/*
 * Adapter item-click listener that passes each click, with all its arguments unchanged, to a
 * static handler chosen by kind.
 */
package com.peltenor.freewificonnect.activity.toolbox;

import android.view.View;
import android.widget.AdapterView;

import com.peltenor.freewificonnect.fragment.HomeFragment;

// Routes item clicks to the screen selected by kind
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int                               kind;
    public final Object target;

    public ItemClickDispatcher( Object target,
                                int kind ) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick( AdapterView parent,
                                   View view,
                                   int position,
                                   long id ) {
        // Kind 0 goes to the Bonjour service list and every other value to the home fragment's
        // toolbox handler, so target must be the matching type or the cast throws.
        switch (kind) {
            case 0: BonjourActivity.handleServiceItemClick((BonjourActivity) target, parent, view, position, id);
                break;
            default: HomeFragment.handleToolboxClick((HomeFragment) target, parent, view, position, id);
                break;
        }
    }
}
