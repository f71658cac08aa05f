package com.peltenor.freewificonnect.interfaces;

import com.peltenor.freewificonnect.enums.HomeState;

/**
 * Interface for managing the state of the home screen
 */
public interface HomeStateManager {

    public void onStateChange(HomeState state);

    public HomeState getCurrentState();

    public boolean isInSetupMode();
}
