/*
 * Turns an internal integer error code into an AdError that carries a public code and a message,
 * using one static switch with no shared state. Most codes keep their own number. Several raw
 * codes are folded into one public code: for example, 3004 and 3005 report as 3001, and 200101 to
 * 200103 report as 2001. Messages come from XorStringDecoder.xorDecrypt, except for the 400101 to
 * 400104 group and unlisted codes, whose message is built with StringJoiner from the raw code's
 * decimal text. Any code not listed, including zero and negatives, yields public code 6000.
 */
package com.qq.e.comm.util;

import app.security.tamper.XorStringDecoder;
import app.common.text.StringJoiner;

/**
 * Holds only a static lookup, so no instance is ever needed and nothing is kept between calls.
 */
public class AdErrorConvertor
{

    /**
     * Every path, including the default, assigns a new AdError before break, so the result is
     * never null. Callers should read the public code from the returned AdError, because it can
     * differ from errorCode.
     */
    public static AdError formatErrorCode(int errorCode)
    {
        // First holds the message String and then the AdError built from it, which is why each
        // case casts to String and the return casts back to AdError.
        Object obj;
        // Only an exact match selects a case, so case order does not matter. Supporting a new raw
        // code means adding a label, and Java rejects the same label appearing twice.
        switch (errorCode)
        {
        case 4014: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4014, ((String) (obj)));
            break;

        case 4015: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4015, ((String) (obj)));
            break;

        case 5018: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5018, ((String) (obj)));
            break;

        case 5019: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5019, ((String) (obj)));
            break;

        case 5021: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5021, ((String) (obj)));
            break;

        case 5022: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5022, ((String) (obj)));
            break;

        case 2001: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(2001, ((String) (obj)));
            break;

        case 2002: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(2002, ((String) (obj)));
            break;

        case 2003: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(2003, ((String) (obj)));
            break;

        // These three labels fall through together, so formatErrorCode(3005) returns code 3001 and
        // a caller cannot tell it apart from 3001 by code alone.
        case 3001: 
        case 3004: 
        case 3005: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(3001, ((String) (obj)));
            break;

        case 3002: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(3002, ((String) (obj)));
            break;

        case 3003: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(3003, ((String) (obj)));
            break;

        case 4001: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4001, ((String) (obj)));
            break;

        case 4002: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4002, ((String) (obj)));
            break;

        case 4003: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4003, ((String) (obj)));
            break;

        case 4004: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4004, ((String) (obj)));
            break;

        case 4005: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4005, ((String) (obj)));
            break;

        case 4006: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4006, ((String) (obj)));
            break;

        case 4007: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4007, ((String) (obj)));
            break;

        case 4008: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4008, ((String) (obj)));
            break;

        case 4009: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4009, ((String) (obj)));
            break;

        case 4011: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4011, ((String) (obj)));
            break;

        case 4017: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4017, ((String) (obj)));
            break;

        case 5001: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5001, ((String) (obj)));
            break;

        case 5002: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5002, ((String) (obj)));
            break;

        case 5003: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5003, ((String) (obj)));
            break;

        case 5004: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5004, ((String) (obj)));
            break;

        case 5005: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5005, ((String) (obj)));
            break;

        case 5006: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5006, ((String) (obj)));
            break;

        case 5007: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5007, ((String) (obj)));
            break;

        case 5008: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5008, ((String) (obj)));
            break;

        case 5009: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5009, ((String) (obj)));
            break;

        // 107034 falls through into this case and is reported as 5010.
        case 5010: 
        case 107034: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5010, ((String) (obj)));
            break;

        case 5011: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5011, ((String) (obj)));
            break;

        case 5012: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5012, ((String) (obj)));
            break;

        case 5013: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5013, ((String) (obj)));
            break;

        case 5014: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5014, ((String) (obj)));
            break;

        case 5024: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5024, ((String) (obj)));
            break;

        case 100133: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(100133, ((String) (obj)));
            break;

        // Raw code 100159 is reported as 4016, which has no case of its own, so
        // formatErrorCode(4016) itself would reach the default and return 6000.
        case 100159: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4016, ((String) (obj)));
            break;

        case 102006: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(102006, ((String) (obj)));
            break;

        case 107009: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(107009, ((String) (obj)));
            break;

        case 107011: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(107011, ((String) (obj)));
            break;

        case 107030: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(107030, ((String) (obj)));
            break;

        case 107040: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(107040, ((String) (obj)));
            break;

        case 109502: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(109502, ((String) (obj)));
            break;

        // 109506 is folded into the existing public code 5005 rather than keeping its own number.
        case 109506: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5005, ((String) (obj)));
            break;

        // 109507 is likewise reported under public code 5009.
        case 109507: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(5009, ((String) (obj)));
            break;

        case 109512: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(109512, ((String) (obj)));
            break;

        case 132005: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(132005, ((String) (obj)));
            break;

        case 132007: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(132007, ((String) (obj)));
            break;

        case 132008: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(132008, ((String) (obj)));
            break;

        // All three raw codes collapse to public code 2001, so the number the caller sees loses
        // which of them occurred.
        case 200101: 
        case 200102: 
        case 200103: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(2001, ((String) (obj)));
            break;

        // Both raw codes here collapse to public code 2002.
        case 200201: 
        case 200202: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(2002, ((String) (obj)));
            break;

        // These four raw codes share public code 4001, but unlike the other folded groups their
        // message is built from the raw code itself.
        case 400101: 
        case 400102: 
        case 400103: 
        case 400104: 
            // Passes String.valueOf(errorCode), for example "400102" for 400102, to appendString
            // on a fresh StringBuilder, so the message is tied to the specific raw code while the
            // AdError code stays 4001.
            obj = StringJoiner.appendString(new StringBuilder(), "", "", String.valueOf(errorCode)).toString();
            obj = new AdError(4001, ((String) (obj)));
            break;

        case 100135: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(100135, ((String) (obj)));
            break;

        case 100136: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(100136, ((String) (obj)));
            break;

        // 107035 is reported as 4013, which has no case here, so passing 4013 directly gives 6000.
        case 107035: 
            obj = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(4013, ((String) (obj)));
            break;

        // s is scoped to the whole switch body, so the next case can reuse it. Each case still has
        // to assign it first, because it is not definitely assigned when control enters another
        // label.
        case 107049: 
            String s = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(107049, s);
            break;

        case 107050: 
            // Reuses s declared in the previous case; this assignment is required before s can be
            // read here.
            s = XorStringDecoder.xorDecrypt("", "");
            obj = new AdError(107050, s);
            break;

        default:
            // unmapped codes keep their number in the message
            obj = StringJoiner.appendString(new StringBuilder(), "", "", String.valueOf(errorCode)).toString();
            // 6000 is the catch-all public code. For example, errorCode 0, -1 or 4010 has no label
            // and ends up here.
            obj = new AdError(6000, ((String) (obj)));
            break;
        }
        // The cast is needed only because obj is typed Object; by this point every path has stored
        // an AdError in it.
        return ((AdError) (obj));
    }
}
