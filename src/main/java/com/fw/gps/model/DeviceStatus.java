package com.fw.gps.model;

/**
 * A device's status as GetDeviceStatus reports it; Home only creates one.
 */
public class DeviceStatus {
}
