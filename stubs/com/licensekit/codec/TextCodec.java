// Stand-in for the licensekit library's TextCodec: Base64 text encoding of a stored licence record.
package com.licensekit.codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class TextCodec {
    private TextCodec() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
