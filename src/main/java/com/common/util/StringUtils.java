/*
 * Static string helpers built around isEmpty: a lookup-table token and a numeric checksum derived
 * from character sums, a checksum prefix that stripChecksum verifies, greedy word wrapping, value
 * lookup in ';' or '|' delimited parameter text, and a reversible dot-separated character-code
 * form.
 */
package com.common.util;

import java.util.ArrayList;

public final class StringUtils {
  public final static boolean isEmpty(String value) {
    return (value == null || value.length() == 0);
  }

  /**
   * Starts the sum at 13 plus every character code, then for each character adds its code again
   * and appends the lookup entry at sum mod 63; when that sum is divisible by 5 it adds twice the
   * code and appends a second entry, so the token has one or two characters per input character
   * and empty input gives "".
   */
  public final static String makeToken(String data) {
    String token = "";

    String lookup = "ye7uOS6FD1afw0IozpcXZpQOy819u142800891338djagWtGSPOAKXVBQwAe92m";

    long sum = 13;

    final int n = data.length();

    for (int i = 0; i < n;) {
      sum += data.charAt(i);
      ++i;
    }

    for (int i = 0; i < n;) {
      long code = data.charAt(i);
      sum += code;
      token += lookup.charAt((int) (sum % 63));

      if (sum % 5 == 0) {
        sum += code * 2;
        token += lookup.charAt((int) (sum % 63));
      }

      ++i;
    }

    return token;
  }

  /**
   * Only printable ASCII (32 to 126) counts: the sum starts at 13 plus each such code, then each
   * adds code mod 77, code mod 29 or 3 by its remainder mod 3, and the total is reduced mod 99999.
   * For "AB": 13+65+66 = 144, 'A' adds 3 and 'B' adds 66, giving 213; null or empty gives 0.
   */
  public final static int checksum(String data) {
    int result = 0;

    if (!isEmpty(data)) {
      final int n = data.length();
      long sum = 13;
      
      for (int i = 0; i < n;) {
        long code = data.charAt(i);
        
        if (code >= ' ' && code < 127) {
          sum += code;  
        }        
        ++i;
      }

      for (int i = 0; i < n;) {
        long code = data.charAt(i);

        if (code >= ' ' && code < 127) {
          if (code % 3 == 0) {
            sum += (code % 77);
          } else if (code % 3 == 1) {
            sum += (code % 29);
          } else {
            sum += 3;
          }
        }

        ++i;
      }

      result = (int) (sum % 99999);
    }

    return result;
  }

  /**
   * Prefixes the checksum and a dot, e.g. "AB" becomes "213.AB"; null stays null.
   */
  public final static String withChecksum(String data) {
    return (data == null ? null : checksum(data) + "." + data);
  }

  public final static String stripChecksum(String data) {
    // Splits at the first dot, which works because the numeric prefix holds none while the payload
    // may; returns the payload only when the prefix parses and matches, otherwise null.
    String result = null;
    
    try {
      if (!isEmpty(data)) {
        int i = data.indexOf('.');
        
        if (i >= 0) {
          String temp = data.substring(i + 1);
          int actualSum = Integer.parseInt(data.substring(0, i));
          int expectedSum = checksum(temp);
          
          if (actualSum == expectedSum) {
            result = temp;
          } 
        }
      }
    } catch (Exception ex) {
      // Eat it.
    }
    
    return result;
  }
  
  /**
   * Greedy wrap: a word joins the current line while the joined length stays within lineLength,
   * else the line is emitted, so with limit 10 "the quick brown" gives "the quick" and "brown".
   * Longer words stay whole, consecutive whitespace yields empty words that keep extra spaces, and
   * empty input returns null.
   */
  public final static ArrayList<String> wrapLines(String rawText, int lineLength) {
    ArrayList<String> wrappedText = null;
    
    if (!isEmpty(rawText)) {
      String[] splitWords = rawText.split("\\s");
      String currentLine = "";
      wrappedText = new ArrayList<String>();
          
      for (int x = 0; x < splitWords.length; ++x) {
        String currentWord = splitWords[x];
        
        if (currentLine.length() == 0) {
          currentLine += currentWord;
        } else if (currentLine.length() + currentWord.length() + 1 <= lineLength) {
          currentLine += (" " + currentWord);
        } else {
          // We reached the end of the line.
          wrappedText.add(currentLine);
          currentLine = currentWord;
        }
      }
          
      wrappedText.add(currentLine);
    }
    
    return wrappedText;
  }
  
  public final static int parseIntParam(String data, String name) {
    int result = 0;
    
    if (!isEmpty(data) && !isEmpty(name)) {
      // The name matches at its first occurrence, even inside a longer key; the value ends at the
      // next ';' after it, at the next '|' only when no ';' follows, or at the end. E.g. "a=5;b=7"
      // with name "b=" gives 7, and unparsable text gives 0.
      int i = data.indexOf(name);
      
      if (i >= 0) {
        String temp;
        int start = i + name.length();
        int end = data.indexOf(";", start);
        
        if (end < 0) {
          end = data.indexOf("|", start);
        }
        
        if (end >= 0) {
          temp = data.substring(start, end);
        } else {
          temp = data.substring(start);
        }
        
        try {
          result = Integer.parseInt(temp);
        } catch (Exception e) {
          // Ignore
        }
      } 
    }
    
    return result;
  }
  
  public final static String getParam(String data, String name) {
    String result = "";
    
    if (!isEmpty(data) && !isEmpty(name)) {
      // Same lookup as parseIntParam, but returns the raw text, or "" when the name is absent.
      int i = data.indexOf(name);
      
      if (i >= 0) {
        String temp;
        int start = i + name.length();
        int end = data.indexOf(";", start);
        
        if (end < 0) {
          end = data.indexOf("|", start);
        }
        
        if (end >= 0) {
          temp = data.substring(start, end);
        } else {
          temp = data.substring(start);
        }
        
        if (temp != null) {
          result = temp;
        }
      } else {
        // Not found
      }
    }
    
    return result;
  }
  
  /**
   * ASCII letters and digits are kept and every other character becomes its decimal code, all
   * joined by dots, e.g. "a b" becomes "a.32.b".
   */
  public final static String toDottedCodes(String inputValue) {
    String result = "";
    
    if (inputValue != null && inputValue.length() != 0) {
      StringBuffer sb = new StringBuffer();
      
      try {
        for (int i = 0; i < inputValue.length(); ++i) {
          if (i > 0) {
            sb.append(".");
          }
          
          char ch = inputValue.charAt(i);
          
          if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
            sb.append(ch);
          } else {
            sb.append(String.valueOf((int) ch));
          }
        }
      } catch (Exception ex) {
        // SNAFU, we'll ignore whatever has been processed so far.
      }
      
      result = sb.toString();
    }
    
    return result;
  }
  
  /**
   * One-character tokens are taken literally, longer ones are parsed as decimal codes with '?' for
   * unparsable ones, and empty tokens are dropped, so "a.32.b" returns "a b".
   */
  public final static String fromDottedCodes(String dottedCodes) {
    String result = "";
    
    if (dottedCodes != null && dottedCodes.length() != 0) {
      StringBuffer sb = new StringBuffer();
      
      try {
        String[] tokens = dottedCodes.split("\\.");
        
        for (int i = 0; i < tokens.length; ++i) {
          String token = tokens[i];
          
          char ch = '?';
                              
          try {
            if (token.length() == 1) {
              ch = token.charAt(0);
            } else if (token.length() >= 2) {
              ch = (char) Integer.parseInt(token); 
            } else {
              ch = '\0'; 
            }
          } catch (Exception ex) {
          }
          
          if (ch != '\0') {
            sb.append(ch);
          }
        }
      } catch (Exception ex) {
        // SNAFU, we'll ignore whatever has been processed so far.
      }
      
      result = sb.toString();      
    }
    
    return result;
  }
}
