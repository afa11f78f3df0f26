/*
 * Runs a search over the exploration view and keeps the matching nodes on the command, so the
 * caller can read them afterwards through getSearchResults. runInContext passes a fresh
 * SearchCriteriaData to collectInput. If that returns true, it calls search on the
 * IArchitecturalViewProvider extension with the pattern, the criteria, the include predicate, the
 * nodes to search in and the representation. The result list is stored in searchResults. The
 * command is not undoable, reports ActivityMode.NONE, and compares equal only to itself.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

public final class SearchInExplorationViewCommand extends ArchitecturalViewCommand<SearchInExplorationViewCommand.SearchInteraction>
{
    /**
     * Search input filled by the interaction; it also carries a representation because it extends
     * RepresentationHolder, which is passed on to search.
     */
    public static final class SearchCriteriaData extends RepresentationHolder
    {
        /**
         * Starts empty and only grows through addSearchCriteria; the set object itself is never
         * replaced.
         */
        private final EnumSet<SearchCriteria> searchCriteria;
        private String pattern;
        private Predicate<ArchitecturalViewNode> include;
        /**
         * Defaults to an empty list, so a search with no nodes set passes an empty list rather
         * than null.
         */
        private List<ArchitecturalViewNode> searchInNodes;

        SearchCriteriaData()
        {
            searchCriteria = EnumSet.noneOf(SearchCriteria.class);
            searchInNodes = Collections.emptyList();
        }

        /**
         * Not asserted, so include may be left null and is passed to search as is.
         */
        public void setInclude(Predicate<ArchitecturalViewNode> include)
        {
            this.include = include;
        }

        Predicate<ArchitecturalViewNode> getInclude()
        {
            return include;
        }

        /**
         * The pattern is mandatory: getPattern asserts it is non-empty, so collectInput must call
         * this before returning true.
         */
        public void setPattern(String pattern)
        {
            assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'setPattern' must not be empty";
            this.pattern = pattern;
        }

        String getPattern()
        {
            assert pattern != null && pattern.length() > 0 : "'m_pattern' of method 'getPattern' must not be empty";
            return this.pattern;
        }

        /**
         * Adds to the criteria already held rather than replacing them; adding {A} and then {B}
         * leaves {A, B}.
         */
        public void addSearchCriteria(EnumSet<SearchCriteria> searchCriteria)
        {
            assert searchCriteria != null : "Parameter 'searchCriteria' of method 'setSearchCriteria' must not be null";
            this.searchCriteria.addAll(searchCriteria);
        }

        /**
         * Returns a copy, so callers cannot change the stored criteria; copying an EnumSet works
         * even when it is empty.
         */
        EnumSet<SearchCriteria> getSearchCriteria()
        {
            return EnumSet.copyOf(searchCriteria);
        }

        /**
         * Copies the given list, so later changes to the caller's list do not affect the search
         * scope.
         */
        public void setSearchInNodes(List<ArchitecturalViewNode> nodes)
        {
            assert nodes != null : "Parameter 'nodes' of method 'setSearchInNodes' must not be null";
            searchInNodes = new ArrayList<>(nodes);
        }

        /**
         * Read-only view of the stored copy; attempts to modify it throw
         * UnsupportedOperationException.
         */
        List<ArchitecturalViewNode> getSearchInNodes()
        {
            return Collections.unmodifiableList(searchInNodes);
        }
    }

    public interface SearchInteraction extends ArchitecturalViewInteraction
    {
        boolean collectInput(SearchCriteriaData data);
    }

    /**
     * Null until a run completes a search; a later run whose collectInput returns false keeps the
     * earlier value.
     */
    private List<ArchitecturalViewNode> searchResults;

    public SearchInExplorationViewCommand(ISoftwareSystemProvider softwareSystemProvider, SearchInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public final CommandId getDescriptor()
    {
        return CoreCommandId.SEARCH_IN_EXPLORATION_VIEW;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.NONE;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final SearchCriteriaData data = new SearchCriteriaData();
        if (getInteraction().collectInput(data))
        {
            final IArchitecturalViewProvider viewProvider = getSoftwareSystem2().getExtension(IArchitecturalViewProvider.class);
            searchResults = viewProvider.search(workerContext, data.getPattern(), data.getSearchCriteria(), data.getInclude(),
                    data.getSearchInNodes(), data.getRepresentation());
        }
    }

    /**
     * Returns an empty list when no search has run yet, so callers never see null.
     */
    public List<ArchitecturalViewNode> getSearchResults()
    {
        return searchResults == null ? Collections.emptyList() : searchResults;
    }

    /**
     * Identity equality: two separate instances are never equal, even with the same interaction.
     */
    @Override
    public boolean equals(Object obj)
    {
        return this == obj;
    }
}
