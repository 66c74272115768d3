package com.zalvavel.station.prorocol.bean;

/** The unit acknowledged a command. */
public class ACK extends BaseZalvavelPacket {
}
