/*
 * Asks a target system and component to start or stop telemetry data streams at given rates.
 * setupStreamRates is the only public call and sends fourteen requests in a fixed order. Each
 * request goes through sendStreamRequest, which fills one msg_request_data_stream and hands it to
 * the connection. No state is kept between calls, so setupStreamRates can be called again to
 * change rates.
 */
package org.britevel.services.android.impl.core.MAVLink;

import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;

import org.britevel.services.android.impl.communication.model.DataLink;

public class MavLinkStreamRates {

    /**
     * This message requests the given stream at the given rate.
     */
    private static void sendStreamRequest(DataLink.DataLinkProvider conn, short targetSystem, short targetComponent,
                                          int id, int rate) {
        // A fresh message is built for every request, so no field values carry over from one
        // stream to the next.
        msg_request_data_stream msg = new msg_request_data_stream();

        // These narrowing casts keep only the low bits, so ids or rates beyond the byte and short
        // field ranges are truncated rather than rejected.
        msg.target_system = (byte) targetSystem;
        msg.target_component = (byte) targetComponent;
        msg.req_message_rate = (short) rate;
        msg.req_stream_id = (byte) id;

        // The choice uses the int rate: a rate of 2 sends start at 2, while 0 or any negative rate
        // sends stop.
        if (rate > 0)
            msg.start_stop = 1;        // 1 = start, 0 =stop
        else
            msg.start_stop = 0;

        // The request is sent at once and nothing here waits for a reply.
        conn.sendMessage(msg, null);
    }

    /**
     * Each rate parameter is tied to a fixed stream id in the calls below. Passing 0 for a
     * parameter still sends a request for that stream, and that request stops the stream rather
     * than skipping it.
     */
    public static void setupStreamRates(DataLink.DataLinkProvider conn, short targetSystem, short targetComponent,
                                        int extendedStatusRate,
                                        int extraRC1,
                                        int extraRC2,
                                        int extraRC3,
                                        int positionRate,
                                        int extraPosition,
                                        int rawSensorsRate, int RCRate, int rawSensorFullStream,
                                        int extendedRawSensorFullStream,
                                        int pidStabilizationStream, int RCRCStream,
                                        int missionWPStream, int outputStream) {

        // Stream ids are given as raw numbers
        sendStreamRequest(conn, targetSystem, targetComponent, 19, extendedStatusRate);
        sendStreamRequest(conn, targetSystem, targetComponent, 2, extraRC1);
        sendStreamRequest(conn, targetSystem, targetComponent, 10, extraRC2);
        sendStreamRequest(conn, targetSystem, targetComponent, 11, extraRC3);
        sendStreamRequest(conn, targetSystem, targetComponent, 12, positionRate);
        sendStreamRequest(conn, targetSystem, targetComponent, 6, extraPosition);
        sendStreamRequest(conn, targetSystem, targetComponent, 1, RCRate);
        sendStreamRequest(conn, targetSystem, targetComponent, 4, rawSensorFullStream);
        sendStreamRequest(conn, targetSystem, targetComponent, 3, rawSensorsRate);
        sendStreamRequest(conn, targetSystem, targetComponent, 13, extendedRawSensorFullStream);
        sendStreamRequest(conn, targetSystem, targetComponent, 14, pidStabilizationStream);
        sendStreamRequest(conn, targetSystem, targetComponent, 15, RCRCStream);
        sendStreamRequest(conn, targetSystem, targetComponent, 16, missionWPStream);
        sendStreamRequest(conn, targetSystem, targetComponent, 20, outputStream);
    }
}
