/*
 * Builds a status bar of flat toggle buttons that mirrors a drawable view's focus settings. It
 * holds a focus mode button, a Transitive and an Internal toggle, and, when dependency type focus
 * is supported, one toggle per parser dependency type. The bar is created disabled, so the buttons
 * only display state. update pushes the current focus mode, the two flags and the selected
 * dependency types into the buttons, then lays out the bar again.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import gnu.trove.map.hash.THashMap;

import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

final class DrawableViewStatusBar extends Composite
{
    private final Button m_focusMode;
    /**
     * Null when dependency type focus is not supported; otherwise it holds a button for every
     * CoreParserDependencyType value.
     */
    private final Map<CoreParserDependencyType, Button> m_dependencyTypeToButton;
    private final Button m_transitive;
    private final Button m_onlyInternal;
    private final boolean m_supportsDependencyTypeFocus;

    DrawableViewStatusBar(Composite parent, boolean supportsDependencyTypeFocus)
    {
        super(parent, SWT.NONE);
        this.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        m_supportsDependencyTypeFocus = supportsDependencyTypeFocus;

        this.setEnabled(false);
        // The grid has one column per dependency type plus three for the focus, transitive and
        // internal buttons, so all buttons sit in a single row. For example, five dependency types
        // give eight columns, and those columns are reserved even when no dependency type buttons
        // are added.
        final GridLayout layout = new GridLayout(CoreParserDependencyType.values().length + 3, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginBottom = 0;
        layout.marginTop = 0;
        layout.marginLeft = 5;
        layout.marginRight = 5;
        layout.horizontalSpacing = 5;
        layout.verticalSpacing = 0;
        this.setLayout(layout);

        m_focusMode = new Button(this, SWT.TOGGLE | SWT.FLAT);
        m_focusMode.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_focusMode.setText(FocusMode.NO_ADDITIONAL.getPresentationName());
        // The focus button starts selected and only its text changes later; update never changes
        // its selection.
        m_focusMode.setSelection(true);

        m_transitive = new Button(this, SWT.TOGGLE | SWT.FLAT);
        m_transitive.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_transitive.setText("Transitive");

        m_onlyInternal = new Button(this, SWT.TOGGLE | SWT.FLAT);
        m_onlyInternal.setText("Internal");
        m_onlyInternal.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        if (m_supportsDependencyTypeFocus)
        {
            m_dependencyTypeToButton = new THashMap<CoreParserDependencyType, Button>();
            for (final CoreParserDependencyType nextDependencyType : CoreParserDependencyType.values())
            {
                final Button nextButton = new Button(this, SWT.TOGGLE | SWT.FLAT);
                // Dependency type buttons align to the end of their cells, while the first three
                // buttons align to the beginning.
                nextButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
                nextButton.setText(nextDependencyType.getPresentationName());
                m_dependencyTypeToButton.put(nextDependencyType, nextButton);
            }
        }
        else
        {
            m_dependencyTypeToButton = null;
        }
        layout();
    }

    public void update(FocusMode mode, boolean includeTransitive, boolean onlyInternal, Set<CoreParserDependencyType> dependencyTypes)
    {
        assert mode != null : "Parameter 'mode' of method 'updateStatusWidget' must not be null";

        m_focusMode.setText(mode.getPresentationName());

        m_transitive.setSelection(includeTransitive);
        m_onlyInternal.setSelection(onlyInternal);

        if (m_dependencyTypeToButton != null)
        {
            for (final CoreParserDependencyType dependencyType : CoreParserDependencyType.values())
            {
                final Button nextButton = m_dependencyTypeToButton.get(dependencyType);
                // A null set deselects every dependency type button, as does an empty set.
                nextButton.setSelection(dependencyTypes != null && dependencyTypes.contains(dependencyType));
            }
        }
        // The layout is redone because the new focus mode text may change the button's width.
        layout();
    }
}
