/*
 * Holds an ordered set of include and exclude pattern children and decides whether an element,
 * given with its name, passes: include() needs at least one include pattern to match and then no
 * exclude pattern to match. addChild keeps each new exclude next to the run of includes and
 * asserts that no two patterns share a name, so copies and replacePatterns, which add through it,
 * follow the same rules. aboutToMatch resets every pattern, and getFilterInfo reports each
 * pattern's matching count when the filter is manual. Within this class the manual flag only
 * selects the getFilterInfo layout and is carried over by createCopy.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.architecture.PatternFilterExclude;
import com.landavex.sonargraph.core.model.architecture.PatternFilterInclude;
import com.landavex.sonargraph.core.model.architecture.PatternFilterWithMatchingCounter;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

import java.util.List;

public final class ArtifactNodeFilter extends NamedElementContainer
{
    /**
     * Visitors that implement this get visitArtifactNodeFilter from accept instead of the generic
     * NamedElement handling.
     */
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitArtifactNodeFilter(ArtifactNodeFilter element);
    }

    /**
     * Kind of a pattern child; getFilterInfo uses the presentation names of INCLUDE and EXCLUDE as
     * line prefixes.
     */
    public static enum PatternKind implements IStandardEnumeration
    {
        INCLUDE,
        EXCLUDE;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Selects the automatic or manual layout in getFilterInfo; false until set, copied by
     * createCopy but left untouched by replacePatterns.
     */
    private boolean m_isManual;

    /**
     * Compares only the names of the pattern children, position by position in child order; the
     * kind of each pattern, the matching counts and the manual flag are not compared, so two
     * filters with the same names in the same order are equal.
     */
    public static final boolean areEqual(ArtifactNodeFilter filter1, ArtifactNodeFilter filter2)
    {
        assert filter1 != null : "Parameter 'filter1' of method 'areEqual' must not be null";
        assert filter2 != null : "Parameter 'filter2' of method 'areEqual' must not be null";

        final List<PatternFilterWithMatchingCounter> patternList1 = filter1.getChildren(PatternFilterWithMatchingCounter.class);
        final List<PatternFilterWithMatchingCounter> patternList2 = filter2.getChildren(PatternFilterWithMatchingCounter.class);
        // Different counts end the comparison early, which also keeps the indexed loop below
        // within both lists.
        if (patternList1.size() != patternList2.size())
        {
            return false;
        }

        for (int i = 0; i < patternList1.size(); i++)
        {
            if (!patternList1.get(i).getName().equals(patternList2.get(i).getName()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a detached copy with a null parent, holding copies of all patterns except those in
     * except. Entries of except are matched by identity, so an equal but distinct pattern object
     * is still copied. Includes are added before excludes, and each copy is made with copyOf(copy)
     * so it belongs to the new filter.
     */
    public static ArtifactNodeFilter createCopy(ArtifactNodeFilter filter, PatternFilterWithMatchingCounter... except)
    {
        assert filter != null : "Parameter 'filter' of method 'createCopy' must not be null";

        final ArtifactNodeFilter copy = new ArtifactNodeFilter(null);
        for (PatternFilterInclude nextInclude : filter.getChildren(PatternFilterInclude.class))
        {
            boolean add = true;
            for (PatternFilterWithMatchingCounter nextExcept : except)
            {
                if (nextExcept == nextInclude)
                {
                    add = false;
                    break;
                }
            }
            if (add)
            {
                // Goes through the overridden addChild, so the duplicate-name assertion also
                // applies to the copy.
                copy.addChild(nextInclude.copyOf(copy));
            }
        }

        for (PatternFilterExclude nextExclude : filter.getChildren(PatternFilterExclude.class))
        {
            boolean add = true;
            for (PatternFilterWithMatchingCounter nextExcept : except)
            {
                if (nextExcept == nextExclude)
                {
                    add = false;
                    break;
                }
            }
            if (add)
            {
                copy.addChild(nextExclude.copyOf(copy));
            }
        }
        // The manual flag is not a child, so it is copied separately.
        copy.m_isManual = filter.m_isManual;
        return copy;
    }

    public ArtifactNodeFilter(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Filter";
    }

    @Override
    public String getImageResourceName()
    {
        return "Filter";
    }

    public boolean isManual()
    {
        return m_isManual;
    }

    public void setIsManual(boolean isManual)
    {
        m_isManual = isManual;
    }

    /**
     * Returns false when there are no include patterns, because include starts false and only an
     * include match sets it. Example: includes {A}, excludes {B}; an element matched by A and B is
     * rejected, one matched by A only is accepted, and one matched by B only is rejected since no
     * include matched.
     */
    public final boolean include(IAssignableToArtifact assignableToArtifact, String name)
    {
        assert assignableToArtifact != null : "Parameter 'assignableToArtifact' of method 'include' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'include' must not be empty";

        boolean include = false;
        for (PatternFilterInclude nextInclude : getChildren(PatternFilterInclude.class))
        {
            if (nextInclude.matches(assignableToArtifact, name))
            {
                include = true;
                break;
            }
        }

        // Excludes are consulted only once some include matched, so their matches() is not called
        // for elements no include accepted.
        if (include)
        {
            for (PatternFilterExclude nextExclude : getChildren(PatternFilterExclude.class))
            {
                if (nextExclude.matches(assignableToArtifact, name))
                {
                    include = false;
                    break;
                }
            }
        }

        return include;
    }

    /**
     * Exact, case-sensitive name lookup across both kinds; addChild relies on it to assert that no
     * two patterns share a name.
     */
    public boolean containsPattern(String pattern)
    {
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'containsPattern' must not be empty";
        for (PatternFilterInclude nextInclude : getChildren(PatternFilterInclude.class))
        {
            if (nextInclude.getName().equals(pattern))
            {
                return true;
            }
        }

        for (PatternFilterExclude nextExclude : getChildren(PatternFilterExclude.class))
        {
            if (nextExclude.getName().equals(pattern))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addChild(NamedElement child)
    {
        // Only pattern children may be added, and a name may occur once regardless of kind, so the
        // same text cannot be both an include and an exclude.
        assert child != null && child instanceof PatternFilterWithMatchingCounter : "Unexpected class in method 'addChild': " + child;
        assert !containsPattern(child.getName()) : "Pattern already added: " + child.getName();

        super.addChild(child);
        // A new exclude is appended first and then moved: index ends as the zero-based position of
        // the last include before the first exclude, and moveChild is asked to put the exclude at
        // index + 1. Example: children I1, I2, E1, then E2 is added; index becomes 1 and E2 is
        // placed at position 2, directly after I2. With no include before the first exclude, index
        // stays -1 and nothing moves.
        if (child instanceof PatternFilterExclude)
        {
            int index = -1;
            for (NamedElement next : getChildren())
            {
                if (next instanceof PatternFilterInclude)
                {
                    if (index == -1)
                    {
                        index = 0;
                    }
                    else
                    {
                        index += 1;
                    }
                }
                else if (next instanceof PatternFilterExclude)
                {
                    break;
                }
            }
            if (index != -1)
            {
                moveChild(PatternFilterWithMatchingCounter.class, child, index + 1);
            }
        }
    }

    public boolean hasIncludes()
    {
        return hasChildren(false, PatternFilterInclude.class);
    }

    public boolean hasExcludes()
    {
        return hasChildren(false, PatternFilterExclude.class);
    }

    public boolean isEmpty()
    {
        return !hasAllChildren(false, PatternFilterWithMatchingCounter.class);
    }

    public void clear()
    {
        removeChildren(PatternFilterWithMatchingCounter.class);
    }

    /**
     * Calls reset() on each pattern child before a matching pass; the counts shown by
     * getFilterInfo come from these patterns' getMatchingCount.
     */
    public void aboutToMatch()
    {
        getChildren(PatternFilterWithMatchingCounter.class).forEach(p -> p.reset());
    }

    /**
     * Replaces all patterns with copies of those in from, includes first, adding them through
     * addChild so the exclude placement and duplicate-name checks apply; the manual flag keeps its
     * current value.
     */
    public void replacePatterns(ArtifactNodeFilter from)
    {
        assert from != null : "Parameter 'from' of method 'replacePatterns' must not be null";
        // Clearing this filter first would also empty the source, so self-replacement is ruled
        // out.
        assert from != this : "Same instances";
        clear();
        for (PatternFilterInclude nextInclude : from.getChildren(PatternFilterInclude.class))
        {
            addChild(nextInclude.copyOf(this));
        }

        for (PatternFilterExclude nextExclude : from.getChildren(PatternFilterExclude.class))
        {
            addChild(nextExclude.copyOf(this));
        }
    }

    /**
     * Builds a multi-line summary: a header line, then one line per pattern as '<kind>:
     * <pattern>'. Automatic filters must have no excludes and show no counts; manual filters list
     * includes then excludes, each followed by its matching count in brackets, under a header such
     * as 'Manual with 2 include(s) 1 exclude(s)'.
     */
    @Property
    public String getFilterInfo()
    {
        final StringBuilder info = new StringBuilder();
        final String lineBreak = "\n";
        final List<PatternFilterInclude> includes = getChildren(PatternFilterInclude.class);
        final List<PatternFilterExclude> excludes = getChildren(PatternFilterExclude.class);
        if (!m_isManual)
        {
            assert excludes.isEmpty() : "'excludes' of method 'getFilterInfo' must  be empty";
            info.append("Automatic with ").append(includes.size()).append(" include(s)");

            for (PatternFilterInclude nextInclude : includes)
            {
                info.append(lineBreak);
                info.append(PatternKind.INCLUDE.getPresentationName()).append(": ").append(nextInclude.getName());
            }
        }
        else
        {
            info.append("Manual with ").append(includes.size()).append(" include(s) ").append(excludes.size()).append(" exclude(s)");

            for (PatternFilterInclude nextInclude : includes)
            {
                info.append(lineBreak);
                info.append(PatternKind.INCLUDE.getPresentationName()).append(": ").append(nextInclude.getName()).append(" [")
                        .append(nextInclude.getMatchingCount()).append("]");
            }

            for (PatternFilterExclude nextExclude : excludes)
            {
                info.append(lineBreak);
                info.append(PatternKind.EXCLUDE.getPresentationName()).append(": ").append(nextExclude.getName()).append(" [")
                        .append(nextExclude.getMatchingCount()).append("]");
            }
        }

        return info.toString();
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors of this class's IVisitor get visitArtifactNodeFilter; any other visitor falls
        // back to the container's generic handling.
        if (visitor instanceof ArtifactNodeFilter.IVisitor)
        {
            ((ArtifactNodeFilter.IVisitor) visitor).visitArtifactNodeFilter(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String toString()
    {
        // Puts the class name on its own line above the summary.
        return new StringBuilder(getClass().getSimpleName()).append("\n").append(getFilterInfo()).toString();
    }
}
