package com.landavex.sonargraph.build.api;

// Status codes for Sonargraph Build
public enum StatusCode
{
    /**
     * Reordering these constants changes their ordinal and compareTo results.
     */
    OK, WARNINGS_EXIST, ERRORS_EXIST, FAILED, INPUT_VALIDATION_ERROR
}
