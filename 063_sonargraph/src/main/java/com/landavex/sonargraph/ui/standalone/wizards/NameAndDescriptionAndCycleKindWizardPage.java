/*
 * Extends a name-and-description wizard page with a read-only drop-down for choosing a cycle group
 * kind, and returns the choice through getCycleGroupKind. The starting kind comes from the
 * constructor. When the dialog area is built, the choices are taken from the current software
 * system's language, and a selection listener keeps the stored kind matched to the combo index.
 */
package com.landavex.sonargraph.ui.standalone.wizards;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.resolution.CycleGroupKind;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class NameAndDescriptionAndCycleKindWizardPage extends NameAndDescriptionWizardPage implements ICycleGroupKindProvider
{
    private Combo m_cycleGroupKindSelector;
    private List<CycleGroupKind> m_cycleGroupKindList;
    private CycleGroupKind m_selectedKind;

    NameAndDescriptionAndCycleKindWizardPage(String pageName, String title, String nameFieldLabel, ITextValidator nameValidator, String name,
            String description, CycleGroupKind kind)
    {
        super(pageName, title, nameFieldLabel, nameValidator, name, description);
        // The kind must be non-null, because getCycleGroupKind returns it unchanged if the user
        // never touches the combo.
        assert kind != null;
        m_selectedKind = kind;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(Composite composite)
    {
        final SoftwareSystem system = WorkbenchRegistry.getInstance().getSoftwareSystem();
        final Language lang = system.getLanguage();
        m_cycleGroupKindList = CycleGroupKind.detectableCycleGroups(lang);
        final Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText("Ignore:");
        nameLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 1, 1));
        m_cycleGroupKindSelector = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_cycleGroupKindSelector.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false, 2, 1));

        // Entries are added in list order, so combo index i always names m_cycleGroupKindList
        // element i; the listener below relies on this.
        m_cycleGroupKindList.forEach(kind -> m_cycleGroupKindSelector.add(kind.getPresentationName()));
        // If the starting kind is not in the detectable list, indexOf gives -1, which Combo.select
        // ignores, so nothing is shown while m_selectedKind keeps its constructor value.
        m_cycleGroupKindSelector.select(m_cycleGroupKindList.indexOf(m_selectedKind));
        m_cycleGroupKindSelector.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                final int index = m_cycleGroupKindSelector.getSelectionIndex();
                // getSelectionIndex returns -1 when no item is selected; the guard keeps the
                // previous kind instead of failing on list.get(-1).
                if (index >= 0)
                {
                    m_selectedKind = m_cycleGroupKindList.get(index);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // A default selection, such as pressing Enter, is handled the same way as a normal
                // pick.
                widgetSelected(e);
            }
        });
    }

    @Override
    public CycleGroupKind getCycleGroupKind()
    {
        return m_selectedKind;
    }
}
