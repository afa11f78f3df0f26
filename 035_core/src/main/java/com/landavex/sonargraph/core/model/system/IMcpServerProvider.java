/*
 * Extension interface telling whether MCP server support covers its language, and guessing a
 * project root directory as a TFile.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.IExtension;

import de.schlichtherle.truezip.file.TFile;

/**
 * Extension for MCP server support
 */
public interface IMcpServerProvider extends IExtension
{
    boolean isLanguageSupported();

    TFile guessProjectRoot();
}
