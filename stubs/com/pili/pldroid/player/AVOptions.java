/*
 * Stand-in for PLDroidPlayer's AVOptions (com.pili.pldroid.player), which no registry serves: named
 * whole-number player options. The stand-in player (android.media.MediaPlayer) has no use for the
 * options the app sets (timeout, live-streaming, mediacodec, log-level), so they are only kept.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> options = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }
}
