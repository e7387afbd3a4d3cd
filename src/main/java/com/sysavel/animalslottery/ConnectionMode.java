package com.sysavel.animalslottery;

/**
 * Selects how a match connects: OFFLINE, ONLINE or BLUETOOTH.
 */
public enum ConnectionMode {
    /**
     * Se juega offline, sin internet
     */
    OFFLINE,
    /**
     * Se juega online, con  internet
     */
    ONLINE,
    /**
     * Se juega por bluetooth
     */
    BLUETOOTH
}
