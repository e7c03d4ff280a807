/*
 * Declares the operations a video view uses to drive an on-screen media controller: showing and
 * hiding it, anchoring it, and binding it to a player.
 */
package com.garlario.yywl.widget.media.ijk;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    public void hide();

    public boolean isShowing();

    public void setAnchorView(View view);

    public void setEnabled(boolean enabled);

    public void setMediaPlayer(MediaController.MediaPlayerControl player);

    public void show();

    public void show(int timeout);

    public void showOnce(View view);
}
