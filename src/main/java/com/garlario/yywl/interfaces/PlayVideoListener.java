/*
 * Callback through which the course screens ask the host activity to play a given video item.
 */
package com.garlario.yywl.interfaces;

import com.garlario.yywl.bean.BaseVideo;

public interface PlayVideoListener {
    public void play(BaseVideo item);
}
