package com.lanvaren.app;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.EnumSet;

/**
 * The host's player, refusing stop() outside the states where a device's player takes it: a device
 * throws IllegalStateException there, as from a player not yet prepared.
 */
@Implements(MediaPlayer.class)
public class DevicePlayer extends ShadowMediaPlayer {
    private static final EnumSet<State> STOPPABLE = EnumSet.of(State.PREPARED, State.STARTED, State.PAUSED, State.STOPPED, State.PLAYBACK_COMPLETED);

    @Implementation
    @Override
    protected void _stop() {
        if (!STOPPABLE.contains(getState())) throw new IllegalStateException("stop() in state " + getState());
        super._stop();
    }
}
