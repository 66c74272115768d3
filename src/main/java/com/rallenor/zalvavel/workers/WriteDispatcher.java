/*
 * Dispatcher thread for outgoing commands: while helper.running is true it takes byte arrays from
 * helper.writeQueue and hands each to onWrite of every listener still reachable through its weak
 * reference. Nothing is written here; producers must notify writeQueue to wake the thread.
 */
package com.rallenor.zalvavel.workers;

import com.zalvavel.station.prorocol.ProtocolHelper;
import com.zalvavel.station.prorocol.ProtocolListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class WriteDispatcher implements Runnable {

    public final ProtocolHelper helper;

    public WriteDispatcher(ProtocolHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {

        while (helper.running) {
            byte[] command = null;
            synchronized (helper.writeQueue) {
                // The wait ends only on a notify or interrupt, and running is checked again after
                // that.
                if (helper.writeQueue.size() == 0) {
                    try {
                        helper.writeQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                }
                if (helper.writeQueue.size() > 0) {
                    command = helper.writeQueue.poll();
                }
            }

            // Dispatch runs outside the queue lock; cleared weak references and null entries are
            // skipped without removing them.
            if (command != null) {
                // 这里进行分发,
                Iterator iterator = helper.listeners.iterator();
                while (iterator.hasNext()) {
                    Reference stationListenerWeakReference = (WeakReference) iterator.next();
                    if(stationListenerWeakReference!=null){
                        ProtocolListener listener = (ProtocolListener) stationListenerWeakReference.get();
                        if(listener!=null){
                            listener.onWrite(command);
                        }
                    }
                }
            }
        }
    }
}
