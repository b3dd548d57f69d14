package com.weldebex.android.hzcore.util;

import java.util.StringTokenizer;

/**
 * String helpers
 */
public class HzString {
    public static final String TAG = "HzString";
    
    /**
     * Splits str by the regular expression unit.
     */
    public static String[] split(String str, String unit){
        // unit is a regular expression, so characters such as "." or "|" must be escaped to split
        // on them literally.
        return str.split(unit);
    }
    
    /**
     * Splits str into pieces of dividCount characters; the last piece holds the rest.
     */
    public static String[] split(String str, int dividCount) {
        // dividCount must be positive; zero makes the division throw ArithmeticException.
        int strLenth = str.length();
        boolean hasRemainder = false;
        
        int count = 0;
        
        count = strLenth / dividCount;
        
        // Example: length 10 with dividCount 3 gives count 3, then 4 with the remainder, so the
        // pieces are 3, 3, 3 and 1 characters.
        if(dividCount * count != strLenth){
            hasRemainder = true;
            count++;
        }
        
        String result[] = new String[count];

        for(int i=0; i<count; i++){
            // Every index but the last takes a full piece; the last one takes everything up to the
            // end of the string.
            if(hasRemainder && i == count || i != count - 1){
                result[i] = str.substring(i*dividCount, i*dividCount+dividCount);
            }else{
                result[i] = str.substring(i*dividCount, strLenth);
            }
        }
        
        return result;
    }
    
    /**
     * Splits orgin with a StringTokenizer using the delimiters in token.
     */
    public static String[] tokenizer(String orgin,String token) {
        // Each character of token is a separate delimiter, and empty tokens between delimiters are
        // dropped.
        StringTokenizer strToken = new StringTokenizer(orgin, token);
        
        String[] result = new String[strToken.countTokens()];
        
        for(int i=0; i<result.length;i++){
            result[i] = strToken.nextToken();
        }
        
        return result;
        
    }
}
