package com.dk.usbNfc.Card;

import com.dk.usbNfc.Exception.CardNoResponseException;
import com.dk.usbNfc.Tool.StringTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the DK USB NFC reader SDK (a device's SDK, not served): a card that a run places
 * on the reader, with its type code, its UID and the answers it gives to APDUs.
 */
public class Card {
    public final int type;
    private final byte[] uid;
    public final Map<String, String> answers = new HashMap<>();

    protected Card(int type, byte[] uid) {
        this.type = type;
        this.uid = uid;
    }

    public byte[] getUid() {
        return uid;
    }

    public String uidToString() {
        return StringTool.byteHexToSting(uid);
    }

    /** Answers with what the placer gave for this APDU, or 6D00 (instruction not supported). */
    public byte[] transceive(byte[] apdu) throws CardNoResponseException {
        String answer = answers.getOrDefault(StringTool.byteHexToSting(apdu), "6D00");
        byte[] bytes = new byte[answer.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(answer.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
