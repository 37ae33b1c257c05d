/*
 * Requests a SafetyNet attestation for a caller-supplied nonce and API key and reports the outcome
 * asynchronously through one listener: the JWS result string on success, or a status code and
 * message on failure.
 */
package jp.valrotra.quaunity.base;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class SafetyNetClient {

    public interface IResultListener {
        void onSuccess(String jwsResult);

        void onFailure(int statusCode, String message);
    }

    /**
     * Returns before the result is known; the listener is called later from the attestation task's
     * success or failure callback.
     */
    public static void getResult(Context context, byte[] nonce, String key, final IResultListener listener) {

        SafetyNet.getClient(context).attest(nonce, key)
                .addOnSuccessListener(new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.AttestationResponse attestationResponse) {
                        listener.onSuccess(attestationResponse.getJwsResult());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            listener.onFailure(apiException.getStatusCode(), apiException.getMessage());
                        } else {
                            // Errors that are not ApiException carry no status code, so 0 is
                            // passed, and the message may be null.
                            listener.onFailure(0, e.getMessage());
                        }
                    }
                });
    }
}
