/*
 * Stateless static helpers that build strings, check that required arguments are present, and turn
 * small integer codes into constant names and names back into codes. The login and match-type name
 * methods raise NullPointerException on an unknown code, while the others return the text "null".
 * An instance also serves as an ExoMediaDrm.Provider that falls back to a dummy DRM object, and as
 * a Guava Function that hands Track objects back unchanged.
 */
package util;

import android.util.Log;

import com.google.common.base.Function;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.drm.DummyExoMediaDrm;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import com.google.android.exoplayer2.extractor.mp4.Track;

/**
 * Implementing both interfaces lets one instance be passed to ExoPlayer as a DRM provider and to
 * Guava code as a function.
 */
public final class Helpers implements ExoMediaDrm.Provider, Function {
    public static final Helpers a = new Helpers();
    public static final Helpers b = new Helpers();

    /**
     * Appends in argument order, and capacity is only the starting size; concat(16, "x=", 3, ",
     * y=", 4) gives "x=3, y=4".
     */
    public static String concat(int capacity, String prefix, int value, String infix, int value2) {
        return new StringBuilder(capacity).append(prefix).append(value).append(infix).append(value2).toString();
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Formats with only the first count arguments. Arrays.copyOf pads with nulls when count
     * exceeds args.length and throws NegativeArraySizeException when count is negative. With args
     * {7, 8}, count 1 and format "%s", the result is "7".
     */
    public static String format(Object[] args, int count, String format, String expression) {
        String formatted = String.format(format, Arrays.copyOf(args, count));
        // A null result would throw NullPointerException naming the expression text.
        Intrinsics.checkNotNullExpressionValue(formatted, expression);
        return formatted;
    }

    /**
     * Returns the builder still open so the caller can keep appending; the three overloads differ
     * only in how many parts they start with.
     */
    public static StringBuilder newBuilder(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    // Throws when the flag is 0, naming the missing argument.
    public static void checkArgumentPresent(int flag, String name) {
        // Any nonzero flag passes, negative ones included, without looking at name.
        if (flag == 0) {
            throw new NullPointerException(SdkHelpers.concat("Argument '", name, "' cannot be null"));
        }
    }

    /**
     * For example, logWarning(20, "retries: ", 3, "Net") writes "retries: 3" at warning level
     * under the tag "Net".
     */
    public static void logWarning(int capacity, String message, int value, String tag) {
        Log.w(tag, new StringBuilder(capacity).append(message).append(value).toString());
    }

    // Throws when the flag is 0, naming the calling method and the parameter.
    public static void checkParameterPresent(int flag, String parameterName) {
        if (flag == 0) {
            StackTraceElement element;
            // Index 4 is fixed, so the named method is right only when it is reached through the
            // same call depth.
            NullPointerException e = new NullPointerException("Parameter specified as non-null is null: method "
                    + (element = Thread.currentThread().getStackTrace()[4]).getClassName() + "."
                    + element.getMethodName() + ", parameter " + parameterName);
            throw e;
        }
    }

    /**
     * DRM failures never escape this method. The first catch rebuilds an UnsupportedDrmException
     * with its own reason. The second turns any other exception into REASON_INSTANTIATION_ERROR.
     * Each rebuilt exception is caught at once, and control falls through to log the uuid and
     * return a DummyExoMediaDrm.
     */
    @Override
    public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        UnsupportedDrmException failure;
        try {
            return FrameworkMediaDrm.newInstance(uuid);
        } catch (UnsupportedDrmException e) {
            try {
                throw new UnsupportedDrmException(e.reason, e);
            } catch (UnsupportedDrmException error) {
                failure = error;
            }
        } catch (Exception e) {
            try {
                throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
            } catch (UnsupportedDrmException error) {
                failure = error;
            }
        }
        String name = String.valueOf(uuid);
        // The capacity is only a starting size; the builder grows if the message turns out longer.
        int capacity = name.length() + 53;
        Log.e("FrameworkMediaDrm",
                new StringBuilder(capacity).append("Failed to instantiate a FrameworkMediaDrm for uuid: ").append(name)
                .append(".").toString());
        return new DummyExoMediaDrm();
    }

    /**
     * Tests the low bit, so negative values work too. -4 gives true and -3 gives false, where -3 %
     * 2 would be -1.
     */
    public static boolean isEven(int value) {
        return (value & 1) == 0;
    }

    /**
     * Shifts 0..6 up by one to 1..7. Every other input, 7 and negatives included, gives 0, so 0
     * marks an out-of-range value. For example, 3 gives 4.
     */
    public static int toOneBased(int value) {
        switch (value) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * Only 1..3 are valid. Other values make throw null raise a NullPointerException.
     * loginResultName uses the same codes in upper case.
     */
    public static String loginResultLoggingValue(int value) {
        if (value == 1) {
            return "success";
        }
        if (value == 2) {
            return "cancel";
        }
        // Values 1 and 2 have already returned, so only 3 reaches the "error" return.
        if (value != 3) {
            throw null;
        }
        return "error";
    }

    /**
     * Only 1 and 2 are valid. Others throw NullPointerException. loginTargetAppName uses the same
     * codes in upper case.
     */
    public static String loginTargetAppValue(int value) {
        if (value == 1) {
            return "facebook";
        }
        if (value != 2) {
            throw null;
        }
        return "instagram";
    }

    public static String loginResultName(int value) {
        if (value == 1) {
            return "SUCCESS";
        }
        if (value == 2) {
            return "CANCEL";
        }
        if (value != 3) {
            throw null;
        }
        return "ERROR";
    }

    public static String loginTargetAppName(int value) {
        if (value == 1) {
            return "FACEBOOK";
        }
        if (value != 2) {
            throw null;
        }
        return "INSTAGRAM";
    }

    /**
     * Maps 1..7 in order, from UNKNOWN_MATCH_TYPE to IN_LIST, so 4 gives "ENDS_WITH". Any other
     * value, 0 included, reaches throw null and raises NullPointerException.
     */
    public static String matchTypeName(int value) {
        if (value == 1) {
            return "UNKNOWN_MATCH_TYPE";
        }
        if (value == 2) {
            return "REGEXP";
        }
        if (value == 3) {
            return "BEGINS_WITH";
        }
        if (value == 4) {
            return "ENDS_WITH";
        }
        if (value == 5) {
            return "PARTIAL";
        }
        if (value == 6) {
            return "EXACT";
        }
        if (value != 7) {
            throw null;
        }
        return "IN_LIST";
    }

    /**
     * Unlike the names above, unknown values here and in the next four return the text "null"
     * instead of throwing.
     */
    public static String lifecycleImpactName(int value) {
        if (value == 1) {
            return "NONE";
        }
        if (value == 2) {
            return "ADDING";
        }
        if (value == 3) {
            return "REMOVING";
        }
        return "null";
    }

    /**
     * Codes 1..4 map to LOW, NORMAL, HIGH and IMMEDIATE in that order, so 3 gives "HIGH" and 5
     * gives the text "null".
     */
    public static String priorityName(int value) {
        if (value == 1) {
            return "LOW";
        }
        if (value == 2) {
            return "NORMAL";
        }
        if (value == 3) {
            return "HIGH";
        }
        if (value == 4) {
            return "IMMEDIATE";
        }
        return "null";
    }

    /**
     * Zero and negative codes also give "null", since only 1, 2 and 3 are matched.
     */
    public static String responseCodeName(int value) {
        if (value == 1) {
            return "OK";
        }
        if (value == 2) {
            return "BAD_CONFIG";
        }
        if (value == 3) {
            return "AUTH_ERROR";
        }
        return "null";
    }

    /**
     * Eight codes from 1 to 8; 5 gives "RIGHT" and 9 gives "null".
     */
    public static String nodeTypeName(int value) {
        if (value == 1) {
            return "UNKNOWN";
        }
        if (value == 2) {
            return "HORIZONTAL_DIMENSION";
        }
        if (value == 3) {
            return "VERTICAL_DIMENSION";
        }
        if (value == 4) {
            return "LEFT";
        }
        if (value == 5) {
            return "RIGHT";
        }
        if (value == 6) {
            return "TOP";
        }
        if (value == 7) {
            return "BOTTOM";
        }
        if (value == 8) {
            return "BASELINE";
        }
        return "null";
    }

    public static String statusName(int value) {
        if (value == 1) {
            return "OK";
        }
        if (value == 2) {
            return "TRANSIENT_ERROR";
        }
        if (value == 3) {
            return "FATAL_ERROR";
        }
        return "null";
    }

    /**
     * Inverse of loginResultName, so loginResultName(loginResultValueOf(s)) == s. Matching is
     * case-sensitive. Unknown names throw IllegalArgumentException, and null throws
     * NullPointerException with "Name is null".
     */
    public static int loginResultValueOf(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("SUCCESS")) {
            return 1;
        }
        if (name.equals("CANCEL")) {
            return 2;
        }
        if (!name.equals("ERROR")) {
            // The message ends with the rejected name exactly as given, so "success" in lower case
            // fails with that text appended.
            throw new IllegalArgumentException("No enum constant com.facebook.login.LoginClient.Result.Code.".concat(name));
        }
        return 3;
    }

    /**
     * Inverse of loginTargetAppName, with the same rules as loginResultValueOf.
     */
    public static int loginTargetAppValueOf(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("FACEBOOK")) {
            return 1;
        }
        if (!name.equals("INSTAGRAM")) {
            throw new IllegalArgumentException("No enum constant com.facebook.login.LoginTargetApp.".concat(name));
        }
        return 2;
    }

    /**
     * Maps CLICK, SELECTED and TEXT_CHANGED to 1, 2 and 3, under the same null and unknown-name
     * rules as loginResultValueOf. For example, "SELECTED" gives 2.
     */
    public static int actionTypeValueOf(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("CLICK")) {
            return 1;
        }
        if (name.equals("SELECTED")) {
            return 2;
        }
        if (!name.equals("TEXT_CHANGED")) {
            throw new IllegalArgumentException("No enum constant com.facebook.appevents.codeless.internal.EventBinding.ActionType."
                    .concat(name));
        }
        return 3;
    }

    /**
     * Casts to Track and returns the same object. A non-Track input throws ClassCastException,
     * while null passes through as null.
     */
    @Override
    public Object apply(Object input) {
        Track item = (Track) input;
        return item;
    }
}
