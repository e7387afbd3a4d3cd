package com.sysavel.platform;

import com.sysavel.model.DeviceInfo;

import java.util.List;

/**
 * Source of avatar names, the active avatar and the current device session.
 */
public interface AvatarProvider {
    List<String> getAvatarNames();

    void setAvatar(String name);

    DeviceInfo getSession();
}
