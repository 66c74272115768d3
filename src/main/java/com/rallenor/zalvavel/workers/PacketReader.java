/*
 * Consumer thread for received protocol frames: while helper.running is true it takes byte arrays
 * from helper.readQueue, parses each with ZalvaVel.parseCmd and passes the packet to every live
 * listener held by weak reference. Producers must add to readQueue and notify its monitor to wake
 * this thread.
 */
package com.rallenor.zalvavel.workers;

import com.zalvavel.station.prorocol.ZalvaVel;
import com.zalvavel.station.prorocol.ProtocolHelper;
import com.zalvavel.station.prorocol.ProtocolListener;
import com.zalvavel.station.prorocol.bean.BaseZalvavelPacket;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class PacketReader implements Runnable {

    public final ProtocolHelper helper;

    public PacketReader(ProtocolHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        while (helper.running) {
            byte[] frame = null;
            synchronized (helper.readQueue) {
                // A waiting thread sleeps until readQueue is notified, so running is rechecked
                // only after a wake-up.
                if (helper.readQueue.size() == 0) {
                    try {
                        helper.readQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Re-checking the size handles a wake-up with nothing queued, such as an
                // interrupt, which leaves frame null for this pass.
                if (helper.readQueue.size() > 0) {
                    frame = helper.readQueue.poll();
                }
            }

            if (frame != null) {
                // Parsing and dispatch run outside the lock so producers are not blocked; a null
                // parse result is dropped.
                BaseZalvavelPacket packet = ZalvaVel.parseCmd(frame, frame.length);
                if (packet != null) {
                    // 通知所有接收方
                    Iterator iterator = helper.listeners.iterator();
                    while (iterator.hasNext()) {
                        Reference stationListenerWeakReference = (WeakReference) iterator.next();
                        if (stationListenerWeakReference != null) {
                            ProtocolListener listener = (ProtocolListener) stationListenerWeakReference.get();
                            if (listener != null) {
                                listener.onReadCmd(packet);
                            }
                        }
                    }
                }
            }
        }
    }
}
