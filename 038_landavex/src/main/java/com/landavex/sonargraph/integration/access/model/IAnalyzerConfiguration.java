/*
 * Marker subtype of IConfiguration that declares no members of its own.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IAnalyzerConfiguration extends IConfiguration
{
}
