/*
 * Minimal analyzer contract: an analyzer only exposes its id.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;

public interface IAnalyzer
{
    IAnalyzerId getId();
}
