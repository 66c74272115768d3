/*
 * Drives a telnet session with a wireless video-link device through a fixed sequence: connect,
 * wait for the login prompt, send the user name, send the password, then run the queued AT
 * commands of an R1Command one at a time. Each step does its blocking socket work on an RxJava io
 * thread and hands the result to an Observer on the Android main thread, which starts the next
 * step, so the sequence is a chain of callbacks rather than a loop. Every step reads and writes
 * through the same TelnetUtil in telnetUtil, so two chains on one instance would interleave on the
 * same streams. Results reach the caller only through the RainbowSettingCallback methods.
 */
package com.calmevel.android.project.gimbal.telnet;

import android.util.Log;

import com.calmevel.android.project.gimbal.pojo.R1.BandWidth;
import com.calmevel.android.project.gimbal.pojo.R1.Command;
import com.calmevel.android.project.gimbal.pojo.R1.Frequency;
import com.calmevel.android.project.gimbal.pojo.R1.GenericPair;
import com.calmevel.android.project.gimbal.pojo.R1.R1Command;
import com.calmevel.android.project.gimbal.pojo.R1.TxPower;
import com.calmevel.android.project.gimbal.pojo.R1.WirelessStatus;
import com.calmevel.android.project.gimbal.setting.RainbowSetting;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import static com.calmevel.android.project.gimbal.telnet.TelnetConstant.*;

/**
 * 图传设置参数、获取参数的telnet协议执行类
 **/
public class RainbowTelnet {
    public static final String Tag = "RainbowTelnet";

    /**
     * The single connection shared by the login steps and the command queue; it is created once in
     * the constructor and reused for every chain.
     */
    public TelnetUtil telnetUtil;

    public RainbowTelnet() {
        telnetUtil = new TelnetUtil();
    }

    /**
     * Returns false without starting anything when ip or cb is missing, or when a non-null
     * r1Command has an empty queue. A null r1Command is accepted: the chain logs in and stops
     * after the password step. A true result only means the chain was started, and success or
     * failure arrives later through cb.
     */
    public boolean connectThenRequest(final String ip, final R1Command r1Command,
                                      final RainbowSetting.RainbowSettingCallback cb) {
        if (ip == null || ip.isEmpty() || cb == null) {
            return false;
        }

        if (r1Command != null && r1Command.isCommandQueueEmpty()) {
            Log.d(Tag, "No command to request");
            return false;
        }

        Observable.create((ObservableOnSubscribe<String>) e -> {
            try {
                Log.d(Tag, "Start connecting rainbow " + ip);

                telnetUtil.connect(ip);

                // Gives the device a second to send its login banner, because findSpecialResult
                // takes a single read of whatever has arrived.
                sleep(1000);

                // The result is INPUT_USER_TIP only if the trimmed text starts or ends with that
                // prompt, otherwise null. RxJava's emitter turns a null onNext into onError, so
                // either way the observer reports onConnectRainbowFailed.
                e.onNext(telnetUtil.findSpecialResult(new String[]{INPUT_USER_TIP}));

                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(Tag, "Connect's response is:" + s);
                        if (s == null || s.isEmpty()) {
                            cb.onConnectRainbowFailed();
                            return;
                        }

                        // The prompt was seen, so the chain moves on to the user-name step on a
                        // new io-thread task.
                        sendUserRequestForLogin(r1Command, cb);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(Tag, "Connect with rainbow failure");
                        // Reached for exceptions from connect, such as an unreachable host or the
                        // connect timeout.
                        cb.onConnectRainbowFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return true;
    }

    /**
     * Closes the shared client; TelnetUtil tolerates a client that was never created and only
     * prints disconnect errors.
     */
    public void disconnect() {
        if (telnetUtil != null) {
            telnetUtil.disconnect();
        }
    }

    /**
     * Trims a trimmed reply of the form echo, CRLF, value, CRLF, OK, CRLF, prompt down to the
     * value. For example, "AT+MWTXPOWER\r\n23\r\nOK\r\nUserDevice>" loses the prompt, then the
     * echo, then "\r\nOK", which leaves "23" for TxPower.ParseValue.
     */
    public void parseResponse(Command currentCommand, String response, RainbowSetting.RainbowSettingCallback cb) {
        if (currentCommand == null || response == null || response.isEmpty()) {
            cb.onRequestFailed();
            return;
        }

        // The switch below compares this id with the ID_GET_ constants from TelnetConstant.
        int commandId = R1Command.GetCommandID(currentCommand.getCommand());

        if (response.endsWith(INPUT_SYMBOL)) {
            response = response.replace("\r\n" + INPUT_SYMBOL, "");
        }

        response = response.replace(currentCommand.getCommand() + "\r\n", "");
        // A device error is reported as a failed response with value -1, and the remaining text is
        // not passed on.
        if (response.startsWith(TELNET_ERROR)) {
            response = response.replace("ERROR: ", "");
            cb.onReceiveResponse(false, commandId, -1);
            return;
        }

        // A reply that has neither ERROR: nor a trailing OK produces no callback at all for this
        // command.
        if (!response.endsWith(TELNET_OK)) return;

        response = response.replace(currentCommand.getCommand() + "\r\n", "");
        response = response.replace("\r\n" + TELNET_OK, "");
        response = response.trim();//response:REQUEST + "\r\n" + PARAMETER + "\r\n" + OK

        // Only get commands arrive here, because sendATRequest emits replies only for them. An id
        // this switch does not list is reported as a failure with value 0.
        switch (commandId) {
            case ID_GET_TXPOWER: {
                // A negative parse result counts as failure and is reported with -1.
                int result = TxPower.ParseValue(response);
                if (result >= 0) {
                    cb.onReceiveResponse(true, commandId, result);
                } else {
                    cb.onReceiveResponse(false, commandId, -1);
                }
            }
            break;
            case ID_GET_BANDWIDTH: {
                GenericPair<Integer, Integer> pair = BandWidth.ParseValue(response);
                if (pair == null) {
                    cb.onReceiveResponse(false, commandId, -1);
                } else {
                    // Of the parsed pair, only the first element reaches the callback.
                    cb.onReceiveResponse(true, commandId, pair.getFirst());
                }
            }
            break;
            case ID_GET_FREQUENCY: {
                GenericPair<Integer, Integer> pair = Frequency.ParseValue(response);
                if (pair == null) {
                    cb.onReceiveResponse(false, commandId, -1);
                } else {
                    cb.onReceiveResponse(true, commandId, pair.getFirst());
                }
            }
            break;
            case ID_GET_WIRELESS_STATUS: {
                WirelessStatus result = WirelessStatus.Parse(response);
                // A status that cannot be parsed and a link that reports not connected both go to
                // onWirelessNotConnect, not to onReceiveResponse.
                if (result == null || !result.getConnectStatus()) {
                    cb.onWirelessNotConnect();
                } else {
                    cb.onGetWirelessStatus(result);
                }
            }
            break;
            default:
                cb.onReceiveResponse(false, commandId, 0);
                break;
        }
    }

    /**
     * Sends the queue's current command, waits, and reads one reply. For a get command, the reply
     * goes through onNext to parseResponse and then onComplete advances the queue. For a set
     * command there is no onNext: an ERROR: reply ends the chain through onRequestFailed, and any
     * other reply, including none, counts as success. A null current command returns silently with
     * no callback.
     */
    public void sendATRequest(final R1Command r1Command, final RainbowSetting.RainbowSettingCallback cb) {
        Command curCommand = r1Command.getCurrentCommand();
        if (curCommand == null) {
            return;
        }

        final String commandName = curCommand.getCommand();
        final boolean isGetCommand = curCommand.isGet();

        Observable.create((ObservableOnSubscribe<String>) e -> {
            // A get command sends its bare name. A set command appends its parameter directly, so
            // a name like AT+MWFREQ= with parameter p becomes the line AT+MWFREQ=p.
            String request = commandName;
            if (!isGetCommand) {
                request += curCommand.getParameter();
            }

            try {
                telnetUtil.sendRequest(request + "\n");

                // A fixed 1.5 second wait, because fetchResponse returns only what has arrived by
                // the time of its single read.
                sleep(1500);

                String reply = telnetUtil.fetchResponse();
                if (isGetCommand) {
                    e.onNext(reply);
                } else if (reply != null && reply.contains(TELNET_ERROR)) {
                    e.onError(new Exception(reply));
                    return;
                }

                // observeOn keeps signal order, so parseResponse runs before onComplete advances
                // the queue.
                e.onComplete();
            } catch (Exception re) {
                e.onError(re);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        parseResponse(curCommand, s, cb);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The chain stops here: the rest of the queue is not sent and
                        // onCompleteAllTasks is not called.
                        cb.onRequestFailed();
                    }

                    @Override
                    public void onComplete() {
                        // The finished command must be removed before the empty check; otherwise
                        // getCurrentCommand would return it again and it would be resent.
                        r1Command.removeFinishedCommand();
                        if (r1Command.isCommandQueueEmpty()) {
                            cb.onCompleteAllTasks();
                        } else {
                            // Each recursive call builds a new asynchronous Observable, so the
                            // main-thread stack does not grow with the queue length.
                            sendATRequest(r1Command, cb);
                        }
                    }
                });
    }

    /**
     * Third step of the chain. It sends the password and waits two seconds, then looks for either
     * the login-failure text or the command prompt at the start or end of the reply.
     */
    public void sendPasswordRequestForLogin(final R1Command r1Command, final RainbowSetting.RainbowSettingCallback cb) {
        Observable.create((ObservableOnSubscribe<String>) e -> {
            try {
                Log.d(Tag, "Send password to rainbow");

                telnetUtil.sendRequest(DEFAULT_PWD + "\n");

                sleep(2000);

                e.onNext(telnetUtil.findSpecialResult(new String[]{LOGIN_FAILURE, INPUT_SYMBOL}));

                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(Tag, "Password to rainbow's response is:" + s);
                        // compareTo returning 0 means an exact match with LOGIN_FAILURE; if the
                        // prompt was found instead, login is treated as successful.
                        if (s == null || s.isEmpty() || s.compareTo(LOGIN_FAILURE) == 0) {
                            cb.onConnectRainbowFailed();
                            return;
                        }

                        // Success is reported before any command runs, so the callback sees the
                        // login result even when the queue later fails.
                        cb.onConnectRainbowSuccess();

                        if (r1Command != null) {
                            sendATRequest(r1Command, cb);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(Tag, "Send password to rainbow failure");
                        cb.onConnectRainbowFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Second step of the chain. It sends the user name and then waits for the password prompt
     * before handing off to sendPasswordRequestForLogin.
     */
    public void sendUserRequestForLogin(final R1Command r1Command, final RainbowSetting.RainbowSettingCallback cb) {
        Observable.create((ObservableOnSubscribe<String>) e -> {
            try {
                Log.d(Tag, "Send user name to rainbow");

                telnetUtil.sendRequest(DEFAULT_USER + "\n");

                sleep(2000);

                e.onNext(telnetUtil.findSpecialResult(new String[]{INPUT_PASSWORD_TIP}));

                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(Tag, "User name to rainbow's response is:" + s);
                        if (s == null || s.isEmpty()) {
                            cb.onConnectRainbowFailed();
                            return;
                        }

                        sendPasswordRequestForLogin(r1Command, cb);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(Tag, "Send user name to rainbow failure");
                        cb.onConnectRainbowFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Blocks the calling thread; in this class it is called only inside the io-thread lambdas. An
     * interrupt is printed and ends the wait early.
     */
    public void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
