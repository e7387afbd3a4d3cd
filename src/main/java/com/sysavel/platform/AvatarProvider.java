package com.sysavel.platform;

import com.sysavel.model.DeviceInfo;

import java.util.List;

/**
 * The device's account emails, short messages to the player and this device's info.
 */
public interface AvatarProvider {
    List<String> getAccountEmails();

    void showMessage(String message);

    DeviceInfo getDeviceInfo();
}
