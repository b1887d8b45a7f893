// Stand-in for the Unisound oral evaluation SDK ("sep15", a vendor jar on no public registry).
// It cannot hear speech: the score it returns is derived from what it is given, the text to read
// and how long the session ran against the time the text needs (about 300 ms a character), made
// milder by the configured score adjustment. The result has the SDK's JSON shape: "score",
// "pronunciation", "fluency", "integrity" and one entry a sentence under "lines".
package com.unisound.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.unisound.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import java.util.ArrayList;
import java.util.List;

public class OralEvalSDKFactory {
    static final long MS_PER_CHAR = 300;

    public static class StartConfig {
        private final String text;
        private int socketTimeout;
        private boolean vadEnable;
        private int vadAfterMs;
        private int vadBeforeMs;
        private OralEvalEnum oralEvalMode = OralEvalEnum.OnlineCH;
        private boolean useOffline;
        private boolean bufferLog;
        private boolean mp3Audio;
        private String serviceType;
        private float scoreAdjuest = 1f;

        public StartConfig(String text) {
            this.text = text == null ? "" : text;
        }

        public String getText() { return text; }
        public int getSocket_timeout() { return socketTimeout; }
        public void setSocket_timeout(int ms) { socketTimeout = ms; }
        public boolean isVadEnable() { return vadEnable; }
        public void setVadEnable(boolean enable) { vadEnable = enable; }
        public int getVadAfterMs() { return vadAfterMs; }
        public void setVadAfterMs(int ms) { vadAfterMs = ms; }
        public int getVadBeforeMs() { return vadBeforeMs; }
        public void setVadBeforeMs(int ms) { vadBeforeMs = ms; }
        public OralEvalEnum getOralEvalMode() { return oralEvalMode; }
        public void setOralEvalMode(OralEvalEnum mode) { oralEvalMode = mode; }
        public void set_useOfflineWhenFailedToConnectToServer(boolean use) { useOffline = use; }
        public boolean isBufferLog() { return bufferLog; }
        public void setBufferLog(boolean log) { bufferLog = log; }
        public boolean isMp3Audio() { return mp3Audio; }
        public void setMp3Audio(boolean mp3) { mp3Audio = mp3; }
        public String getServiceType() { return serviceType; }
        public void setServiceType(String type) { serviceType = type; }
        public float getScoreAdjuest() { return scoreAdjuest; }
        public void setScoreAdjuest(float adjust) { scoreAdjuest = adjust; }
    }

    /**
     * Unlike the SDK, which records from the microphone and reports onVolume and onAudioData while
     * it runs, this start captures nothing and calls neither; it posts only onStart, with an audio
     * length of 0, and then onStartOralEval on the main thread.
     */
    public static IOralEvalSDK start(Context context, StartConfig config, IOralEvalSDK.ICallback callback) {
        Session session = new Session(config, callback);
        session.handler.post(() -> {
            callback.onStart(session, 0);
            callback.onStartOralEval();
        });
        return session;
    }

    public static void cleanupOfflineSDK(Context context) {
    }

    static final class Session implements IOralEvalSDK {
        final Handler handler = new Handler(Looper.getMainLooper());
        final StartConfig config;
        final ICallback callback;
        final long startedAt = SystemClock.elapsedRealtime();
        boolean ended;

        Session(StartConfig config, ICallback callback) {
            this.config = config;
            this.callback = callback;
        }

        @Override
        public synchronized void stop() {
            if (ended) return;
            ended = true;
            long used = SystemClock.elapsedRealtime() - startedAt;
            String result = evaluate(config, used).toString();
            // This stub never ends a session by voice detection, even with setVadEnable(true), so
            // the end reason is always UserAction and never VoiceEnd or NoVoice. The result URL is
            // always null, and onError is never called.
            handler.post(() -> callback.onStop(this, result, true, null, EndReason.UserAction));
        }

        @Override
        public synchronized void cancel() {
            if (ended) return;
            ended = true;
            handler.post(callback::onCancel);
        }
    }

    static int spoken(String s) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetterOrDigit(s.charAt(i))) n++;
        }
        return n;
    }

    static double mild(double value, float adjust) {
        return adjust > 1f ? 100 - (100 - value) / adjust : value;
    }

    static JsonObject evaluate(StartConfig config, long usedMs) {
        List<String> sentences = new ArrayList<>();
        for (String part : config.getText().split("(?<=[。！？!?；;\\n])")) {
            if (spoken(part) > 0) sentences.add(part.trim());
        }
        int total = 0;
        for (String s : sentences) total += spoken(s);
        long needed = Math.max(1, total * MS_PER_CHAR);
        // 1 when the session took as long as the text needs, less when it was shorter or longer
        double pace = total == 0 ? 0 : Math.min(usedMs, needed) / (double) Math.max(usedMs, needed);
        double integrity = total == 0 ? 0 : Math.min(1.0, usedMs / (double) needed) * 100;
        JsonArray lines = new JsonArray();
        long begin = 0;
        double pronSum = 0;
        double fluencySum = 0;
        for (String s : sentences) {
            long share = usedMs * spoken(s) / Math.max(1, total);
            double fluency = mild(pace * 100, config.getScoreAdjuest());
            double pron = mild(Math.sqrt(pace) * 100, config.getScoreAdjuest());
            JsonObject line = new JsonObject();
            line.addProperty("sample", s);
            line.addProperty("begin", begin);
            line.addProperty("end", begin + share);
            line.addProperty("pronunciation", round(pron));
            line.addProperty("fluency", round(fluency));
            line.addProperty("score", round(0.6 * pron + 0.4 * fluency));
            lines.add(line);
            begin += share;
            pronSum += pron;
            fluencySum += fluency;
        }
        int n = Math.max(1, sentences.size());
        JsonObject result = new JsonObject();
        result.addProperty("version", "stand-in");
        result.addProperty("pronunciation", round(pronSum / n));
        result.addProperty("fluency", round(fluencySum / n));
        result.addProperty("integrity", round(integrity));
        result.addProperty("score", round((0.6 * pronSum / n + 0.4 * fluencySum / n) * integrity / 100));
        result.add("lines", lines);
        return result;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
