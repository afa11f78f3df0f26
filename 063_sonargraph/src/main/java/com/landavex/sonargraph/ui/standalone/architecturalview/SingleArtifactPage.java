/*
 * Wizard page for creating one architectural-view artifact or editing an existing one; which of
 * the two constructors ran decides the mode, and a null edited node means "new". The base class
 * supplies the name field. Target parent, position and properties live in an ArtifactComposite
 * that addWidgetsToDialogAreaAfter builds, so the getters that delegate to it work only after that
 * call. When the composite reports a change through inputModified, the page passes the chosen
 * target to the name validator and to the optional filter page, then re-validates. hasBeenEdited
 * compares the current input with the seeding operation or with the edited node.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactNameValidator;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNameOperation;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

final class SingleArtifactPage extends NameAndDescriptionWizardPage implements DraggableAssignableTargetTreeNode.INameProvider,
		ArtifactComposite.IConsumer, IArchitecturalViewSettingsProvider
{
	final static String NAME = CoreDialogId.ARCHITECTURAL_VIEW_SINGLE_ARTIFACT.getStandardName();
	/**
	 * Placeholder that getNodeName returns in edit mode when the name field is empty.
	 */
	private static final String EDITED = "<edited>";
	/**
	 * Placeholder that getNodeName returns for a new artifact when the name field is empty and no
	 * operation is set.
	 */
	private static final String NEW = "<new>";

	private final ArchitecturalViewArtifactNameValidator m_nameValidator;
	private final ExplorationViewRepresentation m_representation;
	private final ArtifactNameOperation m_operation;
	private final PartialAlternativeInfo m_partialAlternativeInfo;
	private final Set<ArtifactNode> m_ignoreSubTree;
	/**
	 * Null on the "new artifact" page. Non-null selects edit mode in getNodeName,
	 * addWidgetsToDialogAreaAfter and hasBeenEdited.
	 */
	private final ArtifactNode m_toBeEdited;
	private ArtifactComposite m_artifactComposite;
	private ArtifactFilterPage m_filterPage;
	
	/**
	 * Static because it runs inside the super(...) argument list, before any field is assigned.
	 * The order of choice is the operation's name, then the edited node's short name, then the
	 * given name. For example, a null operation and a null node with name "A" give "A".
	 */
	private static String createDefaultName(ArtifactNode toBeEdited, ArtifactNameOperation operation, String name)
	{
		assert name != null : "Parameter 'name' of method 'createDefaultName' must not be null";
		
		if (operation != null)
		{
			return operation.getArtifactName();
		} 
		
		if (toBeEdited != null)
		{
			return toBeEdited.getShortName();
		}
		
		return name;
	}

	SingleArtifactPage(ArchitecturalViewArtifactNameValidator nameValidator, ArtifactNameOperation operation, String name, Set<ArtifactNode> ignoreSubTree, PartialAlternativeInfo partialAlternativeInfo, ExplorationViewRepresentation representation)
	{
		// No node is being edited here, so only the operation or the caller's name can seed the
		// field.
		super(NAME, "New Artifact", "Name", nameValidator, createDefaultName(null, operation, name), null);
		
		assert nameValidator != null : "Parameter 'nameValidator' of method 'SingleArtifactPage' must not be null";
		assert representation != null : "Parameter 'representation' of method 'SingleArtifactPage' must not be null";
		assert ignoreSubTree != null : "Parameter 'invalidTargetParents' of method 'SingleArtifactPage' must not be null";
		
		m_nameValidator = nameValidator;
		m_representation = representation;
		m_toBeEdited = null;
		m_operation = operation;
		m_partialAlternativeInfo = partialAlternativeInfo;
		m_ignoreSubTree = ignoreSubTree;
	}

	SingleArtifactPage(ArchitecturalViewArtifactNameValidator nameValidator, ArtifactNode toBeEdited, Set<ArtifactNode> ignoreSubTree, ExplorationViewRepresentation representation)
	{
		// The empty fallback only satisfies the non-null assert, because a non-null toBeEdited
		// always supplies its short name.
		super(NAME, "Edit Artifact", "Name", nameValidator, createDefaultName(toBeEdited, null, ""), null);
		
		assert nameValidator != null : "Parameter 'nameValidator' of method 'SingleArtifactPage' must not be null";
		assert toBeEdited != null : "Parameter 'toBeEdited' of method 'SingleArtifactPage' must not be null";
		assert ignoreSubTree != null : "Parameter 'invalidTargetParents' of method 'SingleArtifactPage' must not be null";
		assert representation != null : "Parameter 'representation' of method 'SingleArtifactPage' must not be null";
		
		m_nameValidator = nameValidator;
		m_representation = representation;
		m_toBeEdited = toBeEdited;
		m_operation = null;
		m_partialAlternativeInfo = null;
		m_ignoreSubTree = ignoreSubTree;
	}

	/**
	 * Must be called before addWidgetsToDialogAreaAfter for the filter page to receive the
	 * composite's initial target. Otherwise it gets a target only on the next inputModified.
	 */
	void setFilterPage(ArtifactFilterPage page)
	{
		assert page != null : "Parameter 'page' of method 'setFilterPage' must not be null";
		
		m_filterPage = page;
	}
	
	@Override
	protected IDialogId getDialogId()
	{
		return CoreDialogId.ARCHITECTURAL_VIEW_SINGLE_ARTIFACT;
	}

	/**
	 * Valid only after addWidgetsToDialogAreaAfter has created the composite.
	 */
	AssignableTargetInfo getAssignableTargetInfo()
	{
		assert m_artifactComposite != null : "'m_artifactComposite' of method 'getAssignableTargetInfo' must not be null";
		
		return m_artifactComposite.getAssignableTargetInfo();
	}
	
	ArtifactProperties getArtifactProperties()
	{
		return m_artifactComposite.getArtifactProperties();
	}
	
	/**
	 * Fallback order is the typed name, then the operation's name, then a mode placeholder. For
	 * example, an empty field with no operation while editing gives "<edited>".
	 */
	@Override
	public String getNodeName()
	{
		final String elementName = getElementName();
		if (elementName != null && !elementName.isEmpty())
		{
			return elementName;
		}
		
		if (m_operation != null)
		{
			return m_operation.getArtifactName();
		}
		
		if (m_toBeEdited == null)
		{
			return NEW;
		}
		
		return EDITED;
	}

	/**
	 * Each name edit refreshes the artifact tree and reveals its dynamic node, since this page
	 * also acts as that tree's name provider.
	 */
	@Override
	protected void elementNameModified(String name)
	{
		assert m_artifactComposite != null : "'m_artifactComposite' of method 'elementNameModified' must not be null";
		
		m_artifactComposite.updateArtifactTreeAndRevealDynamicNode();
	}
	
	/**
	 * Seeds the composite with the operation's properties, else the edited node's, else null for a
	 * blank new artifact.
	 */
	private ArtifactProperties getInitialArtifactProperties()
	{
		if(m_operation != null)
		{
			return m_operation.getArtifactProperties();
		}
		
		if (m_toBeEdited != null)
		{
			return m_toBeEdited.getArtifactProperties();
		}
		
		return null;
	}
	
	List<?extends ArchitecturalViewElement> getPartialAlternative()
	{
		return m_artifactComposite.getPartialAlternative();
	}

	@Override
	protected void addWidgetsToDialogAreaAfter(Composite composite)
	{	
		assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaAfter' must not be null";
		
		// In edit mode the composite also receives the edited node as a one-element list.
		if (m_toBeEdited == null)
		{
			m_artifactComposite = new ArtifactComposite(composite, m_nameValidator.getAssignableTargetInfo(), getInitialArtifactProperties(), this, m_ignoreSubTree, m_partialAlternativeInfo, m_representation, this);
		}
		else
		{
			m_artifactComposite = new ArtifactComposite(composite, m_nameValidator.getAssignableTargetInfo(), getInitialArtifactProperties(), this, Collections.singletonList(m_toBeEdited), m_ignoreSubTree, m_partialAlternativeInfo, m_representation, this);
		}
		// Spans three columns of the base page's grid and takes all spare space.
		m_artifactComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, /*grabExcessHorizontalSpace=*/true, /*grabExcessVerticalSpace=*/true, /*horizontalSpan=*/3, /*verticalSpan=*/1));
		
		// Gives the filter page the composite's initial target without waiting for the first
		// change.
		if (m_filterPage != null)
		{
			m_filterPage.setAssignableTargetInfo(m_artifactComposite.getAssignableTargetInfo());
		}
	}
	
	/**
	 * Needs either an operation or an edited node. The operation branch compares the target parent
	 * by relative path, while the edit branch compares the parent object by identity and each
	 * property field separately. A difference in any single field makes the result true.
	 */
	boolean hasBeenEdited()
	{
		boolean same = true;
		
		if (m_operation != null)
		{
			same =  m_operation.getArtifactName().equals(getElementName()) &&
					m_operation.getArtifactProperties().equals(m_artifactComposite.getArtifactProperties()) &&
					m_operation.getTargetParent().equals(m_artifactComposite.getAssignableTargetInfo().getTarget().getArchitecturalViewElement().getRelativePath()) &&
					m_operation.getTargetPos() == m_artifactComposite.getAssignableTargetInfo().getRelativeIndex();
		}
		else
		{
			assert m_toBeEdited != null : "'m_toBeEdited' of method 'hasBeenEdited' must not be null";
			same = 	m_toBeEdited.getShortName().equals(getElementName()) &&
					m_toBeEdited.getIncomingDependencyMode().equals(m_artifactComposite.getArtifactProperties().getIncomingDependencyMode()) &&
					m_toBeEdited.getOutgoingDependencyMode().equals(m_artifactComposite.getArtifactProperties().getOutgoingDependencyMode()) &&
					m_toBeEdited.getAssignmentMode().equals(m_artifactComposite.getArtifactProperties().getAssignmentMode()) &&
					m_toBeEdited.getVisibility().equals(m_artifactComposite.getArtifactProperties().getVisibility()) &&
					m_toBeEdited.getParent() == m_artifactComposite.getAssignableTargetInfo().getTarget() &&
					m_toBeEdited.getRelativeIndex() == m_artifactComposite.getAssignableTargetInfo().getRelativeIndex();
		}
		
		return !same;
	}
	
	@Override
	public void inputModified()
	{
		assert m_artifactComposite != null : "'m_artifactComposite' of method 'inputModified' must not be null";
		
		// The validator is updated before the name is re-checked, so the uniqueness check runs
		// against the newly chosen target.
		m_nameValidator.setAssignableTargetInfo(m_artifactComposite.getAssignableTargetInfo());
		if (m_filterPage != null)
		{
			m_filterPage.setAssignableTargetInfo(m_artifactComposite.getAssignableTargetInfo());
		}
		// Re-checks the name field first, then the page as a whole, so the page state reflects the
		// fresh name result.
		getNameTextWidget().validate(/*doAction=*/true);
		validate();
	}
}
