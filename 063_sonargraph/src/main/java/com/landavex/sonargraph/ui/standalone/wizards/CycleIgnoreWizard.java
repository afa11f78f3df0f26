/*
 * Runs a two-page wizard that creates or edits a pattern-based cycle ignore filter. addPages fills
 * the first page (name, description, cycle kind) and the second page (include and exclude
 * patterns), either from an existing filter's data or from empty defaults. On finish, a
 * create-or-edit command runs with the inner Interaction. When the command asks, Interaction
 * copies the values the pages hold at that moment into the command's data object, and it reports
 * only failed results to the user interface adapter. Both pages must therefore be built by
 * addPages before the command collects data.
 */
package com.landavex.sonargraph.ui.standalone.wizards;

import com.landavex.sonargraph.core.command.system.resolution.CreateOrEditPatternBasedCycleIgnoreFilterCommand;
import com.landavex.sonargraph.core.foundation.common.base.NameValidator;
import com.landavex.sonargraph.core.model.resolution.CycleGroupKind;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilter;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilterData;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.ArrayList;
import java.util.List;

public final class CycleIgnoreWizard extends NonLazySonargraphWizard
{
    /**
     * Filter whose data seeds the pages; it is null when the adapter's create opens the wizard,
     * and then defaults are used.
     */
    private final PatternBasedCycleIgnoreFilter m_filter;
    private NameAndDescriptionAndCycleKindWizardPage m_nameAndDescriptionAndCycleKindPage;
    private PatternWizardPage m_patternPage;

    public CycleIgnoreWizard(ISoftwareSystemProvider provider, PatternBasedCycleIgnoreFilter filter)
    {
        super("Ignore Cycle Groups Based On Patterns");
        m_filter = filter;
    }

    @Override
    public void addPages()
    {
        String name = "";
        String description = "";
        // Starting kind when there is no filter to read from; the first page must receive a
        // non-null kind.
        CycleGroupKind kind = CycleGroupKind.COMPONENT_CYCLES;
        final List<PatternBasedCycleIgnoreFilterData.Pattern> includes;
        final List<PatternBasedCycleIgnoreFilterData.Pattern> excludes;

        if (m_filter != null)
        {
            final PatternBasedCycleIgnoreFilterData data = m_filter.getFilterData();
            name = data.getName();
            description = data.getDescription();
            kind = data.getKind();
            // The pattern page gets its own list copies, so adding or removing entries there
            // leaves the filter data's lists untouched until collectData runs.
            includes = new ArrayList<>(data.getIncludePatterns());
            excludes = new ArrayList<>(data.getExcludePatterns());
        }
        else
        {
            includes = new ArrayList<>();
            excludes = new ArrayList<>();
        }

        m_nameAndDescriptionAndCycleKindPage = new NameAndDescriptionAndCycleKindWizardPage("PAGE_1", //$NON-NLS-1$
                "Specify a name, description and cycle kind for the new cycle filter", "Filter Name:", new NameValidator(), name, description, kind); //$NON-NLS-1$ //$NON-NLS-2$
        addPage(m_nameAndDescriptionAndCycleKindPage);
        // The first page is handed over as well; because it implements ICycleGroupKindProvider,
        // its current kind is reachable from the pattern page.
        m_patternPage = new PatternWizardPage("PAGE_2", m_nameAndDescriptionAndCycleKindPage, includes, excludes); //$NON-NLS-1$
        addPage(m_patternPage);
    }

    /**
     * Callback for the command: it gathers the page values, then receives the command's outcome.
     */
    private class Interaction implements CreateOrEditPatternBasedCycleIgnoreFilterCommand.IInteraction
    {
        @Override
        public boolean collectData(PatternBasedCycleIgnoreFilterData data)
        {
            data.setName(m_nameAndDescriptionAndCycleKindPage.getElementName());
            data.setDescription(m_nameAndDescriptionAndCycleKindPage.getElementDescription());
            data.setKind(m_nameAndDescriptionAndCycleKindPage.getCycleGroupKind());
            m_patternPage.getIncludePatterns().forEach(pattern -> data.addIncludePattern(pattern));
            // Includes are added as given, while each exclude entry contributes only its
            // getPattern() value.
            m_patternPage.getExcludePatterns().forEach(excludePattern -> data.addExcludePattern(excludePattern.getPattern()));

            // Only when editing is the filter's parent IgnoreDefinition attached, which ties the
            // data to the definition that already holds the filter.
            if (m_filter != null)
            {
                data.setIgnoreDefinition(m_filter.getParent(IgnoreDefinition.class));
            }

            // Always returns true, so this interaction never declines after collecting.
            return true;
        }

        @Override
        public void process(OperationResult result)
        {
            // Successful results produce no message.
            if (result.isFailure())
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        }
    }

    @Override
    public boolean performFinish()
    {
        // When canFinish is false, returning false keeps the wizard open and no command is
        // created.
        if (canFinish())
        {
            final CreateOrEditPatternBasedCycleIgnoreFilterCommand cmd = new CreateOrEditPatternBasedCycleIgnoreFilterCommand(
                    WorkbenchRegistry.getInstance().getProvider(), new Interaction());
            UserInterfaceAdapter.getInstance().run(cmd);
            return true;
        }
        return false;
    }
}
