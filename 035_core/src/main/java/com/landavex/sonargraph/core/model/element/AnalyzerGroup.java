/*
 * Constants naming analyzer groups, with no fields or behavior of their own.
 */
package com.landavex.sonargraph.core.model.element;

public enum AnalyzerGroup
{
    CYCLES,
    DUPLICATE_CODE,
    SCRIPTS,
    ARCHITECTURE,
    ARCHITECTURE_METRICS,
    DUPLICATE_CODE_METRICS,
    SIZE_METRICS,
    CYCLE_METRICS,
    DEPENDENCY_METRICS,
    THRESHOLDS,
    PLUGINS
}
