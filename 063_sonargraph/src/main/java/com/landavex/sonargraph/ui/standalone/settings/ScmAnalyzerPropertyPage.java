/*
 * Lets the user pick the source code management system used by the SCM metrics analyzer from a
 * single-select list. The choices are "No SCM System" followed by the drivers that ScmManager
 * reports. The current choice is read from the configuration's "ScmName" value, and "Auto Detect"
 * is used when that value is absent. A selection listener keeps m_selection current, and performOk
 * writes it back under "ScmName" only when it differs from the value loaded at construction.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.ScmAnalyzerConfiguration;
import com.landavex.sonargraph.scm.ScmManager;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ScmAnalyzerPropertyPage extends AnalyzerPropertyPage<ScmAnalyzerConfiguration>
{
    private final List<String> m_options = new ArrayList<>();
    /**
     * Choice loaded at construction; comparing against it decides whether anything is written
     * back.
     */
    private final String m_originalSelection;
    private String m_selection;
    private org.eclipse.swt.widgets.List m_list;

    public ScmAnalyzerPropertyPage()
    {
        super(CoreAnalyzerId.SCM_METRICS);
        m_options.add("No SCM System");
        m_options.addAll(ScmManager.getInstance().getAvailableScmDrivers());
        m_selection = (String) getConfiguration().getValue("ScmName");
        if (m_selection == null)
        {
            m_selection = "Auto Detect";
        }
        m_originalSelection = m_selection;
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.SCM_ANALYZER_PROPERTY_PAGE;
    }

    @Override
    protected void fillDialogArea(Composite composite, ScmAnalyzerConfiguration configuration, boolean readOnly)
    {
        final Label label = new Label(composite, SWT.NONE);
        label.setText("Select Source Code Management System:");

        m_list = new org.eclipse.swt.widgets.List(composite, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
        m_list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_options.forEach(option -> m_list.add(option));

        // Highlights the current choice by its position in m_options.
        m_list.select(m_options.indexOf(m_selection));

        m_list.addSelectionListener(new SelectionListener()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // An index of -1 means the user cleared the selection.
                final int index = m_list.getSelectionIndex();
                // New selection is deselection => use AutoDetect (default)
                if (index == -1)
                {
                    m_list.select(m_options.indexOf("Auto Detect"));
                    m_selection = "Auto Detect";
                }
                else
                {
                    m_selection = m_options.get(index);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                widgetSelected(e);
            }
        });
    }

    @Override
    protected boolean applyChanges(ScmAnalyzerConfiguration configuration)
    {
        // Only reports whether the choice changed; the value itself is written in performOk.
        return !m_selection.equals(m_originalSelection);
    }

    @Override
    public boolean performOk()
    {
        if (!m_selection.equals(m_originalSelection))
        {
            // The new name is stored in the configuration before the base performOk runs.
            getConfiguration().setValue("ScmName", m_selection);
        }
        return super.performOk();
    }
}
