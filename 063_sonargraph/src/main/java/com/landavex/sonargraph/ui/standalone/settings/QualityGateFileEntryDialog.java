/*
 * Supplies the dialog for adding a quality gate by giving the generic file-entry dialog its two
 * fixed display strings for quality gates.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;

import org.eclipse.swt.widgets.Shell;

final class QualityGateFileEntryDialog extends AbstractFileEntryDialog<QualityGate>
{
	QualityGateFileEntryDialog(Shell parentShell, AbstractFileEntryDialog.IDataProvider<QualityGate> provider)
	{
		super(parentShell, "Add QualityGate To Check", provider, "Quality Gate");
	}

}
