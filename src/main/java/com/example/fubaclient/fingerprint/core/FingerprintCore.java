/*
 * Wraps FingerprintManager to check for hardware and enrolled fingerprints and to run one
 * authentication at a time, passing results to an IFingerprintResultListener. startAuthenticate
 * cancels any running attempt, makes a new CancellationSignal and registers a per-attempt wrapper
 * from callbackFor. The wrapper forwards to the shared callback only while its signal is still the
 * current one, so late callbacks from a cancelled attempt are dropped. Success and error clear the
 * signal and end the attempt, while failure and help leave it running. Below Android 6.0 the
 * manager stays null and every check returns false.
 */
package com.example.fubaclient.fingerprint.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.example.fubaclient.fingerprint.log.FPLog;

/**
 * 指纹验证, 用系统的 FingerprintManager(Android 6.0 起)。结果经 IFingerprintResultListener 回到主线程。
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintCore {

    public interface IFingerprintResultListener {
        /** 指纹匹配 */
        void onAuthenticateSuccess();

        /** 指纹不匹配(helpId 为 0), 或系统给出提示(helpId 为提示码), 验证继续 */
        void onAuthenticateFailed(int helpId);

        /** 验证出错并结束, errMsgId 如 7(失败次数太多, 暂时锁定) */
        void onAuthenticateError(int errMsgId);

        /** 是否开始了验证 */
        void onStartAuthenticateResult(boolean isSuccess);
    }

    /**
     * Null below API level M, which isSupport and isHasEnrolledFingerprints turn into false.
     */
    private FingerprintManager manager;
    private IFingerprintResultListener listener;
    /**
     * The signal of the attempt in progress, or null when none is running; callbackFor compares
     * against it.
     */
    private CancellationSignal cancellationSignal;

    private final FingerprintManager.AuthenticationCallback callback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            FPLog.log("onAuthenticationSucceeded");
            // Cleared so a later cancelAuthenticate does not try to cancel an attempt that has
            // already finished.
            cancellationSignal = null;
            if (listener != null) {
                listener.onAuthenticateSuccess();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            FPLog.log("onAuthenticationFailed");
            if (listener != null) {
                // 0 marks a plain mismatch, as opposed to a system help code.
                listener.onAuthenticateFailed(0);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            FPLog.log("onAuthenticationHelp " + helpMsgId + " " + helpString);
            if (listener != null) {
                // The help code is passed on as helpId; the attempt keeps running.
                listener.onAuthenticateFailed(helpMsgId);
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            FPLog.log("onAuthenticationError " + errMsgId + " " + errString);
            // The error ends the attempt, so its signal is cleared too.
            cancellationSignal = null;
            if (listener != null) {
                listener.onAuthenticateError(errMsgId);
            }
        }
    };

    public FingerprintCore(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    /**
     * Sets the listener that receives every result; null silences them.
     */
    public void setFingerprintManager(IFingerprintResultListener listener) {
        this.listener = listener;
    }

    /**
     * 设备有指纹硬件
     */
    public boolean isSupport() {
        try {
            // FingerprintManager calls throw SecurityException when the fingerprint permission is
            // missing, which is treated as no support.
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            FPLog.log("isSupport: " + e.getMessage());
            return false;
        }
    }

    /**
     * 已录入指纹
     */
    public boolean isHasEnrolledFingerprints() {
        try {
            return manager != null && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            FPLog.log("isHasEnrolledFingerprints: " + e.getMessage());
            return false;
        }
    }

    /**
     * 开始验证(先取消还在进行的验证)
     */
    public void startAuthenticate() {
        // Clearing the old signal first makes its wrapper ignore the cancel error the system sends
        // for that attempt.
        cancelAuthenticate();
        boolean started = false;
        if (isSupport()) {
            try {
                cancellationSignal = new CancellationSignal();
                // No crypto object and flags 0; with a null handler the callbacks run on the main
                // looper.
                manager.authenticate(null, cancellationSignal, 0, callbackFor(cancellationSignal), null);
                started = true;
            } catch (SecurityException e) {
                FPLog.log("startAuthenticate: " + e.getMessage());
                // A failed start leaves no current attempt.
                cancellationSignal = null;
            }
        }
        if (listener != null) {
            // Told either way: false when there is no hardware or the start threw.
            listener.onStartAuthenticateResult(started);
        }
    }

    private FingerprintManager.AuthenticationCallback callbackFor(final CancellationSignal signal) {
        return new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Compares by identity, so only the attempt started last reaches the listener.
                if (signal == cancellationSignal) {
                    callback.onAuthenticationSucceeded(result);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (signal == cancellationSignal) {
                    callback.onAuthenticationFailed();
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                if (signal == cancellationSignal) {
                    callback.onAuthenticationHelp(helpMsgId, helpString);
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (signal == cancellationSignal) {
                    callback.onAuthenticationError(errMsgId, errString);
                }
            }
        };
    }

    private void cancelAuthenticate() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Cancels any running attempt and drops the listener so nothing is delivered after the screen
     * is gone.
     */
    public void onDestroy() {
        cancelAuthenticate();
        listener = null;
    }
}
