package com.zalvavel.station.prorocol.bean;

/** Radio link report of the unit; the app reads none of its values. */
public class WirelessInfo extends BaseZalvavelPacket {
}
