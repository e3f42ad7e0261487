package com.TorraVio.common;

/** A business error with a numeric result code; the text for the code is in TRESULTADOS. */
public class FitException extends Exception {

    /** Code of an error raised without one. */
    public static final int CODIGO_GENERAL = 999999;

    private final int errorCode;

    public FitException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public FitException(String message) {
        this(CODIGO_GENERAL, message);
    }

    public FitException(Exception cause) {
        super(cause.getMessage(), cause);
        this.errorCode = cause instanceof FitException ? ((FitException) cause).getErrorCode() : CODIGO_GENERAL;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
