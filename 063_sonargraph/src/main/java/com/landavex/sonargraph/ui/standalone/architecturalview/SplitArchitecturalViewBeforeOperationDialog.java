/*
 * Dialog that asks for a new file name for a "split before" operation, starting from an empty name
 * checked by the given validator. Above the base class's name and description fields it shows the
 * caller's explanatory text in a wrapping label, followed by a horizontal separator.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionDialog;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

final class SplitArchitecturalViewBeforeOperationDialog extends NameAndDescriptionDialog implements IArchitecturalViewDialog
{
	private final String m_additionalInfo;

	SplitArchitecturalViewBeforeOperationDialog(Shell parentShell, ITextValidator nameValidator, String additionalInfo)
	{
		super(parentShell, "Split Before", "New File Name", nameValidator, /*initialValue=*/"", "");
		
		// The text must be non-empty because it is the only content added above the name field.
		assert additionalInfo != null && additionalInfo.length() > 0 : "Parameter 'additionalInfo' of method 'SplitArchitecturalViewBeforeOperationDialog' must not be empty";
		
		m_additionalInfo = additionalInfo;
	}

	@Override
	protected Point getPreferredSize()
	{
		return null;
	}
	
	@Override
	protected IDialogId getDialogId()
	{
		return CoreDialogId.ARCHITECTURAL_VIEW_SPLIT_BEFORE;
	}
	
	@Override
	protected void addWidgetsToDialogAreaBefore(Composite composite)
	{
		assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaBefore' must not be null";
		
		// Wraps and spans three columns to match the base dialog's grid, and takes spare space so
		// long explanations stay readable.
		Label info = new Label(composite, SWT.WRAP);
		info.setText(m_additionalInfo);
		info.setLayoutData(new GridData(SWT.FILL, SWT.FILL, /*grabExcessHorizontalSpace=*/true, /*grabExcessVerticalSpace=*/true, /*horizontalSpan=*/3, /*verticalSpan=*/1));
		
		// The separator also spans all three columns, dividing the info text from the name input
		// below.
		final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, /*grabExcessHorizontalSpace=*/true, /*grabExcessVerticalSpace=*/false, /*horizontalSpan=*/3, /*verticalSpan=*/1));
	}
}
