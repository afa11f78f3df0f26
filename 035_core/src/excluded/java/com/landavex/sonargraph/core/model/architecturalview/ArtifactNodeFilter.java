/*
 * Holds include and exclude pattern children and decides whether a named element passes: it must
 * match at least one include and no exclude. addChild keeps includes ahead of excludes.
 * needsToBeAdded, containsPattern and the private coverage check let callers skip a pattern that
 * an existing one of the same kind already duplicates or covers. Copying, clearing of automatic
 * patterns, counter resets and a text summary with matching counts all work on the same children.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

import java.util.ArrayList;
import java.util.List;

public final class ArtifactNodeFilter extends NamedElementContainer
{
    /**
     * Tells the two pattern kinds apart for needsToBeAdded. Its standard and presentation names
     * are both derived from the constant name, so renaming a constant changes them.
     */
    public enum PatternKind implements IStandardEnumeration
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
     * Lets a visitor get this filter through a dedicated callback instead of the generic
     * named-element handling in accept.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitArtifactNodeFilter(ArtifactNodeFilter filter);
    }

    /**
     * Filter-level manual flag. In this class it is only set, read and carried over by createCopy;
     * the per-pattern manual flags are separate.
     */
    private boolean m_isManual;

    /**
     * Compares only the pattern names, position by position, across includes and excludes
     * together. Kinds, manual flags and counters are ignored, so order matters: [a, b] and [b, a]
     * are unequal.
     */
    public static final boolean areEqual(ArtifactNodeFilter filter1, ArtifactNodeFilter filter2)
    {
        assert filter1 != null : "Parameter 'filter1' of method 'areEqual' must not be null";
        assert filter2 != null : "Parameter 'filter2' of method 'areEqual' must not be null";

        List<PatternFilterWithMatchingCounter> list1 = filter1.getChildren(PatternFilterWithMatchingCounter.class);
        List<PatternFilterWithMatchingCounter> list2 = filter2.getChildren(PatternFilterWithMatchingCounter.class);
        if (list1.size() != list2.size())
        {
            return false;
        }
        for (int i = 0; i < list1.size(); ++i)
        {
            if (!list1.get(i).getName().equals(list2.get(i).getName()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The copy has no parent and gets copies of the children, with the copy as their parent.
     * Patterns in except are skipped by identity (==), not by name, so only those exact instances
     * are dropped. Includes are added before excludes, and the filter-level manual flag is kept.
     */
    public static ArtifactNodeFilter createCopy(ArtifactNodeFilter filter, PatternFilterWithMatchingCounter... except)
    {
        assert filter != null : "Parameter 'filter' of method 'createCopy' must not be null";

        ArtifactNodeFilter copy = new ArtifactNodeFilter(null);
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
                copy.addChild((PatternFilterInclude)nextInclude.copyOf(copy));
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
                copy.addChild((PatternFilterExclude)nextExclude.copyOf(copy));
            }
        }
        copy.m_isManual = filter.m_isManual;
        return copy;
    }

    /**
     * The parent may be null, as createCopy does.
     */
    public ArtifactNodeFilter(NamedElement parent)
    {
        super(parent);
    }

    public void setIsManual(boolean isManual)
    {
        m_isManual = isManual;
    }

    public boolean isManual()
    {
        return m_isManual;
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

    /**
     * With no include patterns the result is false, so an empty filter passes nothing. Excludes
     * are only checked once some include has matched, and the first matching exclude wins.
     */
    public boolean include(IAssignableToArtifact assignableToArtifact, String name)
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
     * Only manual excludes count here, and includes are not consulted. A name can therefore be
     * reported as explicitly excluded even when no include matches it.
     */
    public boolean explicitlyExcludedByManualPatterns(IAssignableToArtifact assignableToArtifact, String name)
    {
        assert assignableToArtifact != null : "Parameter 'assignableToArtifact' of method 'explicitlyExcludedByManualPatterns' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'explicitlyExcludedByManualPatterns' must not be empty";

        for (PatternFilterExclude nextExclude : getChildren(PatternFilterExclude.class))
        {
            if (nextExclude.isManual())
            {
                if (nextExclude.matches(assignableToArtifact, name))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean firstIncludesSecondPattern(String first, String second)
    {
        assert first != null && first.length() > 0 : "Parameter 'first' of method 'firstIncludesSecondPattern' must not be empty";
        assert second != null && second.length() > 0 : "Parameter 'second' of method 'firstIncludesSecondPattern' must not be empty";
        assert !first.equals(second) : "Same patterns";

        // A first pattern without a trailing double-star never covers another, so false is
        // returned.
        if (first.endsWith(".**") || first.endsWith("/**"))
        {
            //first ends with **
            final String secondWithoutStars;
            if (second.endsWith(".**") || second.endsWith("/**"))
            {
                secondWithoutStars = second.substring(0, second.length() - 3);
            }
            else if (second.endsWith(".*") || second.endsWith("/*"))
            {
                secondWithoutStars = second.substring(0, second.length() - 2);
            }
            else
            {
                // A second pattern with no trailing wildcard, such as "com.foo.Bar", is never
                // treated as covered.
                secondWithoutStars = null;
            }

            if (secondWithoutStars != null)
            {
                // first.substring(0, length - 2) keeps the separator, so "com.foo.**" yields
                // "com.foo." for the prefix test, while "com.foo" is used for the equality test.
                String firstWithoutStarStar = first.substring(0, first.length() - 3);
                // The stem must match whole segments: equal, or a prefix followed by the separator.
                if (secondWithoutStars.equals(firstWithoutStarStar) || secondWithoutStars.startsWith(first.substring(0, first.length() - 2)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    //returns true, if pattern is not included in a pattern provided by the filter
    public boolean needsToBeAdded(String pattern, PatternKind kind)
    {
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'needsToBeAdded' must not be empty";
        assert kind != null : "Parameter 'kind' of method 'needsToBeAdded' must not be null";

        boolean add = true;
        switch (kind)
        {
            case INCLUDE:
            {
                for (PatternFilterInclude nextInclude : getChildren(PatternFilterInclude.class))
                {
                    final String nextIncludePattern = nextInclude.getName();
                    // An existing "**" pattern of the same kind covers everything, so nothing more
                    // of that kind is needed.
                    if (nextIncludePattern.equals("**"))
                    {
                        add = false;
                        break;
                    }

                    // This equality check must come before firstIncludesSecondPattern, which
                    // asserts that its two arguments differ.
                    if (nextIncludePattern.equals(pattern))
                    {
                        add = false;
                        break;
                    }

                    //first include contains second pattern
                    if (firstIncludesSecondPattern(nextIncludePattern, pattern))
                    {
                        add = false;
                        break;
                    }
                }
                break;
            }
            case EXCLUDE:
            {
                for (PatternFilterExclude nextExclude : getChildren(PatternFilterExclude.class))
                {
                    final String nextExcludePattern = nextExclude.getName();
                    if (nextExcludePattern.equals("**"))
                    {
                        add = false;
                        break;
                    }

                    if (nextExcludePattern.equals(pattern))
                    {
                        add = false;
                        break;
                    }

                    //first exclude contains second pattern
                    if (firstIncludesSecondPattern(nextExcludePattern, pattern))
                    {
                        add = false;
                        break;
                    }
                }
                break;

            }
            default:
                assert false : "Unhandled kind: " + kind;
        }

        return add;
    }

    /**
     * Searches both kinds, so one name cannot serve as an include and an exclude at once.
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

    /**
     * Only pattern children with a name unused by either kind are accepted, which the assertions
     * enforce.
     */
    @Override
    public void addChild(NamedElement child)
    {
        assert child != null && child instanceof PatternFilterWithMatchingCounter : "Unexpected class in method 'addChild': " + child;
        assert !containsPattern(child.getName()) : "Pattern already added: " + child.getName();
        super.addChild(child);

        // After the base add, a new include is moved to the index the first exclude held. This
        // places it before every exclude.
        if (child instanceof PatternFilterInclude)
        {
            PatternFilterExclude firstExclude = getFirstChild(PatternFilterExclude.class);
            if (firstExclude != null)
            {
                int index = getIndexOf(PatternFilterWithMatchingCounter.class, firstExclude);
                moveChild(PatternFilterWithMatchingCounter.class, child, index);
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

    /**
     * With automaticOnly, only patterns whose own manual flag is false are removed. Otherwise
     * every pattern child goes.
     */
    public void clear(boolean automaticOnly)
    {
        if (automaticOnly)
        {
            // The loop runs over a snapshot, so removing children while iterating cannot disturb
            // it.
            for (PatternFilterWithMatchingCounter next : new ArrayList<>(getChildren(PatternFilterWithMatchingCounter.class)))
            {
                if (!next.isManual())
                {
                    removeChild(next);
                }
            }
        }
        else
        {
            removeChildren(PatternFilterWithMatchingCounter.class);
        }
    }

    /**
     * Resets each pattern's counter; the patterns themselves stay in place.
     */
    public void reset()
    {
        getChildren(PatternFilterWithMatchingCounter.class).forEach(counter -> counter.reset());
    }

    /**
     * Returns "" when there are no patterns; toString depends on this to leave out the newline.
     * Otherwise it gives a header such as "1 include(s) 2 exclude(s)", then one line per pattern
     * with its kind, name, a " [+/-]" marker if manual, and "(matching n)".
     */
    @Property
    public String getFilterInfo()
    {
        List<PatternFilterInclude> includes = getChildren(PatternFilterInclude.class);
        List<PatternFilterExclude> excludes = getChildren(PatternFilterExclude.class);
        if (includes.isEmpty() && excludes.isEmpty())
        {
            return "";
        }

        StringBuilder info = new StringBuilder();
        info.append(includes.size()).append(" include(s) ").append(excludes.size()).append(" exclude(s)");
        for (PatternFilterInclude nextInclude : includes)
        {
            info.append("\n");
            info.append(PatternKind.INCLUDE.getPresentationName()).append(": ").append(nextInclude.getName());
            if (nextInclude.isManual())
            {
                info.append(" ").append("[+/-]");
            }
            info.append(" (matching ").append(nextInclude.getMatchingCount()).append(")");
        }
        for (PatternFilterExclude nextExclude : excludes)
        {
            info.append("\n");
            info.append(PatternKind.EXCLUDE.getPresentationName()).append(": ").append(nextExclude.getName());
            if (nextExclude.isManual())
            {
                info.append(" ").append("[+/-]");
            }
            info.append(" (matching ").append(nextExclude.getMatchingCount()).append(")");
        }
        return info.toString();
    }

    /**
     * A visitor implementing IVisitor gets only the dedicated callback; any other visitor gets the
     * inherited behaviour.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitArtifactNodeFilter(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String toString()
    {
        String filterInfo = getFilterInfo();
        return getClass().getSimpleName() + (filterInfo.isEmpty() ? "" : ("\n" + filterInfo));
    }

}
