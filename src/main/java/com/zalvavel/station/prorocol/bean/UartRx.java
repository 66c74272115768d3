package com.zalvavel.station.prorocol.bean;

/** Bytes the unit received on its UART, passed through as they came. */
public class UartRx extends BaseZalvavelPacket {
    public byte[] data;
}
