// Stand-in for the Unisound oral evaluation SDK ("sep15", a vendor jar on no public registry).
package com.unisound.edu.oraleval.sdk.sep15;

public interface IOralEvalSDK {
    enum EndReason { UserAction, VoiceEnd, NoVoice, Error }

    enum OfflineSDKError { NoError, NotReady }

    interface ICallback {
        void onStart(IOralEvalSDK sdk, int audioDataLength);

        void onStop(IOralEvalSDK sdk, String resultJson, boolean isFinal, String resultUrl, EndReason endReason);

        void onError(IOralEvalSDK sdk, SDKError error, OfflineSDKError offlineError);

        void onVolume(IOralEvalSDK sdk, int volume);

        void onStartOralEval();

        void onAsyncResult(IOralEvalSDK sdk, String result);

        void onAudioData(IOralEvalSDK sdk, byte[] data, int offset, int length);

        void onOpusData(IOralEvalSDK sdk, byte[] data, int offset, int length);

        void onCancel();
    }

    void stop();

    void cancel();
}
