/*
 * Adds a base-model picker to a page for entering a new model's name and description: a tree of
 * virtual models, a label that shows the chosen one, and a "Set as current model" checkbox.
 * Choosing a model in the tree updates m_basedOn and the label. It then re-runs page completion
 * with the name-validity flag it last received. The page counts as complete only when the name
 * data is valid and a base model is selected. After the wizard finishes, its caller reads
 * getBasedOn and setModel.
 */
package com.landavex.sonargraph.ui.standalone.virtualmodelview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.VirtualModels;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.standalone.base.swt.NamedElementViewContentAndLabelProvider;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.Collections;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class CreateModifiableModelWizardPage extends NameAndDescriptionWizardPage implements ISelectionChangedListener
{
    private final VirtualModels m_virtualModels;
    private VirtualModel m_basedOn;
    private CLabel m_model;
    /**
     * Starts as true so that the checkbox is first shown checked, and changes only through that
     * checkbox's listener.
     */
    private boolean m_set = true;
    /**
     * Holds the last flag passed to updatePageCompletion, so that selectionChanged can re-check
     * completion without validating the name again.
     */
    private boolean m_hasValidData;

    public CreateModifiableModelWizardPage(final ITextValidator nameValidator, final VirtualModels virtualModels,
            final VirtualModel basedOn)
    {
        super("CreateModel", "Create Model", "Name", nameValidator, "", "");
        assert virtualModels != null : "Parameter 'virtualModels' of method 'CreateModifiableModelWizardPage' must not be null";
        assert basedOn != null : "Parameter 'basedOn' of method 'CreateModifiableModelWizardPage' must not be null";
        m_virtualModels = virtualModels;
        m_basedOn = basedOn;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.CREATE_MODIFIABLE_MODEL;
    }

    @Override
    public final void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";
        // The cast relies on the tree viewer built in addWidgetsToDialogAreaAfter, which sends
        // StructuredSelection events.
        final StructuredSelection selection = (StructuredSelection) event.getSelection();
        final Object selectedElement = selection.getFirstElement();

        if (selectedElement != null)
        {
            assert selectedElement instanceof VirtualModel : "Unexpected class in method 'selectionChanged': " + selectedElement;

            m_basedOn = (VirtualModel) selectedElement;
            m_model.setText(m_basedOn.getName());
            m_model.setImage(UiResourceManager.getInstance().getImage(m_basedOn));
        }
        else
        {
            // An empty selection clears the base model, so getBasedOn returns null and the page
            // cannot complete until a model is picked again.
            m_basedOn = null;
            m_model.setText("<<no model selected>>");
            m_model.setImage(null);
        }
        // The label's text and image change in length and size, so the parent and the label are
        // laid out again to fit them.
        m_model.getParent().layout(true);
        m_model.layout(true);
        // Uses the cached flag because a change of selection alone says nothing about whether the
        // name is valid.
        updatePageCompletion(m_hasValidData);
    }

    @Override
    protected void updatePageCompletion(final boolean hasValidData)
    {
        m_hasValidData = hasValidData;
        // When the name data is invalid, no message is set here.
        if (hasValidData)
        {
            if (m_basedOn == null)
            {
                setMessage("A model needs to be selected.", IMessageProvider.ERROR);
            }
            else
            {
                setMessage("");
            }
        }
        // For example, a valid name with no model selected passes false, and so does an invalid
        // name with a model selected; only valid plus selected passes true.
        super.updatePageCompletion(hasValidData && m_basedOn != null);
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaAfter' must not be null";

        final Label label = new Label(composite, SWT.NONE);
        label.setText("Model based on: ");
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

        m_model = new CLabel(composite, SWT.NONE);
        // m_basedOn cannot be null here: the constructor asserts it, and selectionChanged can only
        // clear it after its listener is added below.
        m_model.setText(m_basedOn.getName());
        m_model.setImage(UiResourceManager.getInstance().getImage(m_basedOn));
        m_model.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));

        final TreeViewer modelView = new TreeViewer(composite, SWT.SINGLE);
        modelView.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        final NamedElementViewContentAndLabelProvider contentAndLabelProvider = new NamedElementViewContentAndLabelProvider(Collections
                .singletonList(NamedElement.class), Collections.singletonList(VirtualModel.class));
        modelView.setContentProvider(contentAndLabelProvider);
        modelView.setLabelProvider(contentAndLabelProvider);
        modelView.setInput(m_virtualModels);
        modelView.expandAll();
        // The initial selection is set before this page is registered as a listener, so it does
        // not trigger selectionChanged.
        modelView.setSelection(new StructuredSelection(m_basedOn));
        modelView.addSelectionChangedListener(this);

        final Composite checkBoxComposite = new Composite(composite, SWT.NONE);
        checkBoxComposite.setLayout(new FillLayout());
        checkBoxComposite.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 3, 1));
        final Button setAsCurrentModel = new Button(checkBoxComposite, SWT.CHECK);
        setAsCurrentModel.setText("Set as current model");
        setAsCurrentModel.setSelection(m_set);
        setAsCurrentModel.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                m_set = setAsCurrentModel.getSelection();
            }
        });

        // The superclass widgets are added after the ones above.
        super.addWidgetsToDialogAreaAfter(composite);
    }

    VirtualModel getBasedOn()
    {
        return m_basedOn;
    }

    boolean setModel()
    {
        return m_set;
    }
}
