// Stand-in for the licensekit library's TextCipher: each char is XORed with the key's chars and written as four hex digits.
package com.licensekit.codec;

public final class TextCipher {
    private TextCipher() {
    }

    public static void encrypt(String text, String key, StringBuilder out) {
        for (int n = 0; n < text.length(); n++) {
            out.append(String.format("%04x", text.charAt(n) ^ key.charAt(n % key.length())));
        }
    }

    /** Throws on text that encrypt did not write. */
    public static String decrypt(String data, String key) {
        StringBuilder text = new StringBuilder();
        for (int n = 0; n * 4 < data.length(); n++) {
            text.append((char) (Integer.parseInt(data.substring(n * 4, n * 4 + 4), 16) ^ key.charAt(n % key.length())));
        }
        return text.toString();
    }
}
