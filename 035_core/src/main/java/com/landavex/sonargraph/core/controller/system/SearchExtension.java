/*
 * Searches the workspace of a software system for elements whose presentation name matches a
 * wildcard pattern. search and searchNamedElements both turn the criteria set into an Elements
 * filter and a compiled CustomPattern. Each then walks the Workspace child with a visitor, which
 * collects matches into a list in the order it reaches them. SearchVisitor collects only
 * programming elements, while SearchNamedElementsVisitor also collects components and source
 * files. Both visitors stop descending once the worker context reports cancellation, so a canceled
 * search returns whatever was gathered up to that point.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.system.ISearchExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.SearchCriteria;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

final class SearchExtension extends Extension implements ISearchExtension
{
    /**
     * Rejects any element flagged to be ignored in model search, whatever the filter. Otherwise
     * ALL accepts every element, EXCLUDED accepts only excluded elements, and ISSUE_IGNORING
     * accepts only elements that ignore issues.
     */
    static boolean includeElement(Elements elements, NamedElement element)
    {
        assert elements != null : "Parameter 'elements' of method 'includeElement' must not be null";
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";

        if (element.ignoreInModelSearch())
        {
            return false;
        }

        final boolean includeElement;

        switch (elements)
        {
        case ALL:
            includeElement = true;
            break;
        case EXCLUDED:
            includeElement = element.isExcluded();
            break;
        case ISSUE_IGNORING:
            includeElement = element.ignoreIssues();
            break;
        // An unknown constant fails the assertion when assertions are enabled, and otherwise
        // rejects the element.
        default:
            assert false : "Unhandled elements constant: " + elements;
            includeElement = false;
        }

        return includeElement;
    }

    /**
     * Filter derived from the search criteria: EXCLUDED_ONLY maps to EXCLUDED, ISSUE_IGNORING_ONLY
     * maps to ISSUE_IGNORING, and neither flag maps to ALL.
     */
    enum Elements
    {
        ALL, EXCLUDED, ISSUE_IGNORING;
    }

    /**
     * System whose unique Workspace child is the root of every traversal.
     */
    private final SoftwareSystem m_softwareSystem;

    SearchExtension(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SearchController' must not be null";

        m_softwareSystem = softwareSystem;
    }

    /**
     * Returns null instead of propagating the IllegalArgumentException thrown when the wildcard
     * text cannot be compiled, and callers read null as an invalid pattern. Case sensitivity
     * follows IGNORE_CASE.
     */
    private CustomPattern getCustomPattern(String pattern, EnumSet<SearchCriteria> criteria)
    {
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'getCustomPattern' must not be empty";
        assert criteria != null : "Parameter 'criteria' of method 'getCustomPattern' must not be null";

        try
        {
            final String convertedPattern = pattern;

            CustomPattern customPattern = null;
            // With AUTO_MATCH_TRAILING_CHARACTERS, a trailing '*' is stripped by
            // removeTrailingChar and "**" is appended, so "Foo" is compiled as "Foo**".
            if (criteria.contains(SearchCriteria.AUTO_MATCH_TRAILING_CHARACTERS))
            {
                customPattern = CustomPattern.compileWildcardPattern(StringUtility.removeTrailingChar(convertedPattern, '*') + "**",
                        criteria.contains(SearchCriteria.IGNORE_CASE));
            }
            else
            {
                customPattern = CustomPattern.compileWildcardPattern(convertedPattern, criteria.contains(SearchCriteria.IGNORE_CASE));
            }

            return customPattern;
        }
        catch (final IllegalArgumentException e)
        {
            return null;
        }
    }

    @Override
    public boolean isPatternValid(String pattern, EnumSet<SearchCriteria> criteria)
    {
        assert pattern != null : "Parameter 'pattern' of method 'isPatternValid' must not be null";
        assert criteria != null : "Parameter 'criteria' of method 'isPatternValid' must not be null";

        // Rejected here because getCustomPattern asserts a non-empty pattern.
        if (pattern.length() == 0)
        {
            return false;
        }

        // Validity is checked with the same criteria the search will use, because IGNORE_CASE and
        // AUTO_MATCH_TRAILING_CHARACTERS change what gets compiled.
        if (getCustomPattern(pattern, criteria) != null)
        {
            return true;
        }

        return false;
    }

    @Override
    public List<ProgrammingElement> search(IWorkerContext workerContext, String pattern, EnumSet<SearchCriteria> criteria)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'search' must not be null";
        assert pattern != null : "Parameter 'pattern' of method 'search' must not be null";
        assert criteria != null : "Parameter 'criteria' of method 'search' must not be null";
        // The visitor constructor asserts a non-null pattern, so callers must screen patterns with
        // isPatternValid before searching.
        assert isPatternValid(pattern, criteria) : "Not a valid pattern: " + pattern;

        Elements elements = Elements.ALL;

        // EXCLUDED_ONLY and ISSUE_IGNORING_ONLY must not be combined; if both are given while
        // assertions are disabled, EXCLUDED_ONLY wins because it is checked first.
        if (criteria.contains(SearchCriteria.EXCLUDED_ONLY))
        {
            elements = Elements.EXCLUDED;
            assert !criteria.contains(SearchCriteria.ISSUE_IGNORING_ONLY) : "Must not be specified: " + SearchCriteria.ISSUE_IGNORING_ONLY;
        }
        else if (criteria.contains(SearchCriteria.ISSUE_IGNORING_ONLY))
        {
            elements = Elements.ISSUE_IGNORING;
            assert !criteria.contains(SearchCriteria.EXCLUDED_ONLY) : "Must not be specified: " + SearchCriteria.EXCLUDED_ONLY;
        }

        // FULL_NAME reaches the visitor as fullName and is negated when the name is fetched, while
        // OMIT_MEMBERS drops members from the result but still visits their children.
        final SearchVisitor searchVisitor = new SearchVisitor(workerContext, getCustomPattern(pattern, criteria),
                criteria.contains(SearchCriteria.FULL_NAME), criteria.contains(SearchCriteria.OMIT_MEMBERS), elements);
        // The visitor fills its list during accept, and the list returned is the visitor's own
        // list rather than a copy.
        m_softwareSystem.getUniqueExistingChild(Workspace.class).accept(searchVisitor);
        return searchVisitor.getMatched();
    }

    /**
     * Same flow as search, except that components and source files matching the pattern are
     * returned too, not only programming elements.
     */
    @Override
    public List<NamedElement> searchNamedElements(IWorkerContext workerContext, String pattern, EnumSet<SearchCriteria> criteria)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'searchNamedElements' must not be null";
        assert pattern != null : "Parameter 'pattern' of method 'searchNamedElements' must not be null";
        assert criteria != null : "Parameter 'criteria' of method 'searchNamedElements' must not be null";
        assert isPatternValid(pattern, criteria) : "Not a valid pattern: " + pattern;

        Elements elements = Elements.ALL;

        if (criteria.contains(SearchCriteria.EXCLUDED_ONLY))
        {
            elements = Elements.EXCLUDED;
            assert !criteria.contains(SearchCriteria.ISSUE_IGNORING_ONLY) : "Must not be specified: " + SearchCriteria.ISSUE_IGNORING_ONLY;
        }
        else if (criteria.contains(SearchCriteria.ISSUE_IGNORING_ONLY))
        {
            elements = Elements.ISSUE_IGNORING;
            assert !criteria.contains(SearchCriteria.EXCLUDED_ONLY) : "Must not be specified: " + SearchCriteria.EXCLUDED_ONLY;
        }

        final SearchNamedElementsVisitor searchVisitor = new SearchNamedElementsVisitor(workerContext, getCustomPattern(pattern, criteria),
                criteria.contains(SearchCriteria.FULL_NAME), criteria.contains(SearchCriteria.OMIT_MEMBERS), elements);
        m_softwareSystem.getUniqueExistingChild(Workspace.class).accept(searchVisitor);
        return searchVisitor.getMatched();
    }

    /**
     * One instance per search, because its result list only grows during a single traversal. Plain
     * named elements are only traversed, and programming elements are both tested and traversed.
     */
    static final class SearchVisitor extends NamedElementVisitor implements ProgrammingElement.IVisitor
    {
        /**
         * Elements appear here in pre-order, because each one is added before its children are
         * visited.
         */
        private final List<ProgrammingElement> m_currentlyMatching = new ArrayList<>();
        private final IWorkerContext m_currentWorkerContext;
        private final boolean m_fullName;
        private final boolean m_omitMembers;
        private final Elements m_elements;
        private final CustomPattern m_customPattern;

        SearchVisitor(IWorkerContext workerContext, CustomPattern customPattern, boolean fullName, boolean omitMembers, Elements elements)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'SearchVisitor' must not be null";
            assert customPattern != null : "Parameter 'customPattern' of method 'SearchVisitor' must not be null";
            assert elements != null : "Parameter 'elements' of method 'SearchVisitor' must not be null";

            m_fullName = fullName;
            m_omitMembers = omitMembers;
            m_currentWorkerContext = workerContext;
            m_customPattern = customPattern;
            m_elements = elements;
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

            // Once canceled, every later visit returns without descending, so the walk winds down
            // quickly and leaves a partial result.
            if (m_currentWorkerContext.hasBeenCanceled())
            {
                return;
            }

            visitChildrenOf(element);
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

            if (m_currentWorkerContext.hasBeenCanceled())
            {
                return;
            }

            // The filter and the member check apply only to this element; its children are visited
            // regardless, so a filtered-out or omitted element can still have matching
            // descendants.
            if (includeElement(m_elements, element))
            {
                if (m_omitMembers && element.isMember())
                {
                    //omit members
                }
                else if (m_customPattern.matches(element.getRawPresentationName(!m_fullName)))
                {
                    m_currentlyMatching.add(element);
                }
            }

            visitChildrenOf(element);
        }

        List<ProgrammingElement> getMatched()
        {
            return m_currentlyMatching;
        }
    }

    /**
     * Shares SearchVisitor's rules for programming elements, but also tests components and source
     * files in visitNamedElement, which is why its list holds NamedElement.
     */
    static final class SearchNamedElementsVisitor extends NamedElementVisitor implements ProgrammingElement.IVisitor
    {
        private final List<NamedElement> m_currentlyMatching = new ArrayList<>();
        private final IWorkerContext m_currentWorkerContext;
        private final boolean m_fullName;
        private final boolean m_omitMembers;
        private final Elements m_elements;
        private final CustomPattern m_customPattern;

        SearchNamedElementsVisitor(IWorkerContext workerContext, CustomPattern customPattern, boolean fullName, boolean omitMembers,
                Elements elements)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'SearchNamedElementsVisitor' must not be null";
            assert customPattern != null : "Parameter 'customPattern' of method 'SearchNamedElementsVisitor' must not be null";
            assert elements != null : "Parameter 'elements' of method 'SearchNamedElementsVisitor' must not be null";

            m_fullName = fullName;
            m_omitMembers = omitMembers;
            m_currentWorkerContext = workerContext;
            m_customPattern = customPattern;
            m_elements = elements;
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

            if (m_currentWorkerContext.hasBeenCanceled())
            {
                return;
            }

            // Among plain named elements, only components and source files are candidates, and
            // OMIT_MEMBERS does not apply to them; all other named elements are just traversed.
            if ((element instanceof IComponent || element instanceof SourceFile) && includeElement(m_elements, element))
            {
                if (m_customPattern.matches(element.getRawPresentationName(!m_fullName)))
                {
                    m_currentlyMatching.add(element);
                }
            }

            visitChildrenOf(element);
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

            if (m_currentWorkerContext.hasBeenCanceled())
            {
                return;
            }

            // Same filtering, member omission and name matching as
            // SearchVisitor.visitProgrammingElement.
            if (includeElement(m_elements, element))
            {
                if (m_omitMembers && element.isMember())
                {
                    //omit members
                }
                else if (m_customPattern.matches(element.getRawPresentationName(!m_fullName)))
                {
                    m_currentlyMatching.add(element);
                }
            }

            visitChildrenOf(element);
        }

        List<NamedElement> getMatched()
        {
            return m_currentlyMatching;
        }
    }
}
