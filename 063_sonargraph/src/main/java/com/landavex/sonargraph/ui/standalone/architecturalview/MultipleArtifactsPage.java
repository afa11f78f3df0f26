/*
 * Wizard page for either creating several artifacts or editing an existing group of them in an
 * architectural view, letting the user pick a target position and shared artifact properties. The
 * constructor used fixes the mode: the create constructor stores an operation and partial
 * alternative info and leaves the edited list null, while the edit constructor does the reverse.
 * createContent builds an ArtifactComposite, and the package-level getters and hasBeenEdited read
 * the user's current choices from it, so they need createContent to have run first. Any input
 * change the composite reports marks the page complete.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesOperation;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

final class MultipleArtifactsPage extends StandardWizardPage implements ArtifactComposite.IConsumer, DraggableAssignableTargetTreeNode.INameProvider
{
    static final String NAME = CoreDialogId.ARCHITECTURAL_VIEW_MULTIPLE_ARTIFACTS.getStandardName();

    private final IArchitecturalViewProvider m_provider;
    private final ArtifactPropertiesOperation m_operation;
    private final AssignableTargetInfo m_assignableTargetInfo;
    /**
     * Passed unchanged to the composite in both modes.
     */
    private final Set<ArtifactNode> m_ignoreSubTree;
    private final PartialAlternativeInfo m_partialAlternativeInfo;
    private final ExplorationViewRepresentation m_representation;

    /**
     * Null in create mode and non-empty in edit mode; this null check is what selects the mode in
     * createContent, getNodeName, getInitialArtifactProperties and hasBeenEdited.
     */
    private final List<ArtifactNode> m_toBeEditedArtifacts;

    /**
     * Assigned only in createContent; only getAssignableTargetInfo asserts it is set, and the
     * other getters dereference it directly.
     */
    private ArtifactComposite m_artifactComposite;

    //For create
    MultipleArtifactsPage(final IArchitecturalViewProvider provider, final ArtifactPropertiesOperation operation, final AssignableTargetInfo targetInfo,
            final Set<ArtifactNode> ignoreSubTree, final PartialAlternativeInfo partialAlternativeInfo,
            final ExplorationViewRepresentation representation)
    {
        super(NAME, "Create Multiple Artifacts");
        assert provider != null : "Parameter 'provider' of method 'MultipleArtifactsPage' must not be null";
        assert representation != null : "Parameter 'representation' of method 'MultipleArtifactsPage' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'MultipleArtifactsPage' must not be null";
        assert ignoreSubTree != null : "Parameter 'ignoreSubTree' of method 'MultipleArtifactsPage' must not be null";

        m_provider = provider;
        // Neither operation nor partialAlternativeInfo is asserted non-null, and a null operation
        // makes getInitialArtifactProperties return null.
        m_operation = operation;
        m_assignableTargetInfo = targetInfo;
        m_ignoreSubTree = ignoreSubTree;
        m_partialAlternativeInfo = partialAlternativeInfo;
        m_representation = representation;
        m_toBeEditedArtifacts = null;
    }

    //For edit
    MultipleArtifactsPage(final IArchitecturalViewProvider provider, final AssignableTargetInfo targetInfo,
            final List<ArtifactNode> toBeEdited, final Set<ArtifactNode> ignoreSubTree,
            final ExplorationViewRepresentation representation)
    {
        super(NAME, "Edit Multiple Artifacts");
        assert provider != null : "Parameter 'provider' of method 'MultipleArtifactsPage' must not be null";
        assert representation != null : "Parameter 'representation' of method 'MultipleArtifactsPage' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'MultipleArtifactsPage' must not be null";
        assert toBeEdited != null && !toBeEdited.isEmpty() : "Parameter 'toBeEdited' of method 'MultipleArtifactsPage' must not be empty";
        assert ignoreSubTree != null : "Parameter 'invalidTargetParents' of method 'MultipleArtifactsPage' must not be null";

        m_provider = provider;
        m_operation = null;
        m_assignableTargetInfo = targetInfo;
        m_ignoreSubTree = ignoreSubTree;
        m_partialAlternativeInfo = null;
        m_representation = representation;
        m_toBeEditedArtifacts = toBeEdited;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.ARCHITECTURAL_VIEW_MULTIPLE_ARTIFACTS;
    }

    AssignableTargetInfo getAssignableTargetInfo()
    {
        assert m_artifactComposite != null : "'m_artifactComposite' of method 'getAssignableTargetInfo' must not be null";
        return m_artifactComposite.getAssignableTargetInfo();
    }

    ArtifactProperties getArtifactProperties()
    {
        return m_artifactComposite.getArtifactProperties();
    }

    List<? extends ArchitecturalViewElement> getPartialAlternative()
    {
        return m_artifactComposite.getPartialAlternative();
    }

    /**
     * Seeds the form: create mode uses the operation's properties, and edit mode uses only the
     * first edited artifact's properties, so editing three artifacts shows the properties of the
     * one at index 0.
     */
    private ArtifactProperties getInitialArtifactProperties()
    {
        if (m_operation != null)
        {
            return m_operation.getArtifactProperties();
        }
        if (m_toBeEditedArtifacts != null)
        {
            return m_toBeEditedArtifacts.get(0).getArtifactProperties();
        }
        return null;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaAfter' must not be null";

        // Create mode passes no edited list. Both branches pass this page twice, once as the input
        // consumer and once as the name provider.
        if (m_toBeEditedArtifacts == null)
        {
            m_artifactComposite = new ArtifactComposite(composite, m_assignableTargetInfo, getInitialArtifactProperties(), this, m_ignoreSubTree,
                    m_partialAlternativeInfo, m_representation, this);
        }
        else
        {
            m_artifactComposite = new ArtifactComposite(composite, m_assignableTargetInfo, getInitialArtifactProperties(), this, m_toBeEditedArtifacts,
                    m_ignoreSubTree, m_partialAlternativeInfo, m_representation, this);
        }

        m_artifactComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    @Override
    public String getNodeName()
    {
        // Label for the placeholder node in the target tree where the new or moved artifacts will
        // go.
        return m_toBeEditedArtifacts == null ? "<insert here>" : "<move bulk here>";
    }

    @Override
    public void inputModified()
    {
        // No validation happens here; any modification is enough to let the wizard proceed.
        setPageComplete(true);
    }

    boolean hasBeenEdited()
    {
        // Create mode compares the composite's current state with the operation's starting values.
        if (m_operation != null)
        {
            // Unchanged only when the target parent path, the relative index and the properties
            // all match the operation. A single difference counts as edited: for example, the same
            // parent with index 2 instead of 1.
            if (m_operation.getTargetParent().equals(getAssignableTargetInfo().getTarget().getArchitecturalViewElement().getRelativePath())
                    && m_operation.getTargetPos() == getAssignableTargetInfo().getRelativeIndex()
                    && m_operation.getArtifactProperties().equals(getArtifactProperties()))
            {
                return false;
            }
            return true;
        }
        if (m_toBeEditedArtifacts != null)
        {
            // Edit mode leaves the change comparison for the whole edited group to the provider.
            return m_provider.editArtifactsHasChanges(m_toBeEditedArtifacts, getAssignableTargetInfo(), getArtifactProperties());
        }
        assert false : "Nothing to edit";
        return false;
    }
}
