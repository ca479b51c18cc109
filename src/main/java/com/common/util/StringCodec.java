/*
 * Reversibly scrambles text with a seed: encodeInto writes each character as a decimal number
 * raised by one of two seed-derived offsets, separates the numbers with random letters A to C and
 * scatters random filler letters D to F, so output differs on every call. decode removes the
 * filler, splits on separators and subtracts the offsets, returning "" for empty input and the
 * input unchanged when the seed is empty.
 */
package com.common.util;

import java.util.Random;

public final class StringCodec {
  public final static void encodeInto(String srcString, String seed, StringBuilder dest) {
    Random random = new Random();
    int s = 0;
    int m = 0;

    for (int i = 0; i < seed.length(); ++i) {
      s += seed.charAt(i);
    }

    // Both offsets come from the seed's character sum: for seed "ab" the sum is 195, so m = 37 +
    // 10 = 47 and s = 13 + 0 = 13, and "Hi" encodes as 72+47 = 119 and 105+13 = 118 with a
    // separator between.
    m = 37 + s % 37;
    s = 13 + s % 13;
    
    for (int i = 0, srcLen = srcString.length(); i < srcLen;) {
      if (i > 0) {
        dest.append((char) ('A' + random.nextInt(3)));
      }
      
      {
        // Even positions use m and odd positions use s, matching the token parity decodeInto uses.
        int seedValue = (i % 2 == 1 ? s : m);
        StringBuilder tempBuilder = new StringBuilder();
        tempBuilder.append(seedValue + srcString.charAt(i));
        String temp = tempBuilder.toString();
        
        dest.append(temp);
      }
      
      ++i;
    }
    
    int fillCount = dest.length();
    // Filler is a third of the current length plus a random amount below half of it, raised by one
    // when needed so the final length is even.
    int fillTo = fillCount / 3 + random.nextInt(fillCount / 2);
    
    if ((dest.length() + fillTo) % 2 != 0) {
      ++fillTo;
    }
    
    for (int i = 0; i < fillTo; ++i) {
      dest.insert(random.nextInt(dest.length()), (char) ('D' + random.nextInt(3)));
    }
  }

  private static void decodeInto(String srcString, String seed, StringBuilder dest) {
    int s = 0;
    int m = 0;

    for (int i = 0; i < seed.length(); ++i) {
      s += seed.charAt(i);
    }

    m = 37 + s % 37;
    s = 13 + s % 13;

    String temp = srcString;

    // Remove D, E, F
    for (int i = 35; i <= 37; ++i) {
      temp = temp.replaceAll(("" + (char) (i + 33)), "");
    }
    
    // Replace B, C with A
    for (int i = 33; i <= 34; ++i) {
      temp = temp.replaceAll(("" + (char) (i + 33)), "A");
    }

    String[] tokens = temp.split("A");

    for (int i = 0; i < tokens.length; ++i) {
      String tok = tokens[i];
      
      try {
        int value = Integer.parseInt(tok);
        
        // Non-numeric tokens are skipped and results of zero or less are dropped.
        value = value - (i % 2 == 1 ? s : m);
        
        if (value > 0) {
          char ch = (char) value;
          dest.append(ch);
        }
      } catch (Exception tokenEx) {
        // Ignore. 
      }
    }
  }



  public final static String decode(String src, String seed) {
    String result = src;

    if (StringUtils.isEmpty(src)) {
      result = "";
    } else if (!StringUtils.isEmpty(seed)) {
      StringBuilder dest = new StringBuilder();
      decodeInto(src, seed, dest);
      result = dest.toString();
    }

    return result;
  }
}
