/*
 * Holds the word prefix that marks a capture command's working directory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

interface ICaptureConstants
{
    public static final String CAPTURE_CWD = "capture_cwd=";
}
