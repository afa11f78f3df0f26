/*
 * Finds architectural view nodes whose presentation name matches a wildcard pattern built from a
 * set of search criteria. A pattern is compiled once by createCustomPattern. A visitor then walks
 * either the given start nodes or the whole representation and collects the matching nodes in the
 * order it visits them, while the worker context's cancellation state serves as the visitor's done
 * condition. The filtered variant replaces the built-in deleted/suppressed check with a
 * caller-supplied predicate. Because search asserts that the compiled pattern is non-null, callers
 * are expected to check the pattern with isSearchPatternValid first.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SearchHandler implements IExplorationViewRepresentationHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SearchHandler.class);

    /**
     * Collects every eligible node whose name matches the pattern into m_matched. That list only
     * grows, so each search creates a fresh visitor.
     */
    private static class SearchVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        private final List<ArchitecturalViewNode> m_matched = new ArrayList<>();
        private final IWorkerContext m_workerContext;
        private final CustomPattern m_customPattern;
        /**
         * Stored as given, but passed negated to getRawPresentationName, so the FULL_NAME
         * criterion selects the false argument.
         */
        private final boolean m_fullName;

        SearchVisitor(IWorkerContext workerContext, CustomPattern customPattern, boolean fullName)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'SearchVisitor' must not be null";
            assert customPattern != null : "Parameter 'customPattern' of method 'SearchVisitor' must not be null";
            m_workerContext = workerContext;
            m_customPattern = customPattern;
            m_fullName = fullName;
        }

        @Override
        protected final boolean done()
        {
            // Ties the visitor's done state to cancellation of the worker context supplied by the
            // caller.
            return m_workerContext.hasBeenCanceled();
        }

        /**
         * Decides only whether a node may be matched, not whether its children are walked. Deleted
         * or suppressed nodes are never matched, but their descendants are still visited.
         */
        protected boolean matches(ArchitecturalViewNode node)
        {
            assert node != null : "Parameter 'node' of method 'matches' must not be null";
            if (node.isDeleted() || node.isSuppressed())
            {
                return false;
            }
            return true;
        }

        @Override
        public final void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            /** stop visiting children of programming element nodes */
            if (element instanceof ProgrammingElementNode)
            {
                // The return also comes before the match test, so a programming element node is
                // itself never matched and never appears in any result.
                return;
            }

            if (matches(element))
            {
                if (m_customPattern.matches(element.getRawPresentationName(!m_fullName)))
                {
                    m_matched.add(element);
                }
            }
            // Children are visited whether or not this node was eligible or matched, so a match
            // below an excluded or non-matching parent is still found.
            visitChildrenOf(element);
        }

        final List<ArchitecturalViewNode> getMatched()
        {
            // Returns the visitor's own list, in visiting order.
            return m_matched;
        }
    }

    /**
     * Replaces the deleted/suppressed check entirely with the caller's predicate, so a deleted or
     * suppressed node is matched if the predicate accepts it and its name matches.
     */
    private final static class SearchVisitorWithFilter extends SearchVisitor
    {
        private final Predicate<ArchitecturalViewNode> m_include;

        SearchVisitorWithFilter(IWorkerContext workerContext, CustomPattern customPattern, boolean fullName,
                Predicate<ArchitecturalViewNode> include)
        {
            super(workerContext, customPattern, fullName);
            assert include != null : "Parameter 'include' of method 'SearchVisitorWithFilter' must not be null";
            m_include = include;
        }

        @Override
        protected boolean matches(ArchitecturalViewNode node)
        {
            assert node != null : "Parameter 'node' of method 'matches' must not be null";
            return m_include.test(node);
        }
    }

    private SearchHandler()
    {
    }

    /**
     * Returns null instead of throwing when the wildcard pattern cannot be compiled. Both
     * isSearchPatternValid and the search methods treat null as the sign of an invalid pattern.
     * The pattern must not be empty.
     */
    private static CustomPattern createCustomPattern(String pattern, boolean autoMatchTrailing, boolean ignoreCase)
    {
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'createCustomPattern' must not be empty";
        try
        {
            if (autoMatchTrailing)
            {
                // Trailing '*' characters are stripped before "**" is appended, so both "Foo" and
                // "Foo*" compile as "Foo**".
                return CustomPattern.compileWildcardPattern(StringUtility.removeTrailingChar(pattern, '*') + "**", ignoreCase);
            }
            return CustomPattern.compileWildcardPattern(pattern, ignoreCase);
        }
        catch (IllegalArgumentException e)
        {
            //swallow exception
        }
        return null;
    }

    public static boolean isSearchPatternValid(String pattern, EnumSet<SearchCriteria> criteria)
    {
        assert pattern != null : "Parameter 'pattern' of method 'isSearchPatternValid' must not be null";
        assert criteria != null : "Parameter 'criteria' of method 'isSearchPatternValid' must not be null";

        // Rejected up front because createCustomPattern asserts a non-empty pattern.
        if (pattern.isEmpty())
        {
            return false;
        }

        final CustomPattern customPattern = createCustomPattern(pattern, criteria.contains(SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS),
                criteria.contains(SearchCriteria.IGNORE_CASE));
        // A pattern is valid exactly when compiling it with the same two criteria that search uses
        // succeeds.
        if (customPattern != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Searches with the default eligibility rule, which excludes deleted and suppressed nodes. The
     * pattern must be one that isSearchPatternValid accepts for the same criteria, which the
     * assertion after compiling checks.
     */
    public static List<ArchitecturalViewNode> search(IWorkerContext workerContext, String pattern, EnumSet<SearchCriteria> criteria,
            List<ArchitecturalViewNode> nodes, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'search' must not be null";
        assert pattern != null : "Parameter 'pattern' of method 'search' must not be null";
        assert criteria != null : "Parameter 'criteria' of method 'search' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'search' must not be null";
        assert representation != null : "Parameter 'representation' of method 'search' must not be null";

        LOGGER.debug("Search nodes");

        final CustomPattern customPattern = createCustomPattern(pattern, criteria.contains(SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS),
                criteria.contains(SearchCriteria.IGNORE_CASE));
        assert customPattern != null : "Parameter 'customPattern' of method 'search' must not be null";
        final SearchVisitor visitor = new SearchVisitor(workerContext, customPattern, criteria.contains(SearchCriteria.FULL_NAME));
        // A non-empty list restricts the search to the subtrees of the given nodes, visited in
        // list order. An empty list means the whole representation is searched.
        if (!nodes.isEmpty())
        {
            for (ArchitecturalViewNode nextNode : nodes)
            {
                nextNode.accept(visitor);
            }
        }
        else
        {
            representation.accept(visitor);
        }

        LOGGER.debug("Search nodes - done");
        return visitor.getMatched();
    }

    /**
     * Same flow as the other search, but include alone decides which nodes may be matched.
     * Children are still walked for every node except programming element nodes.
     */
    public static List<ArchitecturalViewNode> search(IWorkerContext workerContext, String pattern, EnumSet<SearchCriteria> criteria,
            Predicate<ArchitecturalViewNode> include, List<ArchitecturalViewNode> nodes, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'search' must not be null";
        assert pattern != null : "Parameter 'pattern' of method 'search' must not be null";
        assert criteria != null : "Parameter 'criteria' of method 'search' must not be null";
        assert include != null : "Parameter 'include' of method 'search' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'search' must not be null";
        assert representation != null : "Parameter 'representation' of method 'search' must not be null";

        LOGGER.debug("Search nodes with classes");

        final CustomPattern customPattern = createCustomPattern(pattern, criteria.contains(SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS),
                criteria.contains(SearchCriteria.IGNORE_CASE));
        assert customPattern != null : "Parameter 'customPattern' of method 'search' must not be null";
        final SearchVisitor visitor = new SearchVisitorWithFilter(workerContext, customPattern, criteria.contains(SearchCriteria.FULL_NAME), include);
        if (!nodes.isEmpty())
        {
            for (ArchitecturalViewNode nextNode : nodes)
            {
                nextNode.accept(visitor);
            }
        }
        else
        {
            representation.accept(visitor);
        }

        LOGGER.debug("Search nodes with classes - done");
        return visitor.getMatched();
    }
}
