package com.landavex.sonargraph.core.model.element;

/**
 * Marker interface for analyzer group to ensure type-safety.
 */
public interface IAnalyzerGroup
{
}
