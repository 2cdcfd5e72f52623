/*
 * Holds one verified purchase's token, which may be null.
 */
package asr.mc.ninjamobarez.util;

public class Purchase {
    private final String token;

    Purchase(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
