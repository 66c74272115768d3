package com.zalvavel.station.prorocol.bean;

/**
 * A parsed control frame of the video link unit (see ZalvaVel.parseCmd).
 */
public abstract class BaseZalvavelPacket {
}
