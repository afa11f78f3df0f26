/*
 * Adds no members to the language-based plugin access; it only supplies a distinct type.
 */
package com.landavex.sonargraph.plugin.go;

import com.landavex.sonargraph.api.IPluginLanguageBasedAccess;

public interface IPluginGoAccess extends IPluginLanguageBasedAccess
{}
