/*
 * Finds programming elements in a software system's workspace whose presentation name matches a
 * wildcard pattern. getCustomPattern compiles the pattern with the options from the criteria set
 * and returns null when compilation throws IllegalArgumentException; hasProgrammingElement uses it
 * to report whether a non-empty pattern compiles. findProgrammingElements expects such a pattern,
 * builds a SearchVisitor with the name, exclusion and member filters taken from the criteria,
 * walks the workspace tree with it and returns the elements it collected in visiting order.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controllerinterface.system.ProgrammingElementExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementCriteria;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

final class SearchController extends Extension implements ProgrammingElementExtension
{
    /**
     * Depth-first visitor that records matching programming elements and keeps descending into
     * children whether or not a parent matched; once the worker context reports cancellation it
     * stops descending, so a canceled search yields the matches found so far.
     */
    static final class SearchVisitor extends NamedElementVisitor implements ProgrammingElement.IVisitor
    {
        private final CustomPattern customPattern;
        private final boolean fullName;
        private final boolean excludedOnly;
        private final boolean omitMembers;
        private final IWorkerContext workerContext;
        /**
         * Filled in visiting order and handed out as is by getMatchedElements.
         */
        private final List<ProgrammingElement> matchedElements = new ArrayList<>();

        SearchVisitor(IWorkerContext workerContext, CustomPattern customPattern, boolean fullName, boolean excludedOnly,
                boolean omitMembers)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'SearchVisitor' must not be null";
            assert customPattern != null : "Parameter 'customPattern' of method 'SearchVisitor' must not be null";
            this.fullName = fullName;
            this.excludedOnly = excludedOnly;
            this.omitMembers = omitMembers;
            this.workerContext = workerContext;
            this.customPattern = customPattern;
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
            // Plain named elements are never matched; they are only traversed to reach the
            // programming elements below them.
            if (!workerContext.hasBeenCanceled())
            {
                visitChildrenOf(element);
            }
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

            if (!workerContext.hasBeenCanceled())
            {
                // Filters apply in order: excluded-only, then member omission, then the name
                // match; children are visited in every case, so a filtered-out parent can still
                // yield matching children.
                if (!excludedOnly || element.isExcluded())
                {
                    if (!omitMembers || !element.isMember())
                    {
                        // The flag passed to getRawPresentationName is the inverse of the
                        // FULL_NAME criterion.
                        if (customPattern.matches(element.getRawPresentationName(!fullName)))
                        {
                            matchedElements.add(element);
                        }
                    }
                }
                visitChildrenOf(element);
            }
        }

        List<ProgrammingElement> getMatchedElements()
        {
            return matchedElements;
        }
    }

    private final SoftwareSystem softwareSystem;

    SearchController(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SearchController' must not be null";

        this.softwareSystem = softwareSystem;
    }

    private CustomPattern getCustomPattern(String pattern, EnumSet<ProgrammingElementCriteria> criteria)
    {
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'getCustomPattern' must not be empty";
        assert criteria != null : "Parameter 'criteria' of method 'getCustomPattern' must not be null";
        try
        {
            CustomPattern customPattern = null;
            // Example: with AUTO_MATCH_TRAILING_CHARACTERS, Foo* has its trailing asterisk removed
            // and becomes Foo**, and Foo also becomes Foo**; IGNORE_CASE is passed through in both
            // branches.
            if (criteria.contains(ProgrammingElementCriteria.AUTO_MATCH_TRAILING_CHARACTERS))
            {
                customPattern = CustomPattern.compileWildcardPattern(
                        StringUtility.removeTrailingChar(pattern, '*') + "**",
                        criteria.contains(ProgrammingElementCriteria.IGNORE_CASE));
            }
            else
            {
                customPattern = CustomPattern.compileWildcardPattern(pattern, criteria.contains(ProgrammingElementCriteria.IGNORE_CASE));
            }
            return customPattern;
        }
        catch (final IllegalArgumentException exc)
        {
            return null;
        }
    }

    @Override
    public boolean hasProgrammingElement(String pattern, EnumSet<ProgrammingElementCriteria> criteria)
    {
        assert pattern != null : "Parameter 'pattern' of method 'isPatternValid' must not be null";
        assert criteria != null : "Parameter 'criteria' of method 'isPatternValid' must not be null";
        // An empty pattern is rejected here because getCustomPattern asserts a non-empty one.
        if (pattern.length() == 0)
        {
            return false;
        }
        return getCustomPattern(pattern, criteria) != null ? true : false;
    }

    @Override
    public List<ProgrammingElement> findProgrammingElements(IWorkerContext workerContext, String pattern,
            EnumSet<ProgrammingElementCriteria> criteria)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'search' must not be null";
        // Callers must pass a pattern that hasProgrammingElement accepts; the pattern is then
        // compiled again below for the visitor.
        assert hasProgrammingElement(pattern, criteria) : "Not a valid pattern: " + pattern;
        final SearchVisitor searchVisitor = new SearchVisitor(workerContext, getCustomPattern(pattern, criteria),
                criteria.contains(ProgrammingElementCriteria.FULL_NAME), criteria.contains(ProgrammingElementCriteria.EXCLUDED_ONLY),
                criteria.contains(ProgrammingElementCriteria.OMIT_MEMBERS));
        // The search starts at the system's single Workspace child, so only elements reachable
        // from it are visited.
        softwareSystem.getUniqueExistingChild(Workspace.class).accept(searchVisitor);
        return searchVisitor.getMatchedElements();
    }
}
