package com.landavex.sonargraph.core.model.common;

/**
 * Ordinals and values() follow this declaration order, so reordering changes both.
 */
public enum AnalyzerGroup
{
    CYCLES, DUPLICATE_CODE, SCRIPTS, ARCHITECTURE, ARCHITECTURE_METRICS, DUPLICATE_CODE_METRICS, SIZE_METRICS, CYCLE_METRICS, DEPENDENCY_METRICS, THRESHOLDS, OTHER_METRICS, PLUGINS, SYSTEM_DIFF, QUALITY_GATE
}
