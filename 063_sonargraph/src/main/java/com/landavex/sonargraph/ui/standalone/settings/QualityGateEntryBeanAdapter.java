/*
 * Adapts a QualityGateCheckConfiguration for the quality-gate table by reusing the generic
 * file-entry adapter with the fixed key "QualityGate".
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.QualityGateCheckConfiguration;

final class QualityGateEntryBeanAdapter extends AbstractFileEntryBeanAdapter<QualityGateCheckConfiguration>
{

	QualityGateEntryBeanAdapter(QualityGateCheckConfiguration configuration)
	{
		super(configuration, "QualityGate");
	}
}
