package com.zalvavel.station.prorocol;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared state of the protocol workers. Each queue is also the lock its worker waits on, so a
 * producer adds a frame and calls notify() while holding it. Listeners are held weakly.
 */
public class ProtocolHelper {
    public volatile boolean running;

    /** Whole incoming frames, parsed by PacketReader. */
    public final LinkedList<byte[]> readQueue = new LinkedList<>();

    /** Outgoing frames, handed to listeners by WriteDispatcher. */
    public final LinkedList<byte[]> writeQueue = new LinkedList<>();

    public final List<WeakReference<ProtocolListener>> listeners = new CopyOnWriteArrayList<>();
}
