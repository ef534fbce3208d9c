/*
 * Derives a device identifier from the Wi-Fi MAC address. getMacAddress first tries a static
 * in-memory copy, then a private file holding the address encrypted with AES128. Only if neither
 * holds a valid address does it query WifiManager, switching Wi-Fi on for a while if needed and
 * waiting longer on each retry. A valid address from the device is written back to the file. Each
 * result is checked against the MAC pattern and uppercased on request. getUdid and
 * getEncryptMacAddress hash the address with SHA-1, folded to 20 hex characters. The class also
 * reports the network type and the line-1 phone number.
 */
package com.pridalio.android.analytics.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class DeviceInfoUtil {

    /**
     * Used as the key both when writing the device file and when reading it back, so both sides
     * must use the same value for a stored address to be recovered.
     */
    private static final String ENCRYPTION_SEED = "YOUR_ENCRYPTION_SEED";

    /**
     * Matches six two-hex-digit groups with any single non-hex character between them, so
     * "aa:bb:cc:dd:ee:ff" and "AA-BB-CC-DD-EE-FF" match, but "aabbccddeeff" does not.
     */
    private static final String MAC_ADDRESS_REG_EXPRESSION = "[0-9a-fA-F]{2}(?:[^0-9a-fA-F][0-9a-fA-F]{2}){5}";
    private static final int RETRY_INIT_MILLI_SEC = 100;
    private static final String DEVICE_INFO_FILE = "device_info.ta";
    private static final String TAG = "DeviceInfoUtil";

    /**
     * Process-wide copy of the address exactly as the device returned it, before any case change,
     * so either case can be produced from it later; only getMacAddress sets it.
     */
    private static String mMacAddress = null;

    /**
     * getMacAddress rethrows SecurityException, which is caught here, so a missing permission
     * gives a null id instead of an exception. A null or empty address also gives null.
     */
    public static String getUdid(Context context, boolean isUpperCase) {
        String udid = null;
        // the phone number part of the id is left empty
        String phoneNumber = "";
        String macAddress = null;
        try {
            macAddress = getMacAddress(context, isUpperCase);
        } catch (SecurityException e) {
            Tracer.error(TAG, e.toString());
        } catch (Exception e) {
            Tracer.error(TAG, "Fail to get Device ID. : " + e.toString());
        }
        Tracer.debug(TAG, "Mac Address : " + macAddress);

        if (!TextUtils.isEmpty(macAddress) && phoneNumber != null) {
            String stringForEncryption = macAddress + phoneNumber;
            udid = encryptByteArrayTo20Chars(stringForEncryption.getBytes());
            Tracer.debug(TAG, "Encrypted String : " + udid);
        }
        return udid;
    }

    public static String getEncryptMacAddress(Context context, boolean isUpperCase) {
        // A null address from the lookup yields null.
        String macAddress = getMacAddress(context, isUpperCase);
        if (macAddress == null) {
            return null;
        }
        return encryptByteArrayTo20Chars(macAddress.getBytes());
    }

    public static String getMacAddress(Context context) {
        return getMacAddress(context, false);
    }

    /**
     * The cached or stored value is validated first; a malformed stored value becomes null, which
     * sends the lookup on to the device.
     */
    public static String getMacAddress(Context context, boolean isUpperCase) {
        String macAddress = null;

        try {
            if (!StringUtil.isEmpty(mMacAddress)) {
                macAddress = mMacAddress;
            } else if (existFile(context)) {
                Tracer.debug(TAG, "Device info file exists.");
                macAddress = getStringFromFile(context);
            }

            macAddress = changeMacAddressByServiceDomainRule(macAddress, isUpperCase);

            if (macAddress == null) {
                Tracer.debug(TAG, "Correct device info does not exists.");
                macAddress = getMacAddressFromDevice(context);
                // The raw device value is cached even if it is null or malformed. A malformed
                // cached value is rejected again on the next call, and the device is queried
                // again.
                mMacAddress = macAddress;
                macAddress = changeMacAddressByServiceDomainRule(macAddress, isUpperCase);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            Tracer.error(TAG, e.toString());
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * Returns a valid address unchanged, or uppercased when requested, and returns null for
     * malformed input. Lowercase is never forced, so mixed case stays as it is when isUpperCase is
     * false.
     */
    private static String changeMacAddressByServiceDomainRule(String macAddress, boolean isUpperCase) {
        if (macAddress != null) {
            Tracer.debug(TAG, "get String = " + macAddress);
            if (macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)) {
                if (isUpperCase) {
                    macAddress = macAddress.toUpperCase();
                }
                Tracer.debug(TAG, "RESULT MACADDRESS : " + macAddress + " toUpperCase : " + isUpperCase);
            } else {
                Tracer.error(TAG, "MacAddress Format Error.");
                macAddress = null;
            }
        }
        return macAddress;
    }

    /**
     * Runs the device lookup on a new thread only to fill the file. The result is discarded and
     * the static copy is not set, so a later getMacAddress finds the address in the file.
     */
    public static void loadMacAddressFromDevice(final Context context) {
        Thread loadDeviceMacAddTh = new Thread() {
            public void run() {
                getMacAddressFromDevice(context);
            }
        };
        loadDeviceMacAddTh.start();
    }

    /**
     * A null active network throws NullPointerException here, which is caught and leaves
     * "unknown". Every mobile network is reported as "3g", and other types are reported by their
     * type name.
     */
    public static String getNetworkType(Context context) {
        String result = "unknown";
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connManager.getActiveNetworkInfo();
            if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = "3g";
            } else if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                result = "wifi";
            } else {
                result = network.getTypeName().toString();
            }
        } catch (Exception e) {
            Tracer.error(TAG, "getNetworkType Error " + e.toString());
        }
        return result;
    }

    private static boolean isRunningOnEmulator() {
        String fingerprint = fingerprinting();

        // True only when the fingerprint contains "generic" and also "sdk" or "x86"; for example,
        // "generic_x86/sdk" is true but "generic/phone" is false.
        return fingerprint.contains("generic") && (fingerprint.contains("sdk") || fingerprint.contains("x86"));
    }

    private static String fingerprinting() {
        String fingerprint = Build.FINGERPRINT;
        // When Build.FINGERPRINT is empty, DEVICE:MODEL:PRODUCT is used instead.
        if (TextUtils.isEmpty(fingerprint)) {
            fingerprint = buildFingerprint();
        }

        return fingerprint;
    }

    private static String buildFingerprint() {
        StringBuilder fingerprint = new StringBuilder();
        fingerprint.append(Build.DEVICE).append(":");
        fingerprint.append(Build.MODEL).append(":");
        fingerprint.append(Build.PRODUCT);
        return fingerprint.toString();
    }

    private static String generateMacAddress() {
        // The first three octets are fixed at ff and the last three are random, for example
        // "ff:ff:ff:3a:07:c1".
        return generateMacAddress("ff:ff:ff:00:00:00", "ff:ff:ff:ff:ff:ff");
    }

    private static String generateMacAddress(String from, String to) {
        String[] macFrom = from.split(":");
        String[] macTo = to.split(":");

        StringBuilder mac = new StringBuilder();
        Random rand = new Random();
        // Each of the six octets is drawn uniformly between the matching octets of from and to,
        // inclusive. Both strings need six colon-separated hex parts, and each from octet must not
        // exceed its to octet or nextInt throws.
        for (int i = 0; i < 6; i++) {
            int fromValue = Integer.valueOf(macFrom[i], 16);
            int toValue = Integer.valueOf(macTo[i], 16);
            mac.append(String.format("%02x", fromValue + rand.nextInt(toValue - fromValue + 1)));
            if (i != 5) {
                mac.append(":");
            }
        }

        return mac.toString();
    }

    static String getMacAddressFromDevice(Context context) {
        boolean isWifiOnState = false;
        String macAddress = null;
        int retry = 1;

        try {
            // retry with doubling delay: 1, 2, 4, ... 32 times the initial wait
            while (retry <= 32) {
                macAddress = getMacAddrByWifiManager(context);

                if (macAddress != null && macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)) {
                    saveMacAddressToFile(context, macAddress);
                    // Wi-Fi is switched back off only if this method turned it on.
                    if (isWifiOnState) {
                        setWifiMode(context, false);
                        // Clearing the flag keeps the finally block from switching Wi-Fi off a
                        // second time.
                        isWifiOnState = false;
                    }
                    break;
                } else {
                    try {
                        // Wi-Fi is switched on only in the first round. If it was already on and
                        // still no valid address came back, the lookup gives up at once without
                        // waiting.
                        if ((retry == 1) && (!isWifiOn(context))) {
                            setWifiMode(context, true);
                            isWifiOnState = true;
                        } else if ((retry == 1) && (isWifiOn(context))) {
                            Tracer.error(TAG, "Fail to get MAC Address cause of unknown error.");
                            break;
                        }
                        Thread.sleep(retry * 100);
                        retry = retry * 2;
                    } catch (InterruptedException e) {
                        Tracer.error(TAG, "Fail to retry to get MAC Address.");
                        break;
                    } catch (Exception e) {
                        Tracer.error(TAG, "Fail to set enable wifi.");
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            Tracer.error(TAG, "Fail to get MAC Address.");
        } finally {
            // Covers the exits the success path does not: retries used up, interruption, or an
            // exception. In each of these, Wi-Fi that this method switched on is turned off again.
            if (isWifiOnState) {
                try {
                    setWifiMode(context, false);
                } catch (Exception e) {
                    Tracer.error(TAG, "Fail to set disable wifi.");
                }
            }
        }

        return macAddress;
    }

    /**
     * SHA-1 gives 20 bytes. Byte i is XORed with byte i+10 for i from 0 to 9, and each result is
     * written as two lowercase hex digits, so the output is always 20 characters. For example,
     * 0x3c and 0xa5 give 0x99, which is written "99".
     */
    public static String encryptByteArrayTo20Chars(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buffer = md.digest(input);
            StringBuilder sb = new StringBuilder();
            int character1 = 0;
            int character2 = 0;
            for (int i = 0; i < 10; i++) {
                character1 = buffer[i];
                character2 = buffer[i + 10];
                // Adding 256 maps a signed byte from -128..-1 to 128..255, so the shift and mask
                // work on a value from 0 to 255.
                if (character1 < 0) {
                    character1 += 256;
                }
                if (character2 < 0) {
                    character2 += 256;
                }
                sb.append(Integer.toHexString((character1 ^ character2) >> 4));
                // The two nibbles are written separately so that a leading zero is kept; 0x05
                // becomes "05", not "5".
                sb.append(Integer.toHexString((character1 ^ character2) & 0xF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new InternalError("SHA-1 not supported");
        }
    }

    static boolean existFile(Context context) {
        boolean isExist = false;
        // Resolves the name inside the app's private files directory.
        File file = context.getFileStreamPath(DEVICE_INFO_FILE);
        try {
            if (file.exists()) {
                isExist = true;
            }
        } catch (Exception e) {
            Tracer.error(TAG, "Fail to check existFile.");
        }
        return isExist;
    }

    static String getStringFromFile(Context context) {
        String macAddress = null;
        FileInputStream is = null;
        BufferedReader reader = null;
        try {
            try {
                is = context.openFileInput(DEVICE_INFO_FILE);
                reader = new BufferedReader(new InputStreamReader(is));
                // Only the first line is decrypted; any failure while opening, reading or
                // decrypting yields null.
                macAddress = AES128.decrypt(ENCRYPTION_SEED, reader.readLine());
            } catch (Exception e) {
                Tracer.debug(TAG, "Fail to read file.");
                // This return still runs the finally block, so any stream that was opened is
                // closed.
                return macAddress;
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Tracer.error(TAG, "Fail to close file stream.");
            }
        }

        Tracer.debug(TAG, "Finished file reading.");
        return macAddress;
    }

    static void saveMacAddressToFile(Context context, String macAddress) {
        if (writeToFile(context, macAddress)) {
            Tracer.debug(TAG, "Success to save device info file");
        } else {
            Tracer.error(TAG, "Fail to save device info file");
        }
    }

    private static boolean writeToFile(Context context, String macAddress) {
        boolean result = true;
        File file = context.getFileStreamPath(DEVICE_INFO_FILE);
        try {
            // FileWriter replaces any existing file, so the stored address is overwritten rather
            // than appended to.
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.append(AES128.encrypt(ENCRYPTION_SEED, macAddress));
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            Tracer.error(TAG, "Fail to write file.");
            result = false;
        }

        return result;
    }

    private static void setWifiMode(Context context, boolean enable) throws Exception {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        wifiManager.setWifiEnabled(enable);
        Tracer.debug(TAG, "Enable WifiMode : " + enable);
    }

    private static boolean isWifiOn(Context context) throws Exception {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    private static String getMacAddrByWifiManager(Context context) throws Exception {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddr = null;

        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && info.getMacAddress() != null) {
            macAddr = info.getMacAddress();
        }

        Tracer.debug(TAG, "MAC Address : " + macAddr);

        if (macAddr != null) {
            // Every character that is not a hex digit or a colon becomes a colon, so
            // "aa-bb-cc-dd-ee-ff" becomes "aa:bb:cc:dd:ee:ff". The result may still fail the
            // pattern.
            macAddr = macAddr.replaceAll("[^0-9a-fA-F:]", ":");
        }

        Tracer.debug(TAG, "MAC Address2 : " + macAddr);

        return macAddr;
    }

    /**
     * Returns null when there is no number or when the call throws, for example without the needed
     * permission. getUdid does not call this method and uses an empty string instead.
     */
    public static String getPhoneNumber(Context context) {
        Tracer.debug(TAG, "getPhoneNumber");

        TelephonyManager pthonemgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String myPhoneNumber = null;
        try {
            myPhoneNumber = pthonemgr.getLine1Number();
            Tracer.debug(TAG, "myPhoneNumber=" + myPhoneNumber);
        } catch (Exception e) {
            Tracer.debug(TAG, "" + e);
        }
        return myPhoneNumber;
    }

}
