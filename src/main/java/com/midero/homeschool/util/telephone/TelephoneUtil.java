/*
 * Reads device facts from Build, Runtime, Environment, the package manager and TelephonyManager,
 * and starts phone, SMS and browser screens through intents. Each lookup that can fail turns
 * failure into a default value: 1 or "" for the version, and "" for IMEI or IMSI. Every intent is
 * started with FLAG_ACTIVITY_NEW_TASK, so any Context can launch it. The host form of callPhone
 * either calls, opens the dialler, or hands a permission request to the host, which must call
 * again once the permission result arrives.
 */
package com.midero.homeschool.util.telephone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/**
 * Device facts (versions, IMEI, CPU) and phone actions (call, SMS, clipboard, browser) for the
 * J5 code.
 */
public class TelephoneUtil {

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getFirmWareVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMachineName() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    @SuppressWarnings("deprecation")
    public static String getCPUABI() {
        // Gives only the primary ABI; the annotation covers the use of the deprecated field.
        return Build.CPU_ABI;
    }

    public static int getDeviceCpuCoreNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static boolean isSdcardExist() {
        // Only the fully mounted state counts, so storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 1 is returned when packageInfo fails and yields null.
        return info == null ? 1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Empty without the phone-state permission. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Any exception, a missing manager or a null id all end as "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** Empty without the phone-state permission. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * Same as copy(context, text), with the arguments in the other order.
     */
    public static void copy(String text, Context context) {
        copy(context, text);
    }

    public static void openUrlByBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an Activity; starting an activity from such a context without
        // this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendSMS(String phone, String body, Context context) {
        // The smsto: URI opens a messaging app addressed to phone, and sms_body fills in the
        // message text without sending it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the dialler with the number. */
    public static void callPhone(String phone, Context context) {
        // ACTION_DIAL needs no permission; the user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Calls the number; with askPermission and no call permission yet, the host (an Activity or a
     * support Fragment) asks for it under reqCode instead and calls again from its result.
     */
    @SuppressLint("MissingPermission")
    public static void callPhone(Object host, String phone, boolean askPermission, int reqCode) {
        // A fragment that is not attached has no activity, and then nothing happens.
        Context context = host instanceof Fragment ? ((Fragment) host).getActivity() : (Context) host;
        if (context == null) {
            return;
        }
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        // Three outcomes: permission granted calls at once; not granted with askPermission asks
        // the host and returns; not granted without askPermission falls back to the dialler.
        if (!granted && askPermission) {
            String[] permissions = {Manifest.permission.CALL_PHONE};
            // A host that is neither a support Fragment nor an Activity gets no request and no
            // call.
            if (host instanceof Fragment) {
                ((Fragment) host).requestPermissions(permissions, reqCode);
            } else if (host instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) host, permissions, reqCode);
            }
            return;
        }
        Intent intent = new Intent(granted ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks only for the basic package fields. Any failure gives null, which the
            // version getters turn into their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
