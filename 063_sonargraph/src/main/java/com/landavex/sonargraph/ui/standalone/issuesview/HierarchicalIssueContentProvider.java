/*
 * Decides which nodes the hierarchical issue tree shows, using one exclusion filter. accept keeps
 * a node only if no filter matches it. The filter matches, and so hides, any element that is not
 * an IssueNamedElement. It also hides an IssueNamedElement whose issue info is empty, unless its
 * wrapped element is a Root. Examples: a wrapped Root without issues stays visible, a wrapped
 * element of another class without issues is hidden, and one with issues is shown.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.issuehierarchy.IssueNamedElement;
import com.landavex.sonargraph.core.model.system.Root;
import com.landavex.sonargraph.ui.standalone.base.view.PresentationModeBasedViewContentAndLabelProvider;
import com.landavex.sonargraph.ui.swt.common.IViewContentExclusionFilter;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

final class HierarchicalIssueContentProvider extends PresentationModeBasedViewContentAndLabelProvider
{
    private static final class IssueContentExclusionFilter implements IViewContentExclusionFilter
    {
        /**
         * Wrapped element classes that stay visible even without issues; the test is
         * isAssignableFrom, so subclasses of Root count too.
         */
        private static final List<Class<? extends NamedElement>> CLASSES_OF_ALWAYS_SHOWN_NODES = Arrays.asList(Root.class);

        /**
         * True when the node carries no issue info and so has nothing to report.
         */
        private static final Predicate<IssueNamedElement> NO_ISSUES = (node) -> node.getIssueInfo().isEmpty();

        private static final Predicate<IssueNamedElement> MATCHES_ALWAYS_SHOWN_CLASSES = (n) -> {
            return CLASSES_OF_ALWAYS_SHOWN_NODES.stream().anyMatch((c) -> {
                return c.isAssignableFrom(n.getElement().getClass());
            });
        };

        /**
         * Returning true means exclude. The always-shown check comes first, so an empty Root is
         * never hidden.
         */
        @Override
        public boolean match(final Element element)
        {
            if (element instanceof IssueNamedElement)
            {
                final IssueNamedElement issueElement = (IssueNamedElement) element;
                if (MATCHES_ALWAYS_SHOWN_CLASSES.test(issueElement))
                {
                    return false;
                }
                return NO_ISSUES.test(issueElement);
            }
            // Elements that are not issue nodes are always excluded from this tree.
            return true;
        }
    }

    /**
     * Holds the one filter used by accept.
     */
    private final List<IViewContentExclusionFilter> m_viewContentExclusionFilters = Arrays.asList(new IssueContentExclusionFilter());

    @Override
    protected boolean accept(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";

        // With an empty filter list, every node is accepted.
        if (!m_viewContentExclusionFilters.isEmpty())
        {
            return !m_viewContentExclusionFilters.stream().anyMatch(f -> f.match(namedElement));
        }

        return true;
    }
}
