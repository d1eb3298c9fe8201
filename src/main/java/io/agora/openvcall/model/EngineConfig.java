package io.agora.openvcall.model;

/**
 * Holds the current channel name and video profile; reset clears only the channel and leaves
 * mVideoProfile as it was.
 */
public class EngineConfig {

    public String mChannel;

    public int mVideoProfile;

    EngineConfig() {

    }

    /**
     * 重置状态
     */
    public void reset() {
        mChannel = null;
    }
}
