/*
 * Runs a byte-stream link on two worker threads and converts between raw bytes and parsed packets.
 * connect() starts a manager thread that calls the subclass's open() and then starts a sender
 * thread. The sender drains a queue filled by sendMavPacket(), encrypting each byte unless
 * Global.isSdr is set. The manager loops on read() and feeds each byte to the capture, SDR or
 * MAVLink parser chosen by the Global flags, handing complete packets to the listener. The shared
 * atomic state drives both loops: disconnect() sets it to disconnected, interrupts the manager and
 * calls close(), and whichever thread exits first triggers that same teardown.
 */
package com.raltatix.android.client.utils.connection.uart;

import android.os.Bundle;
import android.util.Log;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Parser;
import com.calmevel.android.k3a.crypt.CryptUtils;
import com.raltatix.services.android.lib.capture.CapPacket;
import com.raltatix.services.android.lib.capture.CapParser;
import com.raltatix.services.android.lib.sdr.SdrPacket;
import com.raltatix.services.android.lib.sdr.SdrParser;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.britevel.services.android.impl.communication.model.Global;

public abstract class AbstractUartConnection {

	private static final String logTag = AbstractUartConnection.class.getSimpleName();

	protected CryptUtils cryptUtils;//数据加密、解密
	protected Parser parser;//mavlink包解析器
	protected CapParser capParser;//图像包解析器
	protected SdrParser sdrParser;//sdr包解析器


	public static final int CONNECTION_TIMEOUT = 15000; //ms

	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	/**
	 * Unbounded, so offer() never rejects a packet; it is not cleared on disconnect, so packets
	 * queued while disconnected stay for the next sender thread.
	 */
	private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();
	private final AtomicInteger connectionState = new AtomicInteger(STATE_DISCONNECTED);
	private final AtomicReference<Bundle> connectionExtras = new AtomicReference<>();

	/**
	 * Reused for every read and touched only by the manager thread; subclasses must write from
	 * index 0 of its backing array, since the parsing loop reads array() from index 0 up to the
	 * returned count.
	 */
	private final ByteBuffer readBuffer;

	/**
	 * Volatile so other threads see the latest manager; each exiting thread compares against it to
	 * decide whether it still owns the connection.
	 */
	private volatile Thread managerThread;
	private final boolean readDisabled;
	private final boolean sendThreadDisabled;
	private final boolean ignoreReadInterrupt;
    protected UartConnectionListener ipConnectionListener;

	/**
	 * Starts at 0, so the first successful read is reported at once; both counters are used only
	 * on the manager thread.
	 */
	private long lastReportTime;
	private int bytesSinceReport;

    /**
	 * Opens the 3dr services ip connection.
	 *
	 * @param extras Bundle of parameters which can be used to configure the connection.
	 * @throws IOException
	 */
	protected abstract void open(Bundle extras) throws IOException;

	/**
	 * Closes the 3dr services ip connection.
	 *
	 * @throws IOException
	 */
	protected abstract void close() throws IOException;

	/**
	 * Read data from the ip connection.
	 *
	 * @param readBuffer  ip connection packet buffer.
	 * @return number of bytes read
	 * @throws IOException
	 */
	protected abstract int read(ByteBuffer readBuffer) throws IOException;

	/**
	 * Send data over the ip connection.
	 *
	 * @param packetBuffer ip connection packet buffer.
	 * @throws IOException
	 */
	protected abstract void send(byte[] packetBuffer) throws IOException;

	/**
	 * Loops only while the state is connected and blocks in take() while the queue is empty, so an
	 * idle sender ends only through an interrupt.
	 */
	private final Runnable packetSender = new Runnable() {
		@Override
		public void run() {
			// The manager that started this sender; a later connect() replaces it.
			final Thread manager = managerThread;
			try {
				while (connectionState.get() == STATE_CONNECTED) {
					final byte[] packetBuffer = sendQueue.take();
					// SDR traffic goes out unencrypted; every other mode, video included, is
					// encrypted byte by byte.
					if(Global.isSdr){
						try {
							send(packetBuffer);
						} catch (IOException e) {
							Log.e(getLogTag(), "Error occurred while sending packet.", e);
							e.printStackTrace();
						}
					}else{
						// A new array leaves the queued buffer unchanged; a send failure is logged
						// and the loop moves on to the next packet.
						byte[] encrypted = new byte[packetBuffer.length];
						for (int i = 0; i < packetBuffer.length; i++) {
							encrypted[i] = cryptUtils.mavlink_crypt(packetBuffer[i]);
						}

						try {
							send(encrypted);
						} catch (IOException e) {
							Log.e(getLogTag(), "Error occurred while sending packet.", e);
							e.printStackTrace();
						}
					}
				}
			} catch (InterruptedException e) {
				Log.e(getLogTag(), "Dispatching thread was interrupted.", e);
				e.printStackTrace();
			}finally{
				// This runs when the thread is interrupted while blocked in take(), and
				// disconnect() ignores repeat calls. A sender left from an earlier connection
				// leaves the newer one alone.
				if (managerThread == manager)
					disconnect();
				Log.i(getLogTag(), "Exiting packet dispatcher thread.");
			}
		}
	};

	private final Runnable connectionManager = new Runnable() {

		@Override
		public void run() {
			// Raises this thread's Linux scheduling priority, on top of the Java priority set in
			// connect().
			android.os.Process.setThreadPriority(-4);

			Thread sendingThread = null;
			try {
				try {
					// The state becomes connected only after open() succeeds, so the send and read
					// loops never start against an unopened link.
					open(connectionExtras.get());
					connectionState.set(STATE_CONNECTED);
					if (ipConnectionListener != null)
						ipConnectionListener.onUartConnected();
				} catch (IOException e) {
					Log.e(getLogTag(), "Unable to open ip connection.", e);
					// The finally block still runs, and as this is still the current manager,
					// disconnect() moves the state from connecting back to disconnected so
					// connect() can be retried.
					return;
				}

				if (!sendThreadDisabled) {
					sendingThread = new Thread(packetSender, "IP Connection-Sending Thread");
					sendingThread.start();
				}

				if (!readDisabled) {
					try {
						while (connectionState.get() == STATE_CONNECTED) {
							readBuffer.clear();
							try {
								// A count of zero or less, such as -1 at end of stream, is skipped
								// and the loop reads again.
								final int bufferSize = read(readBuffer);

								if (bufferSize > 0) {
	                                bytesSinceReport += bufferSize;
	                                // Example: after a report at t=0, reads of 200 bytes at 400 ms
	                                // and 300 bytes at 800 ms only accumulate; a 100-byte read at
	                                // 1200 ms reports 600 and resets the count.
	                                if(System.currentTimeMillis()-lastReportTime>=1000){
	                                    lastReportTime = System.currentTimeMillis();
	                                    ipConnectionListener.onCapReceivedLength(bytesSinceReport);
	                                    bytesSinceReport=0;
	                                }

									// Limiting to the returned count makes len below cover only
									// fresh bytes, not leftovers from an earlier, longer read.
									readBuffer.limit(bufferSize);
									if (ipConnectionListener != null) {
										readBuffer.rewind();
										final byte[] receivedData = readBuffer.array();
										final int len = readBuffer.limit();
										// The parsers keep state across calls, so a packet split
										// over several reads is still assembled; isVideo takes
										// precedence over isSdr, and MAVLink is the fallback.
										for(int i=0;i<len;i++){
											if(Global.isVideo){
												CapPacket capPacket = capParser.box_parse_char(receivedData[i]&0xff);
												if(capPacket!=null){
													ipConnectionListener.onCapReceived(capPacket);
												}
											}else if(Global.isSdr){
												SdrPacket sdrPacket = sdrParser.box_parse_char(receivedData[i]&0xff);
												if(sdrPacket!=null){
													ipConnectionListener.onSdrReceived(sdrPacket);
												}
											}else{
												// Only MAVLink bytes pass through cryptUtils on
												// receipt; capture and SDR bytes reach their parsers
												// as read.
												byte decrypted = cryptUtils.mavlink_encryptc(receivedData[i]);
												MAVLinkPacket packet = parser.mavlink_parse_char(decrypted & 0xff);
												if (packet != null) {
													ipConnectionListener.onPacketReceived(packet);
												}
											}
										}
									}
								}
							} catch (InterruptedIOException e) {
								// With ignoreReadInterrupt set, an interrupted or timed-out read
								// just restarts the loop; otherwise the exception ends reading
								// through the IOException handler below.
								if (!ignoreReadInterrupt)
									throw e;
							}
						}
					} catch (IOException e) {
						Log.e(getLogTag(), "Error occurred while reading from the connection.", e);
					}
				} else if (sendingThread != null) {
					try {
						// With reading disabled the manager stays alive until the sender exits, so
						// its finally block still runs the teardown afterwards.
						sendingThread.join();
					} catch (InterruptedException e) {
						Log.e(getLogTag(), "Error while waiting for sending thread to complete.", e);
					}
				}
			}finally{
				// The interrupt unblocks a sender waiting in take(), which is how it ends when the
				// queue is empty.
				if (sendingThread != null && sendingThread.isAlive()) {
					sendingThread.interrupt();
				}
				// A manager that a later connect() has replaced leaves the newer connection alone.
				if (managerThread == Thread.currentThread())
					disconnect();
				Log.i(getLogTag(), "Exiting connection manager thread.");
			}
		}
	};

	/**
	 * Only this constructor creates cryptUtils and the three parsers; the others leave them null.
	 * Its argument becomes readDisabled, with the sender enabled and a 4096-byte buffer.
	 */
	public AbstractUartConnection(boolean ipDisabled) {
		this(false, ipDisabled);

		cryptUtils = new CryptUtils();
		cryptUtils.init_crypt();

		parser = new Parser();
		capParser = new CapParser();
		sdrParser = new SdrParser();

		parser.stats.mavlinkResetStats();
	}

	/**
	 * Keeps both threads enabled and passes its second argument through as ignoreReadInterrupt.
	 */
	public AbstractUartConnection(int bufferSize, boolean ipDisabled) {
		this(bufferSize, false, false, ipDisabled);
	}

	public AbstractUartConnection(boolean sendThreadDisabled, boolean readDisabled) {
		this(4096, sendThreadDisabled, readDisabled, false);
	}

	public AbstractUartConnection(int bufferSize, boolean sendThreadDisabled, boolean readDisabled, boolean ignoreReadInterrupt){
		this.readBuffer = ByteBuffer.allocate(bufferSize);
		this.readDisabled = readDisabled;
		this.sendThreadDisabled = sendThreadDisabled;
		this.ignoreReadInterrupt = ignoreReadInterrupt;
	}

	static String getLogTag() {
		return logTag;
	}

	public void connect(Bundle extras){
		// The compare-and-set lets only one call start a manager while disconnected; calls made
		// while connecting or connected do nothing.
		if (connectionState.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
			Log.i(logTag, "Starting manager thread.");
			this.connectionExtras.set(extras);
            managerThread = new Thread(connectionManager, "IP Connection-Manager Thread");
			managerThread.setPriority(Thread.MAX_PRIORITY);
			managerThread.start();
		}
	}

	public void disconnect() {
		// getAndSet lets exactly one caller run the teardown, so calls from the manager, the
		// sender and outside code together notify the listener once per connection.
		if (managerThread == null || connectionState.getAndSet(STATE_DISCONNECTED) == STATE_DISCONNECTED)
			return;

		// The caller may be the manager itself, which then interrupts its own thread; threads
		// already ended or interrupted are skipped.
		if (managerThread != null && managerThread.isAlive() && !managerThread.isInterrupted()) {
			managerThread.interrupt();
		}

		try {
			// close() runs on whichever thread called disconnect(), which may be the manager, the
			// sender or outside code.
			close();
		} catch (IOException e) {
			Log.e(logTag, "Error occurred while closing ip connection.", e);
		}

        if(ipConnectionListener !=null)
            ipConnectionListener.onUartDisconnected();
	}

	public Bundle getConnectionExtras() {
		return connectionExtras.get();
	}

	public int getConnectionStatus(){
        return connectionState.get();
    }


	public void sendMavPacket(MAVLinkPacket packet){
		final byte[] buffer = packet.encodePacket();
		// Encoding happens here on the caller's thread; any encryption happens later on the sender
		// thread.
		sendQueue.offer(buffer);
	}

    public void setIpConnectionListener(UartConnectionListener listener) {
        this.ipConnectionListener = listener;
    }
}
