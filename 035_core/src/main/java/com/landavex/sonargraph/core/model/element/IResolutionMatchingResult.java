package com.landavex.sonargraph.core.model.element;

/**
 * Matching result with a confidence value; reset clears only dynamically created fields.
 */
public interface IResolutionMatchingResult
{
    /**
     * Resets all dynamically created fields.
     */
    void reset();

    double getResolutionMatchingConfidence();
}
