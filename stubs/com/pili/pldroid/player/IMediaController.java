/*
 * Stand-in for PLDroidPlayer's IMediaController (com.pili.pldroid.player), which no registry
 * serves: the controls that PLVideoTextureView.setMediaController takes. The app's
 * widget.MediaController implements it.
 */
package com.pili.pldroid.player;

import com.pili.pldroid.player.widget.PLVideoTextureView;

public interface IMediaController {

    /** The player that these controls start and pause. */
    void setMediaPlayer(PLVideoTextureView player);

    /** Shows the controls; the player calls it when the video is touched. */
    void show();
}
