package com.landavex.sonargraph.core.model.analysis.transients;

/**
 * Marker interface for transient analyzer results.
 */
public interface ITransientAnalyzerResult
{
    //marker interface
}
