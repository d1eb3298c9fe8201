package io.agora.openvcall.model;

/**
 * Video settings of the current user, held once by MyApplication.mVideoSettings.
 */
public class CurrentUserSettings {

    public CurrentUserSettings() {
    }
}
