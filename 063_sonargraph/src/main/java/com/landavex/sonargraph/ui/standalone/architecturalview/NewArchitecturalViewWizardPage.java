/*
 * Wizard page that collects the settings for a new architectural view: a structure mode, an
 * optional existing view to base it on, and whether to open it afterwards. The name and
 * description are handled by the superclass. The constructor stores the target directory and the
 * initial basis. addWidgetsToDialogAreaAfter builds the radio buttons, the basis label, a tree of
 * view directories and files, and the open checkbox. Tree selections then reach selectionChanged,
 * which keeps m_basedOn, m_structureMode, the label and the radio enablement in step. The
 * package-private getters read the final choices, and selectionChanged relies on the widgets
 * created in addWidgetsToDialogAreaAfter.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.path.ArchitecturalViewsDirectory;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.standalone.base.swt.NamedElementViewContentAndLabelProvider;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.Collections;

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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

final class NewArchitecturalViewWizardPage extends NameAndDescriptionWizardPage implements ISelectionChangedListener
{
    /**
     * Appended to the directory's presentation name when no view is chosen as basis, so the label
     * reads as the directory name followed by " (none)".
     */
    private static final String NO_SELECTION = " (none)";

    private final ArchitecturalViewsDirectory m_views;
    /**
     * Fixed at construction; when false, the checkbox is disabled and gets no listener, so
     * m_openArchitecturalView keeps its initial value.
     */
    private final boolean m_openArchitecturalViewIsPossible;

    private ArchitecturalViewFile m_basedOn;
    /**
     * Holds the default only until addWidgetsToDialogAreaAfter replaces it with the basis view's
     * mode, or the default again when there is no basis.
     */
    private ExplorationViewStructureMode m_structureMode = ExplorationViewStructureMode.getDefault();
    private CLabel m_architecturalViewLabel;
    private Composite m_structureModeComposite;
    private boolean m_openArchitecturalView;

    public NewArchitecturalViewWizardPage(final ITextValidator nameValidator, final ArchitecturalViewsDirectory views,
            final ArchitecturalViewFile basedOn, final boolean openArchitecturalViewIsPossible)
    {
        super(CoreDialogId.ARCHITECTURAL_VIEW_NEW.getStandardName(), "New Architectural View", "Name", nameValidator, "", "");

        assert views != null : "Parameter 'views' of method 'CreateArchitecturalViewWizardPage' must not be null";

        m_views = views;
        m_basedOn = basedOn;
        m_openArchitecturalViewIsPossible = openArchitecturalViewIsPossible;
        // The checkbox starts ticked exactly when opening is possible, so an impossible open
        // always reports false.
        m_openArchitecturalView = m_openArchitecturalViewIsPossible;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.ARCHITECTURAL_VIEW_NEW;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaAfter' must not be null";

        final Label structureModeLabel = new Label(composite, SWT.NONE);
        structureModeLabel.setText("Structure mode:");
        structureModeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1));

        m_structureModeComposite = new Composite(composite, SWT.NONE);
        final GridLayout gridLayout = new GridLayout(1, true);
        // Zero margins let the radio buttons line up with the other widgets in the parent grid.
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginHeight = 0;
        m_structureModeComposite.setLayout(gridLayout);
        // The one-column label plus this two-column span matches the three-column span used by the
        // tree and checkbox rows.
        m_structureModeComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false, 2, 1));

        // May be null; null is then passed to isAvailableFor instead of the used languages.
        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();

        // A preselected basis dictates the initial mode, and m_structureMode takes it even if no
        // radio button for that mode is shown.
        final ExplorationViewStructureMode structureMode = m_basedOn == null ? ExplorationViewStructureMode.getDefault() : m_basedOn
                .getStructureMode();
        m_structureMode = structureMode;
        for (final ExplorationViewStructureMode nextMode : ExplorationViewStructureMode.values())
        {
            // Only available modes get a button, so every child of m_structureModeComposite is a
            // Button, which the later assertions rely on.
            if (nextMode.isAvailableFor(softwareSystem != null ? softwareSystem.getUsedLanguages() : null))
            {
                final Button nextButton = new Button(m_structureModeComposite, SWT.RADIO);
                nextButton.setText(nextMode.getPresentationName());
                // The mode is stored on the button so selectionChanged can match buttons to a
                // view's mode through getData.
                nextButton.setData(nextMode);

                if (nextMode.equals(structureMode))
                {
                    nextButton.setSelection(true);
                }

                nextButton.addSelectionListener(new SelectionAdapter()
                {

                    @Override
                    public void widgetSelected(final SelectionEvent e)
                    {
                        // SWT radio buttons also fire for the button being deselected, so only the
                        // newly selected one may update the field.
                        if (nextButton.getSelection())
                        {
                            m_structureMode = nextMode;
                        }
                    }

                });
                nextButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
            }
        }

        final Label label = new Label(composite, SWT.NONE);
        label.setText("Architectural view based on: ");
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

        m_architecturalViewLabel = new CLabel(composite, SWT.NONE);
        if (m_basedOn != null)
        {
            m_architecturalViewLabel.setText(m_basedOn.getPresentationName(false));
            m_architecturalViewLabel.setImage(UiResourceManager.getInstance().getImage(m_basedOn));
        }
        else
        {
            m_architecturalViewLabel.setText(m_views.getPresentationName(false) + NO_SELECTION);
            m_architecturalViewLabel.setImage(UiResourceManager.getInstance().getImage(m_views));
        }
        m_architecturalViewLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));

        // SWT.SINGLE limits the tree to one selected element, so getFirstElement in
        // selectionChanged covers the whole selection.
        final TreeViewer modelView = new TreeViewer(composite, SWT.SINGLE);
        modelView.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        final NamedElementViewContentAndLabelProvider contentAndLabelProvider = new NamedElementViewContentAndLabelProvider(Collections
                .singletonList(ArchitecturalViewsDirectory.class), Collections.singletonList(ArchitecturalViewFile.class));
        modelView.setContentProvider(contentAndLabelProvider);
        modelView.setLabelProvider(contentAndLabelProvider);
        // The input is the directory's parent, so the directory itself appears as a node and
        // selecting it means "no basis".
        modelView.setInput(m_views.getParent());
        modelView.expandAll();

        final Composite openViewComposite = new Composite(composite, SWT.NONE);
        openViewComposite.setLayout(new FillLayout());
        openViewComposite.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, true, false, 3, 1));

        final Button openView = new Button(openViewComposite, SWT.CHECK);
        openView.setText("Open architectural view");
        openView.setSelection(m_openArchitecturalView);
        // When opening is not possible the checkbox shows its initial state but cannot be changed.
        if (m_openArchitecturalViewIsPossible)
        {
            openView.addSelectionListener(new SelectionAdapter()
            {
                @SuppressWarnings("synthetic-access")
                @Override
                public void widgetSelected(final SelectionEvent event)
                {
                    m_openArchitecturalView = openView.getSelection();
                }
            });
        }
        else
        {
            openView.setEnabled(false);
        }

        // The initial tree selection mirrors the basis; with a basis the radios are locked,
        // because the mode comes from that view.
        if (m_basedOn != null)
        {
            modelView.setSelection(new StructuredSelection(m_basedOn));
            for (final Control nextButton : m_structureModeComposite.getChildren())
            {
                assert nextButton instanceof Button : "Unexpected class in method 'selectionChanged': " + nextButton;
                nextButton.setEnabled(false);
            }
        }
        else
        {
            modelView.setSelection(new StructuredSelection(m_views));
        }
        // Registered only after the initial setSelection calls, so those calls do not run
        // selectionChanged during construction of the dialog area.
        modelView.addSelectionChangedListener(this);

        // Called last, so any widgets the superclass adds here come after this page's widgets in
        // the grid.
        super.addWidgetsToDialogAreaAfter(composite);
    }

    @Override
    public final void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        // An empty selection yields a null first element and falls into the else branch, which
        // clears the basis.
        final StructuredSelection selection = (StructuredSelection) event.getSelection();
        final Object selectedElement = selection.getFirstElement();

        // Choosing an existing view copies its structure mode, shows it in the label, checks the
        // matching radio and disables all radios. For example, a view in mode M leaves only M's
        // button selected and everything locked.
        if (selectedElement instanceof ArchitecturalViewFile)
        {
            m_basedOn = (ArchitecturalViewFile) selectedElement;
            m_structureMode = m_basedOn.getStructureMode();
            m_architecturalViewLabel.setText(m_basedOn.getPresentationName(false));
            m_architecturalViewLabel.setImage(UiResourceManager.getInstance().getImage(m_basedOn));
            for (final Control nextButton : m_structureModeComposite.getChildren())
            {
                assert nextButton instanceof Button : "Unexpected class in method 'selectionChanged': " + nextButton;
                ((Button) nextButton).setSelection(m_basedOn.getStructureMode().equals(nextButton.getData()));
                nextButton.setEnabled(false);
            }
        }
        else
        {
            // Any other element, such as the directory node, clears the basis and re-enables the
            // radios. m_structureMode and the radio selection keep their last values until the
            // user picks another mode.
            m_basedOn = null;
            m_architecturalViewLabel.setText(m_views.getPresentationName(false) + NO_SELECTION);
            m_architecturalViewLabel.setImage(UiResourceManager.getInstance().getImage(m_views));
            for (final Control nextButton : m_structureModeComposite.getChildren())
            {
                assert nextButton instanceof Button : "Unexpected class in method 'selectionChanged': " + nextButton;
                nextButton.setEnabled(true);
            }
        }

        // Label text and image change size, so both the parent and the CLabel are laid out again
        // to show them.
        m_architecturalViewLabel.getParent().layout(true);
        m_architecturalViewLabel.layout(true);
    }

    /**
     * Read by the wizard after the page closes; false whenever opening was not possible.
     */
    boolean openView()
    {
        return m_openArchitecturalView;
    }

    /**
     * Null when no existing view was chosen as basis.
     */
    ArchitecturalViewFile getBasedOn()
    {
        return m_basedOn;
    }

    /**
     * Either the basis view's mode, the mode of the last radio button the user selected, or the
     * default.
     */
    ExplorationViewStructureMode getStructureMode()
    {
        return m_structureMode;
    }
}
