/*
 * Fixed set of ten analyzer groups behind IAnalyzerGroup, covering cycles, duplicate code,
 * scripts, architecture, their metrics and thresholds.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;

public enum AnalyzerGroup implements IAnalyzerGroup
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
    THRESHOLDS
}
