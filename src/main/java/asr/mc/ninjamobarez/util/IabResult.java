/*
 * Pairs a billing response code with a message; only code 0 counts as success, and toString gives
 * e.g. "Billing setup (response 3)".
 */
package asr.mc.ninjamobarez.util;

public class IabResult {
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}
