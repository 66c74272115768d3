/*
 * Runs a MAVLink mission transfer state machine that downloads the first items of the vehicle's
 * mission or uploads a full list. It works over a multi-vehicle TCP link, a UART link or the
 * drone's own client, chosen by Global.isMulti and Global.isShortBand. A getWaypoints or
 * writeWaypoints call starts a transfer only from IDLE, sends the opening message and arms a 1.5 s
 * timer on the supplied Handler. processMessage then advances the state on each matching count,
 * item, request or ack message, and processTimeOut resends the pending step on each timer tick.
 * The flight controller version from APiData picks whether the float or the int item list is sent
 * or filled. Results go to APiData and, on some paths, to the drone's mission, and progress,
 * retries, completion and timeouts are reported to the IMissionStateListener.
 */
package org.britevel.services.android.impl.core.MAVLink;

import android.os.Handler;
import android.os.RemoteException;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_current;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_reached;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.raltatix.android.client.utils.connection.uart.AbstractUartConnection;
import com.raltatix.services.android.lib.model.IMissionStateListener;
import com.raltatix.services.android.lib.model.MissionState;

import java.util.ArrayList;
import java.util.List;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection;
import org.britevel.services.android.impl.core.drone.DroneVariable;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;

import timber.log.Timber;

public class WaypointManager extends DroneVariable {
	private final Handler handler;
	/**
	 * Each tick passes the incremented count to processTimeOut and re-arms itself 1.5 s later only
	 * while that returns true, so a transfer with no reply gives up on the fifth tick, about 7.5 s
	 * after the last restartTimeout.
	 */
	private final Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (processTimeOut(++timeoutCount))
				handler.postDelayed(this, 1500);
		}
	};
	/**
	 * Uploads fill both lists from the same input, so either item type can be served. Downloads
	 * fill only the one that processMessage picks from the version and link flags.
	 */
	private final List<msg_mission_item> missionItems = new ArrayList<msg_mission_item>();
	private final List<msg_mission_item_int> missionItemsInt = new ArrayList<msg_mission_item_int>();
	/**
	 * Every start method returns silently unless this is IDLE. It goes back to IDLE only on
	 * completion, on a mission count of 0 or 1, or on timeout.
	 */
	private WaypointStates state = WaypointStates.IDLE;
	/**
	 * Seq of the last accepted downloaded item, -1 before the first; an item whose seq is at or
	 * below it is dropped as a duplicate.
	 */
	private int lastSeq;
	/**
	 * Ticks since the last restartTimeout; reset to 0 there and incremented by the runnable before
	 * each processTimeOut call.
	 */
	private int timeoutCount = 0;
	/**
	 * Mission size from the vehicle's MISSION_COUNT. It caps how many items are read, through
	 * itemsToRead, and it is the waypoint count published at the end.
	 */
	private int expectedCount;
	/**
	 * One shared object that is mutated and handed to the listener for every event except the
	 * WP_CONTINUE one built in notifyEndEvent.
	 */
	private MissionState missionState;
	private IMissionStateListener missionStateListener;
	/**
	 * Retries during the current transfer, summed across timer restarts; only notifyBeginEvent and
	 * notifyEndEvent reset it.
	 */
	private int retryCount;
	private AbstractUartConnection uartConnection;
	/**
	 * Index of the item last sent during an upload; while in WRITING_WP the timeout resends this
	 * one.
	 */
	private int currentSeq;
	private MulitiTcpConnection tcpConnection;
	private APiData apiData;

	/**
	 * The index is narrowed to short, so values above 32767 wrap: 40000 becomes -25536. The
	 * message always goes through myDrone, whatever the link flags say.
	 */
	public void setCurrentWaypoint(int waypoint) {
		MavLinkWaypoint.sendSetCurrentWaypoint(myDrone, (short) waypoint);
	}

	private void onCurrentWaypointChanged(int waypoint) {
	}

	/**
	 * The given Handler is the one every timeout tick is posted to and removed from.
	 */
	public WaypointManager(MavLinkDrone myDrone, Handler handler) {
		super(myDrone);
		this.missionState = new MissionState();
		this.handler = handler;
		apiData = APiData.getInstance();
	}

	/**
	 * myDrone is left to the DroneVariable no-argument constructor, yet the direct-link paths and
	 * some download completion steps call it.
	 */
	public WaypointManager(Handler handler) {
		super();
		this.missionState = new MissionState();
		this.handler = handler;
		apiData = APiData.getInstance();
	}

	public enum WaypointEvent_Type {
		WP_UPLOAD, WP_DOWNLOAD, WP_RETRY, WP_CONTINUE, WP_TIMED_OUT
	}

	public void setWaypointManagerListener(IMissionStateListener listener) {
		this.missionStateListener = listener;
	}

	/**
	 * Answers a MISSION_REQUEST with the requested item. The int list is used on the short-band
	 * link or from version 190820 up, the float list otherwise. An out-of-range seq is logged and
	 * ignored, leaving currentSeq unchanged. Sending the last index moves the state to
	 * WAITING_WRITE_ACK: with 4 items, a request for seq 3 does so.
	 */
	private void sendMissionItem(msg_mission_request wpr) {
		int requestedSeq = wpr.seq;
		int itemCount = (Global.isShortBand || APiData.getInstance()
				.getFc_version() >= 190820) ? missionItemsInt.size()
				: missionItems.size();
		if (requestedSeq < 0 || requestedSeq >= itemCount) {
			Timber.w("Ignoring mission request for seq " + requestedSeq
					+ " of " + itemCount);
			return;
		}
		// Stored before sending so processTimeOut can resend the same item if no further request
		// arrives.
		currentSeq = requestedSeq;

		if (Global.isShortBand) {
			// With no UART connection nothing is sent and the state does not advance, so only the
			// timer acts on the transfer after this.
			if (uartConnection != null) {
				msg_mission_item_int missionItem = missionItemsInt
						.get(currentSeq);
				// Short-band and multi links address system 1, component 1; the direct link uses
				// the drone's own sysid and compid.
				missionItem.target_system = 1;
				missionItem.target_component = 1;
				uartConnection.sendMavPacket(missionItem.pack());
				if (this.currentSeq + 1 >= missionItemsInt.size()) {
					state = WaypointStates.WAITING_WRITE_ACK;
				}
			}
		} else {
			if (APiData.getInstance().getFc_version() < 190820) {
				msg_mission_item missionItem = missionItems.get(currentSeq);
				if (Global.isMulti) {
					if (tcpConnection != null) {
						missionItem.target_system = 1;
						missionItem.target_component = 1;
						tcpConnection.sendMavPacket(missionItem.pack());
					}
				} else {
					missionItem.target_system = (byte) myDrone.getSysid();
					missionItem.target_component = (byte) myDrone.getCompid();
					myDrone.getMavClient().sendMessage(missionItem, null);
				}
				if (currentSeq + 1 >= missionItems.size()) {
					state = WaypointStates.WAITING_WRITE_ACK;
				}
			} else {
				msg_mission_item_int missionItem = missionItemsInt
						.get(currentSeq);
				if (Global.isMulti) {
					if (tcpConnection != null) {
						missionItem.target_system = 1;
						missionItem.target_component = 1;
						tcpConnection.sendMavPacket(missionItem.pack());
					}
				} else {
					missionItem.target_system = (byte) myDrone.getSysid();
					missionItem.target_component = (byte) myDrone.getCompid();
					myDrone.getMavClient().sendMessage(missionItem, null);
				}
				if (this.currentSeq + 1 >= missionItemsInt.size()) {
					state = WaypointStates.WAITING_WRITE_ACK;
				}
			}
		}

	}

	/**
	 * Removing the pending tick first keeps a single timer armed. Resetting the count gives each
	 * reply a fresh run of four retries before the fifth tick times out.
	 */
	private void restartTimeout() {
		stopTimeout();
		timeoutCount = 0;
		handler.postDelayed(timeoutRunnable, 1500);
	}

	private void stopTimeout() {
		handler.removeCallbacks(timeoutRunnable);
	}

	/**
	 * Appends to the int list without clearing it; callers clear it first. Coordinates are scaled
	 * by 1e7 and truncated toward zero, so x = 22.5 becomes 225000000. Under Java's narrowing
	 * rules, magnitudes above 214.7483647 saturate at the int limits.
	 */
	private void convertToIntItems(List<msg_mission_item> items) {
		for (msg_mission_item item : items) {
			msg_mission_item_int intItem = new msg_mission_item_int();
			intItem.param1 = item.param1;
			intItem.param2 = item.param2;
			intItem.param3 = item.param3;
			intItem.param4 = item.param4;
			intItem.x = (int) (item.x * 1e7);
			intItem.y = (int) (item.y * 1e7);
			intItem.z = item.z;
			intItem.seq = item.seq;
			intItem.command = item.command;
			intItem.target_system = item.target_system;
			intItem.target_component = item.target_component;
			intItem.frame = item.frame;
			intItem.current = item.current;
			intItem.autocontinue = item.autocontinue;
			missionItemsInt.add(intItem);
		}
	}

	/**
	 * The connection is stored even when the call is rejected because a transfer is running. The
	 * listener is replaced only when the download actually starts. Multi-link item requests,
	 * retries and upload item sends later use this stored connection.
	 */
	public void getWaypoints(MulitiTcpConnection mulitiTcpConnection,
			IMissionStateListener missionStateListener) {
		this.tcpConnection = mulitiTcpConnection;
		if (state != WaypointStates.IDLE)
			return;

		this.missionStateListener = missionStateListener;
		missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;

		notifyBeginEvent(missionState); // 通知开始载入航点
		// lastSeq of -1 lets item 0 pass the duplicate check, and the published count stays zero
		// until the download finishes.
		lastSeq = -1;
		apiData.setWaypointcount(0);
		state = WaypointStates.READ_REQUEST;
		MavLinkWaypoint.requestWaypointsList(mulitiTcpConnection);
		restartTimeout();
	}

	public void getWaypoints(AbstractUartConnection connection,
			IMissionStateListener missionStateListener) {
		this.uartConnection = connection;
		if (state != WaypointStates.IDLE)
			return;

		this.missionStateListener = missionStateListener;
		missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;

		notifyBeginEvent(missionState); // 通知开始载入航点
		lastSeq = -1;
		apiData.setWaypointcount(0);
		state = WaypointStates.READ_REQUEST;
		MavLinkWaypoint.requestWaypointsList(uartConnection);
		restartTimeout();
	}

	/**
	 * Keeps whatever listener was set before and sends the request through myDrone. Retries still
	 * pick the link from the Global flags.
	 */
	public void getWaypoints() {
		if (state != WaypointStates.IDLE)
			return;

		missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;

		notifyBeginEvent(missionState); // 通知开始载入航点
		lastSeq = -1;
		apiData.setWaypointcount(0);
		state = WaypointStates.READ_REQUEST;
		MavLinkWaypoint.requestWaypointsList(myDrone);
		restartTimeout();
	}

	/**
	 * Handles a message for the current state and returns true when it uses it. A message the
	 * state does not expect falls to the second switch, which takes only MISSION_ITEM_REACHED and
	 * MISSION_CURRENT; anything else returns false.
	 */
	public boolean processMessage(MAVLinkMessage msg) {

		switch (state) {

		case READ_REQUEST:
			if (msg.msgid != msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT)
				break;
			int version = apiData.getFc_version();

			// Both lists are cleared here and not in getWaypoints, so the previous transfer's
			// items stay in them until the count arrives.
			expectedCount = ((msg_mission_count) msg).count;
			missionItems.clear();
			missionItemsInt.clear();
			restartTimeout();
			// A count of 0 or 1 finishes at once: an empty list is published and nothing is
			// requested, so a single-item mission's item is never read.
			if (expectedCount <= 1) {
				
				stopTimeout();
				state = WaypointStates.IDLE;

				if (Global.isShortBand) {
					apiData.setMissionInt(missionItemsInt);
				} else {
					if (version < 190820) {
						apiData.setMission(missionItems);
					} else {
						apiData.setMissionInt(missionItemsInt);
					}
				}

				missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
				notifyEndEvent(missionState); // 通知航点载入结束
			} else {
				// Item 0 is requested first, since both lists are empty after the clear above.
				if (Global.isMulti) {
					if (tcpConnection != null) {
						if (version < 190820) {
							MavLinkWaypoint.requestWayPoint(tcpConnection,
									missionItems.size());
						} else {
							MavLinkWaypoint.requestWayPointInt(tcpConnection,
									missionItemsInt.size());
						}
					}
				} else if (Global.isShortBand) {
					if (uartConnection != null) {
						MavLinkWaypoint.requestWayPointInt(uartConnection,
								missionItemsInt.size());
					}
				} else {
					if (version < 190820) {
						MavLinkWaypoint.requestWayPoint(myDrone,
								missionItems.size());
					} else {
						MavLinkWaypoint.requestWayPointInt(myDrone,
								missionItemsInt.size());
					}
				}
				// Set even when the multi or UART connection is missing and no request went out;
				// timer retries then act from READING_WP.
				state = WaypointStates.READING_WP;
			}
			return true;
		case READING_WP:
			// Below version 190820 on a non-short-band link only MISSION_ITEM is accepted,
			// otherwise only MISSION_ITEM_INT; any other type falls to the second switch.
			if (apiData.getFc_version() < 190820 && !Global.isShortBand) {
				if (msg.msgid != msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM)
					break;

				restartTimeout();

				addMissionItem((msg_mission_item) msg);

				missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
				// lastSeq now holds the accepted item's seq, so the index reported is one-based. A
				// dropped duplicate leaves lastSeq as it was, and the same index is reported
				// again.
				notifyWaypointEvent(missionState, lastSeq + 1, expectedCount); // 更新正在载入的航点信息
				// The list size is the next index to ask for: after items 0 and 1 are kept, seq is
				// 2.
				int seq = missionItems.size();
				// The last item itemsToRead asks for ends the download, yet the published waypoint
				// count is still expectedCount.
				if (seq < itemsToRead()) {
					if (Global.isMulti) {
						if (tcpConnection != null)
							MavLinkWaypoint.requestWayPoint(tcpConnection, seq);
					} else {
						MavLinkWaypoint.requestWayPoint(myDrone, seq);
					}
				} else {
					stopTimeout();
					state = WaypointStates.IDLE;
					if (Global.isMulti) {
						myDrone.getMission().onMissionReceived(missionItems);
						apiData.setMission(missionItems);
						apiData.setWaypointcount(expectedCount);
					} else {
						myDrone.getMission().onMissionReceived(missionItems);
						apiData.setMission(missionItems);
						apiData.setWaypointcount(expectedCount);
					}

					missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
					notifyEndEvent(missionState); // 通知航点载入结束
				}
				return true;
			} else {
				if (msg.msgid != msg_mission_item_int.MAVLINK_MSG_ID_MISSION_ITEM_INT)
					break;

				restartTimeout();

				addMissionItemInt((msg_mission_item_int) msg);

				missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
				notifyWaypointEvent(missionState, lastSeq + 1, expectedCount); // 更新正在载入的航点信息
				int seq = missionItemsInt.size();
				if (seq < itemsToRead()) {
					if (Global.isMulti) {
						MavLinkWaypoint.requestWayPointInt(tcpConnection, seq);
					} else if (Global.isShortBand) {
						if (uartConnection != null)
							MavLinkWaypoint.requestWayPointInt(uartConnection,
									seq);
					} else {
						MavLinkWaypoint.requestWayPointInt(myDrone, seq);
					}
				} else {
					stopTimeout();
					state = WaypointStates.IDLE;
					if (Global.isShortBand || Global.isMulti) {
						// The item at index 0 is dropped before publishing. Three items leave two.
						missionItemsInt.remove(0);
					} else {
						myDrone.getMission().onMissionReceivedInt(missionItemsInt);
					}
					apiData.setMissionInt(missionItemsInt);
					apiData.setWaypointcount(expectedCount);
					missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
					notifyEndEvent(missionState); // 通知航点载入结束
				}
				return true;
			}

		// Any message arriving here, not only a request, moves the state to WRITING_WP before the
		// type check below. From then on retries resend item currentSeq instead of the count.
		case WRITING_WP_COUNT:
			// the first request switches to WRITING_WP and falls through
			state = WaypointStates.WRITING_WP;
		case WRITING_WP:
			if (msg.msgid != msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST)
				break;

			restartTimeout();

			sendMissionItem((msg_mission_request) msg);
			missionState.allMissionState = MissionState.AllMissionState.WP_UPLOAD;
			// Progress is currentSeq + 1 out of the float list's size, which each writeWaypoints
			// fills to the same size as the int list.
			notifyWaypointEvent(missionState, currentSeq + 1,
					missionItems.size());

			Timber.d("waypointMan" + currentSeq);
			return true;

		case WAITING_WRITE_ACK:
			// Any MISSION_ACK ends the upload, whatever result it carries; only on the direct link
			// is the ack passed to the drone's mission.
			if (msg.msgid != msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK)
				break;

			stopTimeout();

			if (!Global.isMulti && !Global.isShortBand) {
				myDrone.getMission().onWriteWaypoints((msg_mission_ack) msg);
			}
			state = WaypointStates.IDLE;

			missionState.allMissionState = MissionState.AllMissionState.WP_UPLOAD;
			notifyEndEvent(missionState);
			return true;

		default:
			break;
		}

		switch (msg.msgid) {
		case msg_mission_item_reached.MAVLINK_MSG_ID_MISSION_ITEM_REACHED:
			onWaypointReached(((msg_mission_item_reached) msg).seq);
			return true;

		case msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT:
			onCurrentWaypointChanged(((msg_mission_current) msg).seq);
			return true;

		default:
			return false;
		}

	}

	/**
	 * Only the first three items are read (fewer when the mission is shorter): the resume check
	 * needs two route items after home.
	 */
	private int itemsToRead() {
		// With expectedCount 10 this gives 3, with 2 it gives 2; counts below 2 never reach
		// READING_WP.
		return Math.min(3, expectedCount);
	}

	/**
	 * Listener calls can throw RemoteException. It is caught and printed, so the state machine
	 * carries on with or without a listener.
	 */
	private void notifyWaypointEvent(MissionState eventState, int index,
			int count) {
		// The retry counter is cleared by begin and end events only.
		if (missionStateListener == null)
			return;

		try {
			missionStateListener.onWaypointEvent(eventState, index, count);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void notifyBeginEvent(MissionState missionState) {
		retryCount = 0;
		if (missionStateListener == null)
			return;

		try {
			missionStateListener.onBeginWaypointEvent(missionState);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If any retry happened, a WP_CONTINUE event with the retry count and 5 comes before the end
	 * event. It uses a fresh MissionState, so the shared one keeps its end state.
	 */
	private void notifyEndEvent(MissionState missionState) {
		if (retryCount > 0) { // 发现有重试发生
			MissionState retry = new MissionState();
			retry.allMissionState = MissionState.AllMissionState.WP_CONTINUE;
			notifyWaypointEvent(retry, retryCount, 5);
		}

		retryCount = 0;
		if (missionStateListener == null)
			return;

		try {
			missionStateListener.onEndWaypointEvent(missionState);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only an item whose seq is above the last accepted one is kept, so an item resent in reply to
	 * a retry is not added twice.
	 */
	private void addMissionItem(msg_mission_item item) {
		if (item.seq <= lastSeq)
			return; // 防止重复接收
		lastSeq = item.seq;
		missionItems.add(item);
	}

	private void addMissionItemInt(msg_mission_item_int item) {
		if (item.seq <= lastSeq)
			return; // 防止重复接收
		lastSeq = item.seq;
		missionItemsInt.add(item);
	}

	public void onWaypointReached(int currentSeq) {
	}

	/**
	 * The passed connection carries only the count. Item sends and retries use the tcpConnection
	 * field, which only getWaypoints sets.
	 */
	public void writeWaypoints(List<msg_mission_item> msgs,
			MulitiTcpConnection mulitiTcpConnection) {
		if (state != WaypointStates.IDLE)
			return;

		missionState.allMissionState = MissionState.AllMissionState.WP_UPLOAD;

		notifyBeginEvent(missionState); // 通知开始发送航点

		missionItems.clear();
		missionItemsInt.clear();
		missionItems.addAll(msgs);
		convertToIntItems(msgs);
		currentSeq = 0;
		state = WaypointStates.WRITING_WP_COUNT;
		MavLinkWaypoint.sendWaypointCount(mulitiTcpConnection,
				missionItems.size());
		restartTimeout();
	}

	/**
	 * The passed connection carries only the count. Item sends and retries use the uartConnection
	 * field set by getWaypoints, not this argument.
	 */
	public void writeWaypoints(List<msg_mission_item> msgs,
			AbstractUartConnection connection) {
		if (state != WaypointStates.IDLE)
			return;

		missionState.allMissionState = MissionState.AllMissionState.WP_UPLOAD;

		notifyBeginEvent(missionState); // 通知开始发送航点

		missionItems.clear();
		missionItemsInt.clear();
		missionItems.addAll(msgs);
		convertToIntItems(msgs);
		currentSeq = 0;
		state = WaypointStates.WRITING_WP_COUNT;
		MavLinkWaypoint.sendWaypointCount(connection,
				missionItems.size());
		restartTimeout();

	}

	/**
	 * An empty list sends a count of zero. No request can then be served, so the transfer ends
	 * only on timeout.
	 */
	public void writeWaypoints(List<msg_mission_item> msgs) {
		if (state != WaypointStates.IDLE)
			return;

		missionState.allMissionState = MissionState.AllMissionState.WP_UPLOAD;

		notifyBeginEvent(missionState); // 通知开始发送航点

		missionItems.clear();
		missionItemsInt.clear();
		missionItems.addAll(msgs);
		convertToIntItems(msgs);
		currentSeq = 0;
		state = WaypointStates.WRITING_WP_COUNT;
		MavLinkWaypoint.sendWaypointCount(myDrone, missionItems.size());
		restartTimeout();
	}

	/**
	 * The timer calls this with 1 to 5. Ticks 1 to 4 add a retry and resend the step the state is
	 * waiting on. Tick 5 sets IDLE, reports WP_TIMED_OUT with the summed retry count and returns
	 * false so the runnable stops. No end event is sent on timeout, and the lists are left as they
	 * are.
	 */
	public boolean processTimeOut(int timeoutCount) {
		if (timeoutCount >= 5) {
			state = WaypointStates.IDLE;

			missionState.allMissionState = MissionState.AllMissionState.WP_TIMED_OUT;
			notifyWaypointEvent(missionState, retryCount, 5);

			return false;
		}
		retryCount++;
		missionState.allMissionState = MissionState.AllMissionState.WP_RETRY;
		notifyWaypointEvent(missionState, retryCount, 5); // 通知用户正在尝试重新发送
		switch (state) {
		case READ_REQUEST:
			if (Global.isMulti) {
				if (tcpConnection != null) {
					MavLinkWaypoint.requestWaypointsList(tcpConnection);
				}
			} else if (Global.isShortBand) {
				if (uartConnection != null)
					MavLinkWaypoint.requestWaypointsList(uartConnection);
			} else {
				MavLinkWaypoint.requestWaypointsList(myDrone);
			}
			break;
		case READING_WP:
			// Below version 190820 the short-band case still re-requests MISSION_ITEM_INT, as
			// processMessage reads the int type on that link.
			if (apiData.getFc_version() < 190820) {
				if (Global.isMulti) {
					if (tcpConnection != null) {
						// The list size is the next missing index. Past itemsToRead nothing
						// is re-requested, matching the limit in processMessage.
						if (missionItems.size() < itemsToRead()) {
							MavLinkWaypoint.requestWayPoint(tcpConnection,
									missionItems.size());
						}
					}
				} else if (Global.isShortBand) {
					if (uartConnection != null) {
						if (missionItemsInt.size() < itemsToRead()) {
							MavLinkWaypoint.requestWayPointInt(uartConnection,
									missionItemsInt.size());
						}
					}
				} else {
					if (missionItems.size() < itemsToRead()) {
						MavLinkWaypoint.requestWayPoint(myDrone,
								missionItems.size());
					}
				}
			} else {
				if (Global.isMulti) {
					if (tcpConnection != null) {
						if (missionItemsInt.size() < itemsToRead()) {
							MavLinkWaypoint.requestWayPointInt(tcpConnection,
									missionItemsInt.size());
						}
					}
				} else if (Global.isShortBand) {
					if (uartConnection != null) {
						if (missionItemsInt.size() < itemsToRead()) {
							MavLinkWaypoint.requestWayPointInt(uartConnection,
									missionItemsInt.size());
						}
					}
				} else {
					if (missionItemsInt.size() < itemsToRead()) {
						MavLinkWaypoint.requestWayPointInt(myDrone,
								missionItemsInt.size());
					}
				}
			}

			break;
		// Resends the float list's size, which equals the int list's size after any
		// writeWaypoints.
		case WRITING_WP_COUNT:
			if (Global.isMulti) {
				if (tcpConnection != null) {
					MavLinkWaypoint.sendWaypointCount(tcpConnection,
							missionItems.size());
				}
			} else if (Global.isShortBand) {
				if (uartConnection != null) {
					MavLinkWaypoint.sendWaypointCount(uartConnection,
							missionItems.size());
				}
			} else {
				MavLinkWaypoint.sendWaypointCount(myDrone, missionItems.size());
			}
			break;
		// Resends item currentSeq: the one last sent or, right after the count, item 0. The bound
		// checks skip the send when the list is shorter than that.
		case WRITING_WP:
			if (apiData.getFc_version() < 190820) {
				if (Global.isMulti) {
					if (currentSeq < missionItems.size()) {
						if (tcpConnection != null) {
							tcpConnection
									.sendMavPacket(missionItems
											.get(currentSeq)
											.pack());
						}
					}
				} else if (Global.isShortBand) {
					if (uartConnection != null) {
						if (currentSeq < missionItemsInt.size()) {
							uartConnection.sendMavPacket(missionItemsInt.get(
									currentSeq).pack());
						}
					}
				} else {
					if (currentSeq < missionItems.size()) {
						myDrone.getMavClient().sendMessage(
								missionItems.get(currentSeq), null);
					}
				}
			} else {
				if (Global.isMulti) {
					if (currentSeq < missionItemsInt.size()) {
						if (tcpConnection != null) {
							tcpConnection
									.sendMavPacket(missionItemsInt
											.get(currentSeq)
											.pack());
						}
					}
				} else if (Global.isShortBand) {
					if (uartConnection != null) {
						if (currentSeq < missionItemsInt.size()) {
							uartConnection.sendMavPacket(missionItemsInt.get(
									currentSeq).pack());
						}
					}
				} else {
					if (currentSeq < missionItemsInt.size()) {
						myDrone.getMavClient().sendMessage(
								missionItemsInt.get(currentSeq), null);
					}
				}
			}

			break;
		// Resends the last item. The state is entered only after sendMissionItem has sent that
		// item, so the list used here is not empty.
		case WAITING_WRITE_ACK:
			if (apiData.getFc_version() < 190820) {
				if (Global.isMulti) {
					if (tcpConnection != null) {
						tcpConnection.sendMavPacket(missionItems
								.get(missionItems.size() - 1).pack());
					}
				} else if (Global.isShortBand) {
					if (uartConnection != null) {
						uartConnection.sendMavPacket(missionItemsInt.get(
								missionItemsInt.size() - 1).pack());
					}
				} else {
					myDrone.getMavClient().sendMessage(
							missionItems.get(missionItems.size() - 1), null);
				}
			} else {
				if (Global.isMulti) {
					if (tcpConnection != null) {
						tcpConnection.sendMavPacket(missionItemsInt.get(
								missionItemsInt.size() - 1).pack());
					}
				} else if (Global.isShortBand) {
					if (uartConnection != null) {
						uartConnection.sendMavPacket(missionItemsInt.get(
								missionItemsInt.size() - 1).pack());
					}
				} else {
					myDrone.getMavClient()
							.sendMessage(
									missionItemsInt
											.get(missionItemsInt
													.size() - 1), null);
				}
			}

			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Download runs IDLE, READ_REQUEST, READING_WP, IDLE, or straight from READ_REQUEST to IDLE
	 * for a count of 0 or 1. Upload runs IDLE, WRITING_WP_COUNT, WRITING_WP, WAITING_WRITE_ACK,
	 * IDLE. The fifth timeout tick returns any state to IDLE.
	 */
	enum WaypointStates {
		IDLE, // doing nothing
		READ_REQUEST, // requesting how many waypoints
		READING_WP, // reading list of waypoints in progress
		WRITING_WP_COUNT, // acknowledge to write waypoints received. Send
							// current wp count and expects request for the
							// first wp
		WRITING_WP, // writing waypoints in progress
		WAITING_WRITE_ACK
		// waiting for an acknowledge to be received from ardupilot after
		// uploading waypoints
	}
}
