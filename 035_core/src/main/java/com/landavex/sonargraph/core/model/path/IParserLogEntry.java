/*
 * A single parser log entry: source file, message, severity and line.
 */
package com.landavex.sonargraph.core.model.path;

public interface IParserLogEntry
{
    SourceFile getSource();

    String getMessage();

    String getSeverity();

    int getLineNumber();
}
