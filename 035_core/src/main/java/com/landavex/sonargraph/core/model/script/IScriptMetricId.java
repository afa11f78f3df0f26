/*
 * Joins the metric id and threshold contracts into one type for metrics that scripts define.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;

public interface IScriptMetricId extends IMetricId, IMetricThreshold
{
}
