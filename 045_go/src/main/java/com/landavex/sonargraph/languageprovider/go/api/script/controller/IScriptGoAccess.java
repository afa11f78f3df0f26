package com.landavex.sonargraph.languageprovider.go.api.script.controller;

/**
 * Represents the current java access instance for groovy scripts.
 */
public interface IScriptGoAccess
{
	// Empty marker interface.
}
