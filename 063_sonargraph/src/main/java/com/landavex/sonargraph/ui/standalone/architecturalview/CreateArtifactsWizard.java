/*
 * Builds a wizard whose pages depend on the creation mode given at construction and, on finish,
 * runs one of three artifact-creation commands for the selected architectural view elements.
 * addPages asks the architectural view provider whether the operation is available for the
 * elements and creates the matching pages, all sharing one representation computed from those
 * elements. performFinish starts the command for the same mode, and that command calls back into
 * an inner interaction class, which reads the user's input from the pages by name. So the switch
 * in addPages must have created the pages that the interaction for the same mode later looks up.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactData;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactFromElementsCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactFromElementsData;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactsForElementsCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateArtifactsForElementsData;
import com.landavex.sonargraph.core.command.system.architecturalview.ICreateArtifactFromElementsInteraction;
import com.landavex.sonargraph.core.command.system.architecturalview.ICreateArtifactInteraction;
import com.landavex.sonargraph.core.command.system.architecturalview.ICreateArtifactsForElementsInteraction;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewArtifactOperationAvailability;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class CreateArtifactsWizard extends ArtifactsWizard
{
    /**
     * Selects both the pages built in addPages and the command run in performFinish; the two
     * switches handle the same three cases and must be kept in step.
     */
    private final ArtifactCreationMode m_mode;
    /**
     * Must be non-empty (asserted). Used for the availability checks and the representation, and
     * as the element set when the page offers no partial alternative.
     */
    private final List<ArchitecturalViewElement> m_elements;

    public CreateArtifactsWizard(final ArtifactCreationMode mode, final List<ArchitecturalViewElement> elements)
    {
        // The superclass constructor runs before the asserts can run, so a null mode is turned
        // into an empty title here rather than dereferenced.
        super(mode != null ? mode.getPresentationName() : "");
        assert mode != null : "Parameter 'mode' of method 'ArtifactCreationWizard' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'CreateArtifactsWizard' must not be empty";

        m_mode = mode;
        m_elements = elements;
    }

    @Override
    public void addPages()
    {
        // Requires a loaded software system (asserted); the architectural view provider is fetched
        // as an extension of that system.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";
        final IArchitecturalViewProvider architecturalViewProvider = provider.getSoftwareSystem().getExtension(
                IArchitecturalViewProvider.class);
        // Computed once from the elements and handed to every page created below, whichever mode
        // is chosen.
        final ExplorationViewRepresentation representation = architecturalViewProvider.getArchitecturalViewRepresentation(m_elements);

        switch (m_mode)
        {
        // The only mode that adds a filter page; performFinish and CreateSingleArtifactInteraction
        // both look that page up by name and assume it exists.
        case SINGLE:
        {
            final ArchitecturalViewArtifactOperationAvailability availability = architecturalViewProvider.isCreateArtifactPossible(m_elements);
            assert availability != null : "'availability' of method 'addPages' must not be null";
            assert availability.isAvailable() : "Operation not available";

            final AssignableTargetInfo assignableTargetInfo = new AssignableTargetInfo(availability.getAssignableTarget(), -1);
            // Starts with an empty name and no partial alternative, unlike the from-elements case,
            // which pre-fills a proposed name.
            final SingleArtifactPage artifactPage = new SingleArtifactPage(
                    architecturalViewProvider.getArtifactNameValidator(assignableTargetInfo, null), null, "",
                    availability.getIgnoreSubTrees(), null, representation);
            addPage(artifactPage);

            final ArtifactFilterPage filterPage = new ArtifactFilterPage(provider.getSoftwareSystem().getLanguage(), architecturalViewProvider,
                    representation, new ArtifactNodeFilter(null));
            addPage(filterPage);
            // The filter page is added after the artifact page, and only then is the artifact page
            // given a reference to it.
            artifactPage.setFilterPage(filterPage);
            break;
        }
        case SINGLE_FROM_ELEMENTS:
        {
            final ArchitecturalViewArtifactOperationAvailability availability = architecturalViewProvider
                    .isCreateArtifactFromElementsPossible(m_elements);
            assert availability != null : "'availability' of method 'addPages' must not be null";
            assert availability.isAvailable() : "Operation n ot available";

            final AssignableTargetInfo assignableTargetInfo = new AssignableTargetInfo(availability.getAssignableTarget(), -1);
            // The proposed name is derived from the assignable target and the selected elements
            // and shown as the initial name on the page.
            final String nameProposal = architecturalViewProvider.getNameProposalForCreateArtifactFromElements(availability.getAssignableTarget(),
                    m_elements);
            // Passed to the page so that it can offer a partial alternative; the interaction later
            // reads the outcome back through getPartialAlternative.
            final PartialAlternativeInfo alternativeInfo = architecturalViewProvider.calculatePartialCreateArtifactFromElementsAlternative(m_elements);
            addPage(new SingleArtifactPage(architecturalViewProvider.getArtifactFromElementsNameValidator(assignableTargetInfo, m_elements), null,
                    nameProposal, availability.getIgnoreSubTrees(), alternativeInfo, representation));

            break;
        }
        case MULTIPLE_FOR_ELEMENTS:
        {
            final ArchitecturalViewArtifactOperationAvailability availability = architecturalViewProvider
                    .isCreateArtifactsForElementsPossible(m_elements);
            assert availability != null : "'availability' of method 'addPages' must not be null";
            assert availability.isAvailable() : "Operation n ot available";

            final PartialAlternativeInfo alternativeInfo = architecturalViewProvider
                    .calculatePartialCreateArtifactsForElementsAlternative(m_elements);
            // This page receives the provider itself rather than a single name validator.
            addPage(new MultipleArtifactsPage(architecturalViewProvider, null,
                    new AssignableTargetInfo(availability.getAssignableTarget(), -1), availability.getIgnoreSubTrees(), alternativeInfo,
                    representation));
            break;
        }
        // With assertions disabled, an unknown mode adds no pages at all.
        default:
            assert false : "Unhandled mode: " + m_mode;
            break;
        }
    }

    @Override
    public boolean performFinish()
    {
        // If the wizard cannot finish, no command is run and false is returned.
        if (canFinish())
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();

            switch (m_mode)
            {
            case SINGLE:
            {
                // In SINGLE mode the filter page gets the final say: when assureCanFinish fails,
                // false is returned before any command is started.
                final ArtifactFilterPage editFilterPage = (ArtifactFilterPage)getPage(ArtifactFilterPage.NAME);
                assert editFilterPage != null : "'editFilterPage' of method 'canFinish' must not be null";
                if (!editFilterPage.assureCanFinish())
                {
                    return false;
                }

                // The command is run through UserInterfaceAdapter; its interaction reads name,
                // properties, target and filter from the pages.
                UserInterfaceAdapter.getInstance().run(new CreateArtifactCommand(provider, new CreateSingleArtifactInteraction()));
                return true;
            }
            case SINGLE_FROM_ELEMENTS:
                UserInterfaceAdapter.getInstance().run(
                        new CreateArtifactFromElementsCommand(provider, new CreateSingleArtifactFromElementsInteraction()));
                return true;
            case MULTIPLE_FOR_ELEMENTS:
                UserInterfaceAdapter.getInstance().run(
                        new CreateArtifactsForElementsCommand(provider, new CreateMultipleArtifactsForElementsInteraction()));
                return true;

            // With assertions disabled, an unknown mode breaks out of the switch and the method
            // returns false.
            default:
                assert false : "Unhandled mode: " + m_mode;
                break;
            }
        }

        return false;
    }

    /**
     * Supplies the input for creating several artifacts: the target and properties from
     * MultipleArtifactsPage plus the elements to act on. Always returns true.
     */
    final class CreateMultipleArtifactsForElementsInteraction implements ICreateArtifactsForElementsInteraction
    {
        @Override
        public boolean collect(final CreateArtifactsForElementsData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            final MultipleArtifactsPage page = (MultipleArtifactsPage)getPage(MultipleArtifactsPage.NAME);
            assert page != null : "'page' of method 'collect' must not be null";

            data.setTargetInfo(page.getAssignableTargetInfo());
            data.setProperties(page.getArtifactProperties());
            // A non-null list from the page replaces the original selection; null means the full
            // m_elements list is used. For example, if three elements were selected and the page
            // yields a partial alternative of two, only those two go into the data.
            final List<? extends ArchitecturalViewElement> elements = page.getPartialAlternative();
            if (elements != null)
            {
                data.setElements(elements);
            }
            else
            {
                data.setElements(m_elements);
            }
            return true;
        }

        /**
         * The outcome is passed on to UserInterfaceAdapter for handling.
         */
        @Override
        public void processCreateArtifactsForElementsResult(final OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processCreateArtifactResult' must not be null";

            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Same as the multiple-artifacts interaction, but it reads from SingleArtifactPage and also
     * passes the short name entered there.
     */
    final class CreateSingleArtifactFromElementsInteraction implements ICreateArtifactFromElementsInteraction
    {
        @Override
        public boolean collect(final CreateArtifactFromElementsData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            final SingleArtifactPage page = (SingleArtifactPage)getPage(SingleArtifactPage.NAME);
            assert page != null : "'page' of method 'collect' must not be null";

            data.setTargetInfo(page.getAssignableTargetInfo());
            data.setShortName(page.getElementName());
            data.setProperties(page.getArtifactProperties());
            final List<? extends ArchitecturalViewElement> elements = page.getPartialAlternative();
            if (elements != null)
            {
                data.setElements(elements);
            }
            else
            {
                data.setElements(m_elements);
            }
            return true;
        }

        @Override
        public void processCreateArtifactFromElementsResult(final OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processCreateArtifactResult' must not be null";

            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Used only in SINGLE mode. It sets no element list; instead the edited filter from the filter
     * page is passed along with the name, target and properties.
     */
    final class CreateSingleArtifactInteraction implements ICreateArtifactInteraction
    {
        @Override
        public boolean collect(final CreateArtifactData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            final SingleArtifactPage page = (SingleArtifactPage)getPage(SingleArtifactPage.NAME);
            assert page != null : "Parameter 'page' of method 'collect' must not be null";

            data.setTargetInfo(page.getAssignableTargetInfo());
            data.setShortName(page.getElementName());
            data.setProperties(page.getArtifactProperties());

            final ArtifactFilterPage filterPage = (ArtifactFilterPage)getPage(ArtifactFilterPage.NAME);
            assert filterPage != null : "'filterPage' of method 'collect' must not be null";
            data.setFilter(filterPage.getEditedFilter());
            return true;
        }

        @Override
        public void processCreateArtifactResult(final OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processCreateArtifactResult' must not be null";

            UserInterfaceAdapter.getInstance().process(result);
        }
    }
}
