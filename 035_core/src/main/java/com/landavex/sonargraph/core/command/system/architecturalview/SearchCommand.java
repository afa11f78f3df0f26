/*
 * Runs a search over architectural view nodes. internalRun creates an empty SearchData and lets
 * the interaction fill it through collect. Only if collect returns true does it hand the pattern,
 * criteria, include predicate, nodes and representation to the system's IArchitecturalViewProvider
 * extension. The result is kept in m_matching for later reads through getMatching. The search is
 * not undoable and runs with ActivityMode.NONE.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

public final class SearchCommand extends ArchitecturalViewCommand<SearchCommand.ISearchInteraction>
{
    public static final class SearchData extends ArchitecturalViewRepresentationData
    {
        /**
         * Starts empty, and setSearchCriteria adds to it rather than replacing it, so repeated
         * calls accumulate criteria; getSearchCriteria hands out a copy, so callers cannot alter
         * it.
         */
        private final EnumSet<SearchCriteria> m_searchCriteria;
        private List<ArchitecturalViewNode> m_nodes;
        private Predicate<ArchitecturalViewNode> m_include;
        private String m_pattern;

        SearchData()
        {
            m_searchCriteria = EnumSet.noneOf(SearchCriteria.class);
            // getNodes yields an empty list unless setSearchInNodes has been called.
            m_nodes = Collections.emptyList();
        }

        public void setInclude(Predicate<ArchitecturalViewNode> predicate)
        {
            m_include = predicate;
        }

        Predicate<ArchitecturalViewNode> getInclude()
        {
            return m_include;
        }

        public void setPattern(String pattern)
        {
            // The pattern has no default, so an interaction whose collect returns true must call
            // setPattern first, or getPattern's assertion fails when assertions are enabled.
            assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'setPattern' must not be empty";
            m_pattern = pattern;
        }

        String getPattern()
        {
            assert m_pattern != null && m_pattern.length() > 0 : "'m_pattern' of method 'getPattern' must not be empty";
            return m_pattern;
        }

        public void setSearchCriteria(EnumSet<SearchCriteria> searchCriteria)
        {
            assert searchCriteria != null : "Parameter 'searchCriteria' of method 'setSearchCriteria' must not be null";
            m_searchCriteria.addAll(searchCriteria);
        }

        EnumSet<SearchCriteria> getSearchCriteria()
        {
            return EnumSet.copyOf(m_searchCriteria);
        }

        public void setSearchInNodes(List<ArchitecturalViewNode> nodes)
        {
            assert nodes != null: "Parameter 'nodes' of method 'setSearchInNodes' must not be null";
            // Copied so that later changes to the caller's list do not change the nodes handed to
            // the search.
            m_nodes = new ArrayList<>(nodes);
        }

        List<ArchitecturalViewNode> getNodes()
        {
            return Collections.unmodifiableList(m_nodes);
        }
    }

    public interface ISearchInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(SearchData data);
    }

    /**
     * Stays null until a run in which collect returned true.
     */
    private List<ArchitecturalViewNode> m_matching;

    public SearchCommand(ISoftwareSystemProvider provider, ISearchInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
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
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final SearchData data = new SearchData();
        // A false result from collect skips the search entirely, leaving m_matching as it was.
        if (getInteraction().collect(data))
        {
            // getInclude is passed as stored, so it is null when the interaction never called
            // setInclude.
            m_matching = getSoftwareSystem().getExtension(IArchitecturalViewProvider.class).search(workerContext, data.getPattern(), data.getSearchCriteria(),
                    data.getInclude(), data.getNodes(), data.getRepresentation());
        }
    }

    public List<ArchitecturalViewNode> getMatching()
    {
        // Gives an empty list both before any run and after a run whose collect returned false.
        return m_matching == null ? Collections.emptyList() : m_matching;
    }

    /**
     * Equality by identity, so two searches with identical input data never compare equal.
     */
    @Override
    public boolean equals(Object other)
    {
        /* Multiple searches always are different! */
        return this == other;
    }
}
