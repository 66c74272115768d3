package com.zalvavel.station.prorocol.bean;

/** Identity of the unit; skyGround tells the air side from the ground side. */
public class DeviceInfo extends BaseZalvavelPacket {
    public Integer skyGround;
}
