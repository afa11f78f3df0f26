package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

/**
 * ALL_ERRORS still hides messages that ErrorMessage.isInternalError flags; INTERNAL_ERRORS shows
 * those too.
 */
public enum DiagnosticMode
{
    /**
     * Show all parsing issues that don't hint at an internal error.
     */
    ALL_ERRORS, /**
                 * Show also parser error messages that hint at internal errors.
                 */
    INTERNAL_ERRORS, /**
                      * Do not show diagnostic messages from the parser.
                      */
    NO_DIAGNOSTICS;
}
