/*
 * Static helpers for the SDK flow: parsing the apply response from extras, reporting results to
 * the host app by local broadcast, encrypting the typed code and saving the copy file. It also
 * reads app and device identity and has small view utilities. Result reporting depends on
 * WiiAuth's global context, and the copy file goes to external storage.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDCpdlDataResp;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK 工具方法：认证结果回传、认证码加密、应用校验信息、网证副本文件等
 */
public class AuthUtils {

    /**
     * 取出认证申请的响应（键 idAuthAppResp，Gson 串）
     */
    public static IDAuthApplResp getIdAuthApplResp(Bundle bundle) {
        // Gson returns null for a null string, so a missing key gives a null response rather than
        // an exception.
        return new Gson().fromJson(bundle.getString("idAuthAppResp"), IDAuthApplResp.class);
    }

    public static void sendAuthResult(String certToken, int code) {
        sendAuthResult(certToken, code, null);
    }

    /**
     * 以本地广播把认证结果回传给接入应用：10000 成功，10004 网络异常，10005 用户取消，其他为服务端返回码
     */
    public static void sendAuthResult(String certToken, int code, String message) {
        AuthResultContent result = new AuthResultContent();
        result.setCertToken(certToken);
        result.setRetCode(code);
        result.setRetMessage(message);
        // A local broadcast reaches only receivers registered in this process through
        // LocalBroadcastManager on the same action.
        Intent intent = new Intent(WaUtils.getWaReceiverAction());
        intent.putExtra(WaUtils.getKeyResult(), result);
        LocalBroadcastManager.getInstance(WiiAuth.getContext()).sendBroadcast(intent);
    }

    /**
     * 认证码加密：密钥取服务端下发随机数（Base64）的 SHA-256 前 16 字节，AES/CBC/PKCS5Padding，
     * 结果为 Base64(随机 IV 16 字节 + 密文)，服务端以同一随机数解密
     */
    public static String encrypt(String code, String nonce) {
        try {
            // Worked size: a 6-digit code is 6 bytes, which PKCS5 pads to one 16-byte block, so IV
            // plus ciphertext is 32 bytes and the result is 44 Base64 characters. A fresh random
            // IV on each call means the same code encrypted twice gives different strings.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(Base64.decode(nonce, Base64.DEFAULT)), 16);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(code.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(concatBytes(iv, encrypted), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures are rethrown unchecked, so callers need no handler.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isBleSupported() {
        return WiiAuth.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 保存网证副本文件 CTID/&lt;ctidName&gt;.wz，供读卡时读取
     */
    public static void saveCtidFile(IDCpdlDataResp.IdCopyInfoEntity idCopyInfo) {
        // The file name comes from the server's ctidName, and an existing file with that name is
        // overwritten. Write failures are only logged, so the caller carries on as if the file
        // were saved.
        File file = new File(Environment.getExternalStorageDirectory(), "CTID/" + idCopyInfo.getCtidName() + ".wz");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(idCopyInfo.getCtidInfo(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a 16-byte IV and a 16-byte ciphertext give 32 bytes with the IV first; both inputs
     * are left unchanged.
     */
    public static byte[] concatBytes(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用签名证书的 MD5（小写十六进制），无签名时为 null
     */
    public static String getSignatureMd5(Context context) {
        try {
            // Only the first signature is hashed, and any exception also returns null. The %02x
            // format prints a negative byte as two unsigned hex digits, so the 16-byte digest
            // always gives 32 characters.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 采集端信息：设备品牌、型号与系统版本
     */
    public static Map<String, String> buildCollectionInfo() {
        // Builds a new map on each call, so callers may change it without affecting others.
        Map<String, String> info = new HashMap<>();
        info.put("deviceBrand", Build.BRAND);
        info.put("deviceModel", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        return info;
    }

    /**
     * 模拟点击控件中心（按下、抬起）
     */
    public static void simulateClick(View view) {
        // Down and up share one timestamp and the view-local centre point, so the view sees an
        // instant tap. Both events are recycled after dispatch because obtain takes them from a
        // pool.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * 测量控件不受限时的尺寸
     */
    public static ViewSize measureView(View view) {
        // UNSPECIFIED in both directions lets the view report its preferred size; measuring
        // replaces the view's stored measured width and height.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new ViewSize(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Immutable pair holding a measured width and height in pixels.
     */
    public static class ViewSize {
        private final int width;
        private final int height;

        ViewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
