/*
 * Shows a bold "Sort nodes:" label and one radio button per sort mode, wired to the
 * ExplorationView found through the hosting part. The framework calls createControls first; it
 * registers this object as the view's sort mode listener and builds a hidden row of buttons for
 * every mode. Each later modified callback discards the current composite, rebuilds a visible one
 * for the given modes and selection, and re-lays out the surrounding widgets. Checking a button
 * passes its mode to the view through setLevelizationMode.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOperationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import jakarta.annotation.PostConstruct;

import java.util.EnumSet;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class SortModeToolControl implements ExplorationView.ISortModeListener
{
	/**
	 * Set once in createControls; rebuilt buttons call back into this view.
	 */
	private ExplorationView m_view;
	private Composite m_parent;
	/**
	 * The current row of widgets, replaced on every rebuild.
	 */
	private Composite m_composite;

	public SortModeToolControl()
	{
		//Used by RCP framework
	}
	
	/**
	 * Needs m_view and m_parent, so it may only run after createControls has stored them.
	 */
	private void createComposite(ExplorationViewOperationMode operationMode, EnumSet<ExplorationViewSortMode> sortModes, ExplorationViewSortMode selectSortMode, boolean visible)
	{
		assert operationMode != null : "Parameter 'operationMode' of method 'createComposite' must not be null";
		assert sortModes != null && !sortModes.isEmpty() : "Parameter 'sortModes' of method 'createComposite' must not be empty";
		assert selectSortMode != null : "Parameter 'selectSortMode' of method 'createComposite' must not be null";
		assert m_view != null : "'m_view' of method 'createComposite' must not be null";
		assert m_parent != null : "'m_parent' of method 'createComposite' must not be null";		
				
		// Disposing the previous row keeps a single child in the parent, so the FillLayout gives
		// all space to the new one.
		if (m_composite != null)
		{
			m_composite.dispose();
			m_composite = null;
		}
		
		m_composite  = new Composite(m_parent, SWT.NONE);
		// One column for the label plus one per mode keeps everything on a single row; three modes
		// give four columns.
		m_composite.setLayout(new GridLayout(1 + sortModes.size(), /*makeColumnsEqualWidth=*/false));
		m_composite.setVisible(visible);
		
		final Label label = new Label(m_composite, SWT.CENTER);
		label.setFont(UiResourceManager.getInstance().getFont(SWT.BOLD));
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, /*grabExcessHorizontalSpace=*/false, /*grabExcessVerticalSpace=*/false));
		label.setText("Sort nodes:");
		
		for (final ExplorationViewSortMode next : sortModes)
		{
			final Button nextButton = new Button(m_composite, SWT.RADIO);
			nextButton.setText(next.getPresentationName());
			
			// The note about artifact definition order is added only in architecture modelling
			// mode.
			if (operationMode.isArchitectureModelling())
			{
				if (next == ExplorationViewSortMode.LEVELIZE)
				{
					nextButton.setToolTipText(next.getDescription() + "\nNOTE: Only this mode supports all operations since most of them depend on the artifact definition order.");
				}
				else
				{
					nextButton.setToolTipText(next.getDescription() + "\nNOTE: This mode does not support all operations since most of them depend on the artifact definition order.");
				}
			}
			else
			{
				nextButton.setToolTipText(next.getDescription());
			}
			nextButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, /*grabExcessHorizontalSpace=*/false, /*grabExcessVerticalSpace=*/false));
			// Only the button whose mode equals selectSortMode starts checked; if that mode is not
			// in sortModes, none is.
			nextButton.setSelection(next == selectSortMode);
			nextButton.setData(next);
			nextButton.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// SWT fires widgetSelected on the radio button that loses the selection as
					// well as on the one that gains it; this check forwards only the newly checked
					// mode.
					if (nextButton.getSelection())
					{
						m_view.setLevelizationMode(next);
					}
				}
			});
		}
	}

	@PostConstruct
	public void createControls(Composite parent, MPart part)
	{
		assert parent != null : "Parameter 'parent' of method 'createControls' must not be null";
		assert part != null : "Parameter 'part' of method 'createControls' must not be null";
		// Both fields must still be empty, so this method runs once per instance.
		assert m_view == null : "'m_view' of method 'createControls' must be null";
		assert m_parent == null : "'m_parent' of method 'createControls' must be null";
		
		m_parent = parent;
		m_parent.setLayout(new FillLayout());
		
		m_view = RcpUtility.getWorkbenchView(part, ExplorationView.class);
		assert m_view != null : "'m_view' of method 'createControls' must not be null";
		m_view.setLevelizationModeListener(this);		
		
		// Builds an invisible placeholder for all modes with the default selection, so m_composite
		// exists before modified asserts it.
		createComposite(ExplorationViewOperationMode.SYSTEM_EXPLORATION_PHYSICAL, EnumSet.allOf(ExplorationViewSortMode.class), ExplorationViewSortMode.getDefault(), /*visible=*/false);
	}

	@Override
	public void modified(ExplorationViewOperationMode operationMode, EnumSet<ExplorationViewSortMode> sortModes, ExplorationViewSortMode selectSortMode)
	{
		assert operationMode != null : "Parameter 'operationMode' of method 'modified' must not be null";
		assert sortModes != null && !sortModes.isEmpty() : "Parameter 'sortModes' of method 'modified' must not be empty";
		assert selectSortMode != null : "Parameter 'selectSortMode' of method 'modified' must not be null";
		assert m_view != null : "'m_view' of method 'modified' must not be null";
		assert m_parent != null : "'m_parent' of method 'modified' must not be null";
		assert m_composite != null : "'m_composite' of method 'modified' must not be null";
		
		// Each notification rebuilds the row from scratch and makes it visible.
		createComposite(operationMode, sortModes, selectSortMode, /*visible=*/true);
		// Re-laying out the parent and its parent sizes the new buttons and lets the enclosing
		// area adjust to the row's new width.
		m_parent.layout(true);
		m_parent.getParent().layout(true);
	}
}
