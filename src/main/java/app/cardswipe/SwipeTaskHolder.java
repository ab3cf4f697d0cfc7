package app.cardswipe;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.bluetooth.BlueManager;
import app.net.AppUtils;
import app.protocol.BlueFrameUtils;
import app.protocol.ProtocolConstants;
import app.util.ByteUtils;

import com.fingpay.microatmsdk.MATMKeyInjectionScreen;
import com.fingpay.microatmsdk.MATMKeyInjectionScreen.ScreenListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SwipeTaskHolder extends Handler {
    public final SwipeSession controller;

    public SwipeTaskHolder(SwipeSession ctrl) {
        this.controller = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001: {
                controller.busy = false;
                ScreenListener connectedListener = (ScreenListener) controller.listener;
                Objects.requireNonNull(connectedListener);
                Log.d("MicroAtmSdk", "onDeviceConnected....");
                MATMKeyInjectionScreen screen = connectedListener.screen;
                if (screen.handler != null) {
                    screen.statusText.setText("Device Connected");
                    connectedListener.screen.handler.sendEmptyMessage(1001);
                    SwipeSession swipeController = connectedListener.screen.swipeController;
                    Objects.requireNonNull(swipeController);
                    Log.d("CAFSwipeController", "enter getDeviceInfo ...202007272047");
                    if (!swipeController.swipeActive) {
                        ((ScreenListener) swipeController.listener).onDeviceNotConnected();
                    } else if (swipeController.busy) {
                        ((ScreenListener) swipeController.listener).onError(1008);
                    } else {
                        swipeController.busy = true;
                        BlueManager blueManager = swipeController.blueManager;
                        Objects.requireNonNull(blueManager);
                        new Thread(() -> {
                            HashMap<String, String> terminalInfoData = ByteUtils.logAndNewMap("BlueManager", "getDeviceInfo...");
                            blueManager.advanceSequence();
                            blueManager.lastFrame = BlueFrameUtils.buildFrame('A', 'F', '/', '\u00f1', '\u0001', blueManager.sequence, null, '\u0003');
                            StringBuilder builder = ByteUtils.newBuilder("sendMsg::");
                            ByteUtils.logBytes(blueManager.lastFrame, builder, "BlueManager");
                            byte[] response = blueManager.sendAndReceive(blueManager.lastFrame, 0);
                            ByteUtils.logBytes(response, ByteUtils.newBuilder("receiveRes::"), "BlueManager");
                            Map<String, String> deviceResult;
                            if (response == null) {
                                terminalInfoData.put("0000", "0001");
                                deviceResult = terminalInfoData;
                            } else if (response.length == 2 && response[0] == 48 && response[1] == 55) {
                                terminalInfoData.put("0000", "0002");
                                deviceResult = terminalInfoData;
                            } else if (response.length > 5) {
                                // Status bytes sit at offsets 4 and 5, the TLV payload follows from offset 6
                                byte status1 = response[4];
                                byte status2 = response[5];
                                if (status1 == 48 && status2 == 48) {
                                    terminalInfoData.put("0000", "0000");
                                    int payloadLength = response.length - 6;
                                    byte[] payload = new byte[payloadLength];
                                    System.arraycopy(response, 6, payload, 0, payloadLength);
                                    Map<String, String> tlvMap = ByteUtils.parseTlv(ByteUtils.toHex(payload), 2);
                                    if (tlvMap != null && tlvMap.containsKey("01") && tlvMap.containsKey("06")) {
                                        String terminalSn = tlvMap.get("01").replace("FF", "");
                                        tlvMap.put("01", new String(ByteUtils.trimPadding(ByteUtils.hexToBytes(terminalSn))));
                                        String ksnHex = tlvMap.get("06").replace("FF", "");
                                        tlvMap.put("06", new String(ByteUtils.trimPadding(ByteUtils.hexToBytes(ksnHex))));
                                        terminalInfoData.putAll(tlvMap);
                                        deviceResult = terminalInfoData;
                                    } else {
                                        deviceResult = null;
                                    }
                                } else {
                                    if (status1 == 48 && status2 == 55) {
                                        terminalInfoData.put("0000", "0002");
                                    } else {
                                        terminalInfoData.put("0000", "0001");
                                    }
                                    deviceResult = terminalInfoData;
                                }
                            } else {
                                terminalInfoData.put("0000", "0001");
                                deviceResult = terminalInfoData;
                            }
                            post(() -> {
                                swipeController.busy = false;
                                if (deviceResult == null) {
                                    Log.d("CAFSwipeController", "getDeviceInfo...resMap is null");
                                    ((ScreenListener) swipeController.listener).onError(3003);
                                } else {
                                    String deviceResultCode = deviceResult.get("0000");
                                    if ("0001".equals(deviceResultCode)) {
                                        ((ScreenListener) swipeController.listener).onError(1001);
                                    } else if ("0002".equals(deviceResultCode)) {
                                        Objects.requireNonNull((ScreenListener) swipeController.listener);
                                    } else {
                                        HashMap<String, String> deviceInfo = new HashMap<>();
                                        deviceInfo.put("TERMINALSN", deviceResult.get("01"));
                                        deviceInfo.put("INIT", deviceResult.get("02"));
                                        deviceInfo.put("KSN", deviceResult.get("06"));
                                        deviceInfo.put("MPOS", deviceResult.get("08"));
                                        String region_0C_Str = deviceResult.get("0C");
                                        if (region_0C_Str != null && region_0C_Str.length() != 0) {
                                            region_0C_Str.substring(0, 4).equals("4146");
                                        }
                                        ScreenListener infoListener = (ScreenListener) swipeController.listener;
                                        Objects.requireNonNull(infoListener);
                                        Log.d("MicroAtmSdk", "onReturnDeviceInfo....");
                                        String ksn = deviceInfo.get("KSN");
                                        infoListener.screen.deviceText.setText("Reader " + deviceInfo.get("TERMINALSN") + ", KSN " + ksn);
                                        if (AppUtils.isNotBlank(ksn)) {
                                            infoListener.screen.ksn = ksn;
                                            infoListener.screen.new KeyInjectionTask().execute(new String[]{infoListener.screen.ksn});
                                        }
                                    }
                                }
                            });
                        }).start();
                    }
                }
                return;
            }
            case 1003:
                controller.busy = false;
                ((ScreenListener) controller.listener).onDeviceNotConnected();
                return;
            case 1004: {
                this.controller.busy = false;
                Log.d("CAFSwipeController", "AFConstant.STATE_DISCONNECTED");
                ScreenListener disconnectedListener = (ScreenListener) this.controller.listener;
                Objects.requireNonNull(disconnectedListener);
                Log.d("MicroAtmSdk", "onDeviceDisconnected....");
                Handler screenHandler = disconnectedListener.screen.handler;
                if (screenHandler != null) {
                    screenHandler.sendEmptyMessage(1004);
                }
                return;
            }
            case 1014:
                controller.busy = false;
                Map<String, String> responseMap = controller.responseMap;
                Log.d("CAFSwipeController", "dealOpenDevice...");
                if (responseMap == null) {
                    Log.d("CAFSwipeController", "dealOpenDevice...tMap is null");
                    ((ScreenListener) controller.listener).onError(1001);
                    return;
                }
                String resultCode = responseMap.get("0000");
                if ("0001".equals(resultCode)) {
                    ((ScreenListener) controller.listener).onError(1001);
                    return;
                } else if ("0002".equals(resultCode)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else if ("0006".equals(resultCode)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else if ("0007".equals(resultCode)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else {
                    // The first character of field 01 tells which card was presented
                    String region_01_Str = responseMap.get("01");
                    if (region_01_Str != null) {
                        if (region_01_Str.charAt(0) == '\u0002') {
                            controller.cardType = CardType.IC_CARD;
                            if (!controller.busy) {
                                controller.handler.sendEmptyMessage(1025);
                            }
                        } else if (region_01_Str.charAt(0) == '\u0001') {
                            controller.cardType = CardType.MAGNETIC_CARD;
                            if (!controller.busy) {
                                controller.handler.sendEmptyMessage(1021);
                            }
                        } else if (region_01_Str.charAt(0) == '\u0003') {
                            controller.cardType = CardType.RF_CARD;
                            if (!controller.busy) {
                                controller.handler.sendEmptyMessage(1069);
                            }
                        } else {
                            ((ScreenListener) controller.listener).onError(1001);
                        }
                        Objects.requireNonNull((ScreenListener) controller.listener);
                    }
                    String region_02_Str = responseMap.get("02");
                    if (region_02_Str != null) {
                        int mode = ProtocolConstants.currentMode;
                        return;
                    }
                    return;
                }
            case 1064: {
                Log.d("CAFSwipeController", "AFConstant.STATE_SCAN_OVER");
                ScreenListener scanListener = (ScreenListener) this.controller.listener;
                Objects.requireNonNull(scanListener);
                Log.d("MicroAtmSdk", "onDeviceScanStopped....");
                scanListener.screen.scanning = false;
                return;
            }
            case 1063:
                Log.d("CAFSwipeController", "AFConstant.STATE_SCAN_SUCCESS");
                ((ScreenListener) controller.listener).onDevicesFound(controller.devices);
                return;
            case 1065:
                new Thread(new CancelTransactionTask(this)).start();
                return;
            case 1066:
                new Thread(new SendOrderTask(this)).start();
                return;
            case 1069:
                this.controller.busy = true;
                new Thread(new RfCardWorker(this)).start();
                return;
            case 1070:
                controller.busy = false;
                ((ScreenListener) controller.listener).onError(3001);
                return;
            case 1071:
                controller.busy = false;
                Objects.requireNonNull((ScreenListener) controller.listener);
                return;
            case 1072:
                controller.busy = false;
                ((ScreenListener) controller.listener).onError(1001);
                return;
            case 1073:
                controller.busy = false;
                Map<String, String> responseMap2 = controller.responseMap;
                Log.d("CAFSwipeController", "dealGetESignatureLength...");
                String resultCode2 = responseMap2.get("0000");
                if ("0001".equals(resultCode2)) {
                    ((ScreenListener) controller.listener).onError(1001);
                    return;
                } else if ("0002".equals(resultCode2)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else if ("0006".equals(resultCode2)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else if ("0007".equals(resultCode2)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else {
                    String strSignLen = responseMap2.get("01");
                    if (strSignLen == null || strSignLen.length() == 0 || strSignLen.length() > 4) {
                        ((ScreenListener) controller.listener).onError(4001);
                        return;
                    }
                    int iDataLen = Integer.parseInt(strSignLen, 16);
                    Log.d("CAFSwipeController", "dealGetESignatureLength...iDataLen = " + iDataLen);
                    // The signature is read from the device in chunks of 200
                    int iSignCount = iDataLen / 200;
                    int iSignRemainder = iDataLen % 200;
                    new Thread(() -> {
                        String signatureData = "";
                        int iCount = 0;
                        while (iCount < iSignCount) {
                            BlueManager blueManager = controller.blueManager;
                            if (blueManager == null) {
                                Log.e("CAFSwipeController", "dealGetESignatureLength... mBlueManager is null");
                                return;
                            }
                            controller.responseMap = blueManager.getESignatureData(iCount * 200, 200);
                            String resultCode3 = controller.responseMap.get("0000");
                            if (!"0000".equals(resultCode3)) {
                                post(() -> ((ScreenListener) controller.listener).onError(1001));
                                return;
                            } else {
                                signatureData = new StringBuilder().append(signatureData).append(controller.responseMap.get("01")).toString();
                                iCount++;
                            }
                        }
                        if (iSignRemainder > 0) {
                            BlueManager blueManager2 = controller.blueManager;
                            if (blueManager2 == null) {
                                Log.e("CAFSwipeController", "dealGetESignatureLength... mBlueManager is null");
                                return;
                            }
                            controller.responseMap = blueManager2.getESignatureData(iCount * 200, iSignRemainder);
                            String resultCode4 = controller.responseMap.get("0000");
                            if (!"0000".equals(resultCode4)) {
                                post(() -> ((ScreenListener) controller.listener).onError(1001));
                                return;
                            }
                            signatureData = new StringBuilder().append(signatureData).append(controller.responseMap.get("01")).toString();
                        }
                        if (signatureData.length() > 0) {
                            Objects.requireNonNull((ScreenListener) controller.listener);
                            return;
                        }
                        Log.e("CAFSwipeController", "dealGetESignatureLength... error,signatureData::" + signatureData);
                        post(() -> ((ScreenListener) controller.listener).onError(1001));
                        return;
                    }).start();
                    return;
                }
            case 1074:
                Log.d("CAFSwipeController", "responseDataMap...");
                String resultCode5 = this.controller.responseMap.get("0000");
                if ("0001".equals(resultCode5)) {
                    ((ScreenListener) this.controller.listener).onError(1001);
                    return;
                } else if ("0002".equals(resultCode5)) {
                    Objects.requireNonNull((ScreenListener) this.controller.listener);
                    return;
                } else if ("0006".equals(resultCode5)) {
                    Objects.requireNonNull((ScreenListener) this.controller.listener);
                    return;
                } else {
                    Objects.requireNonNull((ScreenListener) this.controller.listener);
                    return;
                }
            case 1021:
                this.controller.busy = true;
                new Thread(new CardNumberTask(this)).start();
                return;
            case 1022: {
                controller.busy = false;
                Map<String, String> responseMap4 = controller.responseMap;
                HashMap<String, String> trackData = new HashMap<>();
                Log.d("CAFSwipeController", "getTrackInfoTLV...");
                String trackResultCode = responseMap4.get("0000");
                parseTrack: {
                    if ("0001".equals(trackResultCode)) {
                        ((ScreenListener) controller.listener).onError(1001);
                    } else if ("0002".equals(trackResultCode)) {
                        Objects.requireNonNull((ScreenListener) controller.listener);
                    } else if ("0003".equals(trackResultCode)) {
                        ((ScreenListener) controller.listener).onError(2005);
                    } else if ("0005".equals(trackResultCode)) {
                        Objects.requireNonNull((ScreenListener) controller.listener);
                    } else {
                        String trackFlag = responseMap4.get("01");
                        if (trackFlag != null && "00".equals(trackFlag)) {
                            String trackCardNumber = responseMap4.get("05");
                            if (trackCardNumber != null) {
                                trackData.put("CARDNUMBER", controller.cardNumber = trackCardNumber.replaceAll("F", ""));
                                String trackExpired = responseMap4.get("06");
                                if (trackExpired != null) {
                                    trackData.put("EXPIRED", trackExpired);
                                    String region_08_Str = responseMap4.get("08");
                                    if (region_08_Str != null && region_08_Str.length() != 0 && !"00".equals(region_08_Str) && !"FF".equals(region_08_Str)) {
                                        String track2 = responseMap4.get("0A");
                                        if (track2 != null && track2.length() > 0) {
                                            trackData.put("TRACK2", track2);
                                            trackData.put("TRACK2LENGTH", String.valueOf(track2.length()));
                                        }
                                        String track3 = responseMap4.get("0B");
                                        if (track3 != null) {
                                            trackData.put("TRACK3", track3);
                                            trackData.put("TRACK3LENGTH", String.valueOf(track3.length()));
                                        }
                                        trackData.put("NEEDPIN", "01");
                                        break parseTrack;
                                    }
                                    ((ScreenListener) controller.listener).onError(2002);
                                } else {
                                    ((ScreenListener) controller.listener).onError(1002);
                                }
                            } else {
                                ((ScreenListener) controller.listener).onError(1002);
                            }
                        } else {
                            ((ScreenListener) controller.listener).onError(1002);
                        }
                    }
                    trackData = null;
                }
                controller.resultMap = trackData;
                if (controller.resultMap != null) {
                    ((ScreenListener) controller.listener).onReturnCardInfo(controller.resultMap);
                }
                return;
            }
            case 1025:
                this.controller.busy = true;
                new Thread(new PbocTransactionTask(this)).start();
                return;
            case 1026: {
                controller.busy = false;
                Map<String, String> responseMap5 = controller.responseMap;
                HashMap<String, String> icCardData = ByteUtils.logAndNewMap("CAFSwipeController", "dealPBOCTransTLV...");
                String icResultCode = responseMap5.get("0000");
                parseIcCard: {
                    if ("0001".equals(icResultCode)) {
                        ((ScreenListener) controller.listener).onError(1001);
                        icCardData = null;
                    } else if ("0002".equals(icResultCode)) {
                        Objects.requireNonNull((ScreenListener) controller.listener);
                        icCardData = null;
                    } else if ("0003".equals(icResultCode)) {
                        ((ScreenListener) controller.listener).onError(2006);
                        icCardData = null;
                    } else {
                        String track2Data = responseMap5.get("57");
                        if (track2Data != null) {
                            icCardData.put("TRACK2LENGTH", String.valueOf(track2Data.length()));
                            icCardData.put("TRACK2", track2Data);
                            String panStr = responseMap5.get("5A");
                            if (panStr != null) {
                                if ("".equals(controller.cardNumber = panStr.replaceAll("F", ""))) {
                                    ((ScreenListener) controller.listener).onError(1002);
                                    icCardData = null;
                                    break parseIcCard;
                                }
                                icCardData.put("CARDNUMBER", controller.cardNumber);
                            }
                            String cardSequence = responseMap5.get("5F34");
                            if (cardSequence != null && !"".equals(cardSequence)) {
                                icCardData.put("CRDSQN", cardSequence);
                            } else {
                                icCardData.put("CRDSQN", "00");
                            }
                            String expiry = responseMap5.get("5F24");
                            if (expiry != null && !"".equals(expiry)) {
                                icCardData.put("EXPIRED", expiry);
                            } else {
                                icCardData.put("EXPIRED", "00");
                            }
                            String region_DF75 = responseMap5.get("DF75");
                            if (region_DF75 != null) {
                                if ("09".equals(region_DF75)) {
                                    String region55 = responseMap5.get("55");
                                    Log.d("CAFSwipeController", "region_55_Str::" + region55);
                                    icCardData.put("ICDATA", region55);
                                    icCardData.put("NEEDPIN", "01");
                                } else if (!"03".equals(region_DF75)) {
                                    if ("02".equals(region_DF75)) {
                                        ((ScreenListener) controller.listener).onError(1004);
                                    } else if ("05".equals(region_DF75)) {
                                        ((ScreenListener) controller.listener).onError(1005);
                                    } else {
                                        ((ScreenListener) controller.listener).onError(1006);
                                    }
                                    icCardData = null;
                                } else {
                                    String region55 = responseMap5.get("55");
                                    Log.d("CAFSwipeController", "region_55_Str::" + region55);
                                    icCardData.put("ICDATA", new String(ByteUtils.trimPadding(ByteUtils.hexToBytes(region55))));
                                    icCardData.put("NEEDPIN", "00");
                                }
                            }
                        } else {
                            ((ScreenListener) controller.listener).onError(2002);
                            icCardData = null;
                        }
                    }
                }
                controller.resultMap = icCardData;
                Map<String, String> icResult = this.controller.resultMap;
                if (icResult != null) {
                    icResult.put("ICCARDFLAG", "01");
                    ((ScreenListener) this.controller.listener).onReturnCardInfo(icResult);
                }
                return;
            }
            case 1028:
                controller.busy = false;
                Map<String, String> responseMap6 = controller.responseMap;
                Log.d("CAFSwipeController", "dealPBOCTransTwoTLV...");
                String resultCode6 = responseMap6.get("0000");
                if ("0001".equals(resultCode6)) {
                    ((ScreenListener) controller.listener).onError(1001);
                    return;
                } else if ("0002".equals(resultCode6)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else if ("0003".equals(resultCode6)) {
                    ((ScreenListener) controller.listener).onError(2006);
                    return;
                } else {
                    if (responseMap6.containsKey("DF75")) {
                        String region_DF75_Str = responseMap6.get("DF75");
                        if (region_DF75_Str != null) {
                            if (region_DF75_Str.equals("01")) {
                                Objects.requireNonNull((ScreenListener) controller.listener);
                                return;
                            } else if (region_DF75_Str.equals("02")) {
                                Objects.requireNonNull((ScreenListener) controller.listener);
                                return;
                            } else if (region_DF75_Str.equals("04")) {
                                Objects.requireNonNull((ScreenListener) controller.listener);
                                return;
                            } else if (region_DF75_Str.equals("05")) {
                                ((ScreenListener) controller.listener).onError(1005);
                                return;
                            } else {
                                ((ScreenListener) controller.listener).onError(1006);
                                return;
                            }
                        }
                        return;
                    }
                    ((ScreenListener) controller.listener).onError(2008);
                    return;
                }
            case 1002:
                controller.busy = false;
                ScreenListener failedListener = (ScreenListener) controller.listener;
                Objects.requireNonNull(failedListener);
                Log.d("MicroAtmSdk", "onDeviceConnectedFailed....");
                Handler failHandler = failedListener.screen.handler;
                if (failHandler != null) {
                    failHandler.sendEmptyMessage(1002);
                    return;
                }
                return;
            case 1068:
                controller.busy = false;
                Map<String, String> responseMap7 = controller.responseMap;
                Log.d("CAFSwipeController", "dealMoneyBlock...");
                String resultCode7 = responseMap7.get("0000");
                if ("0001".equals(resultCode7)) {
                    ((ScreenListener) controller.listener).onError(1001);
                    return;
                } else if ("0002".equals(resultCode7)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else if ("0006".equals(resultCode7)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else {
                    String str_Key = responseMap7.get("01");
                    if (str_Key == null) {
                        ((ScreenListener) controller.listener).onError(1001);
                        return;
                    } else {
                        Objects.requireNonNull((ScreenListener) controller.listener);
                        return;
                    }
                }
            case 1032:
                controller.busy = false;
                Map<String, String> responseMap10 = controller.responseMap;
                Log.d("CAFSwipeController", "dealPinBlock...");
                if (responseMap10 == null) {
                    ((ScreenListener) controller.listener).onError(1001);
                    return;
                }
                HashMap<String, String> pinBlockData = new HashMap<>();
                String resultCode10 = responseMap10.get("0000");
                if ("0001".equals(resultCode10)) {
                    ((ScreenListener) controller.listener).onError(1001);
                    return;
                } else if ("0002".equals(resultCode10)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else if ("0006".equals(resultCode10)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else if ("0007".equals(resultCode10)) {
                    Objects.requireNonNull((ScreenListener) controller.listener);
                    return;
                } else {
                    String pinBlock = responseMap10.get("01");
                    if (pinBlock == null) {
                        ((ScreenListener) controller.listener).onError(1001);
                        return;
                    } else {
                        pinBlockData.put("PINBLOCK", pinBlock);
                        Objects.requireNonNull((ScreenListener) controller.listener);
                        return;
                    }
                }
            default:
                return;
        }
    }
}
