/*
 * Builds the "General" tab for editing an InstCompilerDefinition: a description text field and two
 * read-only combos for long and pointer size, each offering 4 or 8 bytes. Each widget listener
 * writes its edit into the delta's modified definition and then calls notifyChanges.
 * applyDeltaToWidgets and clearWidgets go the other way and push values into the widgets.
 * createTabItemContent must run first, since it creates the widgets and listener objects the other
 * methods use. removeListeners and addListeners let callers detach the listeners while widgets are
 * filled from code.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.settings.ISettingsCallback;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;
import com.landavex.sonargraph.ui.standalone.base.dialog.ValidatingTabItemWidget;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;

class HeaderItem extends DefinitionTabItem<InstCompilerDefinition>
{
    private Text m_textDescription;
    private Combo m_comboLongSize;
    private Combo m_comboPointerSize;
    private SelectionAdapter m_pointerSelectionAdapter;
    private SelectionAdapter m_longSelectionAdapter;
    private ModifyListener m_modifyListener;

    /**
     * Validator passed to the superclass; it returns null for every definition, whatever its
     * contents.
     */
    private static class DefinitionHeaderValidator implements ValidatingTabItemWidget.IValidator<InstCompilerDefinition>
    {
        @Override
        public ValidationResult validate(final InstCompilerDefinition objectToValidate)
        {
            return null;
        }
    }

    public HeaderItem(final TabFolder parent, final ISettingsCallback callback)
    {
        super("General", parent, new DefinitionHeaderValidator(), null, callback);
    }

    @Override
    public Composite createTabItemContent(final TabFolder folder)
    {
        // Three columns: a right-aligned label, the field and a trailing unit label; the
        // description field spans the last two columns.
        final Composite container = super.createContainer(folder, 3);

        SwtUtility.createOneCellLabel(container, "Description", SWT.RIGHT);
        m_textDescription = SwtUtility.createTextFieldForGridLayout(container, false, 0);
        final GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
        m_textDescription.setLayoutData(gridData);
        // Only created here; it takes effect once addListeners attaches it at the end of this
        // method.
        m_modifyListener = new ModifyListener()
        {
            @Override
            public void modifyText(final ModifyEvent event)
            {
                getDelta().getModified().setDescription(((Text) event.getSource()).getText());
                notifyChanges();
            }
        };

        SwtUtility.createOneCellLabel(container, "Long size", SWT.RIGHT);
        // READ_ONLY restricts the text to the two added entries, so Integer.parseInt in the
        // listener only ever sees "4" or "8".
        m_comboLongSize = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_comboLongSize.add("4");//$NON-NLS-1$
        m_comboLongSize.add("8");//$NON-NLS-1$
        SwtUtility.createOneCellLabel(container, "Bytes", SWT.LEFT);
        m_longSelectionAdapter = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // For example, picking "8" sets the modified definition's long size to 8 and then
                // calls notifyChanges.
                final String longValue = ((Combo) e.getSource()).getText();
                getDelta().getModified().setLongSize(Integer.parseInt(longValue));
                notifyChanges();
            }
        };

        SwtUtility.createOneCellLabel(container, "Pointer size", SWT.RIGHT);
        m_comboPointerSize = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_comboPointerSize.add("4");//$NON-NLS-1$
        m_comboPointerSize.add("8");//$NON-NLS-1$
        SwtUtility.createOneCellLabel(container, "Bytes", SWT.LEFT);
        m_pointerSelectionAdapter = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final String pointerValue = ((Combo) e.getSource()).getText();
                getDelta().getModified().setPointerSize(Integer.parseInt(pointerValue));
                notifyChanges();
            }
        };

        addListeners();
        return container;
    }

    @Override
    public void clearWidgets()
    {
        // Text.setText fires a ModifyEvent, so if the listeners are attached this also writes an
        // empty description into the delta.
        m_textDescription.setText(""); //$NON-NLS-1$

        // Cleared state is a 4-byte long and an 8-byte pointer.
        SwtUtility.selectElementOfCombo(m_comboLongSize, "4");//$NON-NLS-1$
        SwtUtility.selectElementOfCombo(m_comboPointerSize, "8");//$NON-NLS-1$

    }

    @Override
    protected void applyDeltaToWidgets(final InstCompilerDefinitionDelta delta)
    {
        // Combo selection made from code does not fire Selection events in SWT, but setText on the
        // description does fire the modify listener when it is attached.
        m_textDescription.setText(delta.getModified().getDescription());
        SwtUtility.selectElementOfCombo(m_comboLongSize, Integer.toString(delta.getModified().getLongSize()));
        SwtUtility.selectElementOfCombo(m_comboPointerSize, Integer.toString(delta.getModified().getPointerSize()));
    }

    @Override
    public void setEnabled(final boolean isEnabled)
    {
        // The description is made read-only with setEditable while the combos are disabled
        // outright.
        m_textDescription.setEditable(isEnabled);
        m_comboLongSize.setEnabled(isEnabled);
        m_comboPointerSize.setEnabled(isEnabled);
    }

    @Override
    public void removeListeners()
    {
        // Each widget is checked first because SWT throws an exception when a method is called on
        // a disposed widget.
        if (!m_comboLongSize.isDisposed())
        {
            m_comboLongSize.removeSelectionListener(m_longSelectionAdapter);
        }
        if (!m_comboPointerSize.isDisposed())
        {
            m_comboPointerSize.removeSelectionListener(m_pointerSelectionAdapter);
        }
        if (!m_textDescription.isDisposed())
        {
            m_textDescription.removeModifyListener(m_modifyListener);
        }
    }

    @Override
    public void addListeners()
    {
        // Each call registers the listeners again; pairing it with removeListeners keeps a single
        // registration per widget.
        m_textDescription.addModifyListener(m_modifyListener);
        m_comboLongSize.addSelectionListener(m_longSelectionAdapter);
        m_comboPointerSize.addSelectionListener(m_pointerSelectionAdapter);
    }
}
