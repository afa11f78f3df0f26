/*
 * Holds an ordered set of include and exclude pattern children and decides whether an
 * artifact-assignable element passes: it passes when at least one include pattern matches and no
 * exclude pattern does. addChild keeps every include ahead of every exclude, so the child order
 * that areEqual compares by position is stable. needsToBeAdded uses firstIncludesSecondPattern to
 * skip a new pattern that an existing one of the same kind already covers. Manual flags on the
 * patterns let clear remove only automatically added ones, and explicitlyExcludedByManualPatterns
 * consults only the manual excludes.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ArtifactNodeFilter extends NamedElementContainer
{
    /**
     * Selects which child list needsToBeAdded searches; both display names are derived from the
     * constant name through StringUtility.
     */
    public static enum PatternKind implements IStandardEnumeration
    {
        INCLUDE, EXCLUDE;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(this.name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(this.name());
        }
    }

    /**
     * Only the pattern names are compared, position by position, so the same patterns in a
     * different order count as unequal, and manual flags are ignored.
     */
    public static final boolean areEqual(ArtifactNodeFilter filter1, ArtifactNodeFilter filter2)
    {
        assert filter1 != null : "Parameter 'filter1' of method 'areEqual' must not be null";
        assert filter2 != null : "Parameter 'filter2' of method 'areEqual' must not be null";

        final List<ArchitecturalViewFilter> list1 = filter1.getChildren(ArchitecturalViewFilter.class);
        final List<ArchitecturalViewFilter> list2 = filter2.getChildren(ArchitecturalViewFilter.class);
        if (list1.size() != list2.size())
        {
            return false;
        }

        for (int i = 0; i < list1.size(); i++)
        {
            if (!list1.get(i).getName().equals(list2.get(i).getName()))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a detached copy holding copies of all patterns except those in except; includes are
     * added before excludes, so the order addChild enforces already holds.
     */
    public static ArtifactNodeFilter createCopy(ArtifactNodeFilter filter, ArchitecturalViewFilter... except)
    {
        assert filter != null : "Parameter 'filter' of method 'createCopy' must not be null";

        // A null parent leaves the copy unattached to any model tree.
        final ArtifactNodeFilter copy = new ArtifactNodeFilter(null);

        for (PatternFilterInclude nextInclude : filter.getChildren(PatternFilterInclude.class))
        {
            boolean add = true;
            // Exclusion is by identity (==), so a different pattern instance with an equal name is
            // still copied.
            for (ArchitecturalViewFilter nextExcept : except)
            {
                if (nextExcept == nextInclude)
                {
                    add = false;
                    break;
                }
            }
            if (add)
            {
                // copyOf receives the new container so each copied pattern belongs to the copy,
                // not to the source filter.
                copy.addChild(nextInclude.copyOf(copy));
            }
        }

        for (PatternFilterExclude nextExclude : filter.getChildren(PatternFilterExclude.class))
        {
            boolean add = true;
            for (ArchitecturalViewFilter nextExcept : except)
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

        // The filter-level manual flag is carried over; it is not derived from the copied
        // children.
        copy.m_isManual = filter.m_isManual;

        return copy;
    }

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
     * Starts from false, so a filter without include patterns lets nothing through, even when it
     * has no excludes.
     */
    public boolean include(IWorkerContext workerContext, IAssignableToArtifact assignableToArtifact,
            Set<String> multipleAttributeInfoCollector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'include' must not be null";
        assert assignableToArtifact != null : "Parameter 'assignableToArtifact' of method 'include' must not be null";

        boolean include = false;

        for (PatternFilterInclude nextInclude : getChildren(PatternFilterInclude.class))
        {
            // A canceled run answers false rather than a partial result, so callers cannot tell
            // cancellation from exclusion by the return value alone.
            if (workerContext.hasBeenCanceled())
            {
                return false;
            }

            // The first matching include is enough; later includes are not evaluated, so only that
            // one receives this call.
            if (nextInclude.matches(workerContext, assignableToArtifact, "Include", multipleAttributeInfoCollector))
            {
                include = true;
                break;
            }
        }

        // Excludes are evaluated only for elements that some include already accepted; the first
        // matching exclude rejects the element.
        if (include)
        {
            for (PatternFilterExclude nextExclude : getChildren(PatternFilterExclude.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return false;
                }

                if (nextExclude.matches(workerContext, assignableToArtifact, "Exclude", multipleAttributeInfoCollector))
                {
                    include = false;
                    break;
                }
            }
        }

        return include;
    }

    /**
     * Ignores includes and automatic excludes, so it can return true for an element that include
     * would never accept.
     */
    public boolean explicitlyExcludedByManualPatterns(IAssignableToArtifact assignableToArtifact)
    {
        assert assignableToArtifact != null : "Parameter 'assignableToArtifact' of method 'explicitlyExcludedByManualPatterns' must not be null";

        for (PatternFilterExclude nextExclude : getChildren(PatternFilterExclude.class))
        {
            // No caller context is available here, so the default worker context is used, which
            // the method cannot cancel.
            if (nextExclude.isManual() && nextExclude.matches(DefaultWorkerContext.INSTANCE, assignableToArtifact))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks whether a '**' pattern covers the other pattern by comparing their prefixes without trailing stars.
     */
    private boolean firstIncludesSecondPattern(String first, String second)
    {
        assert first != null && first.length() > 0 : "Parameter 'first' of method 'firstIncludesSecondPattern' must not be empty";
        assert second != null && second.length() > 0 : "Parameter 'second' of method 'firstIncludesSecondPattern' must not be empty";
        assert !first.equals(second) : "Same patterns";

        if (first.endsWith(".**") || first.endsWith("/**"))//$NON-NLS-1$
        {
            String secondWithoutStars = null;
            // A second pattern without a trailing '*' or '**' is never treated as covered, for
            // example 'a.b.C' under 'a.b.**'.
            if (second.endsWith(".**") || second.endsWith("/**"))//$NON-NLS-1$
            {
                secondWithoutStars = second.substring(0, second.length() - 3);
            }
            else if (second.endsWith(".*") || second.endsWith("/*"))//$NON-NLS-1$
            {
                secondWithoutStars = second.substring(0, second.length() - 2);
            }

            if (secondWithoutStars != null)
            {
                final String firstWithoutStarStar = first.substring(0, first.length() - 3);
                // Covered if the second pattern's stem equals the first's, or starts with the
                // first's stem plus separator. With first 'a.b.**': 'a.b.*' gives 'a.b' (equal,
                // true), 'a.b.c.*' gives 'a.b.c' (starts with 'a.b.', true), 'a.bc.*' gives 'a.bc'
                // (false), because keeping the separator blocks sibling names.
                if (secondWithoutStars.equals(firstWithoutStarStar) || secondWithoutStars.startsWith(first.substring(0, first.length() - 2)))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns false when a pattern of the same kind is '**', equals the new pattern, or covers it
     * as a '**' pattern. Only the given kind is searched, and an existing narrower pattern that
     * the new one would cover does not stop the add.
     */
    public boolean needsToBeAdded(String pattern, PatternKind kind)
    {
        assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'needsToBeAdded' must not be empty";
        assert kind != null : "Parameter 'kind' of method 'needsToBeAdded' must not be null";

        boolean add = true;

        loop: switch (kind)
        {
            case INCLUDE:
                for (PatternFilterInclude nextInclude : getChildren(PatternFilterInclude.class))
                {
                    final String nextIncludePattern = nextInclude.getName();
                    if (nextIncludePattern.equals("**"))//$NON-NLS-1$
                    {
                        add = false;
                        break loop;
                    }
                    else if (nextIncludePattern.equals(pattern))
                    {
                        add = false;
                        break loop;
                    }
                    else if (firstIncludesSecondPattern(nextIncludePattern, pattern))
                    {
                        add = false;
                        // This break leaves only the loop; the break after the loop then leaves
                        // the switch, so the result matches break loop.
                        break;
                    }
                }
                break;
            case EXCLUDE:
                for (PatternFilterExclude nextExclude : getChildren(PatternFilterExclude.class))
                {
                    final String nextExcludePattern = nextExclude.getName();
                    if (nextExcludePattern.equals("**"))//$NON-NLS-1$
                    {
                        add = false;
                        break loop;
                    }
                    else if (nextExcludePattern.equals(pattern))
                    {
                        add = false;
                        break loop;
                    }
                    else if (firstIncludesSecondPattern(nextExcludePattern, pattern))
                    {
                        add = false;
                        break;
                    }
                }
                break;
            default:
                assert false : "Unhandled kind: " + kind;
        }

        return add;
    }

    /**
     * Exact name match across both kinds, unlike needsToBeAdded, which checks one kind and also
     * allows for coverage.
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
     * Duplicate names are rejected by assertion across both kinds, so an include and an exclude
     * cannot share a pattern text.
     */
    @Override
    public void addChild(NamedElement child)
    {
        assert child != null && child instanceof ArchitecturalViewFilter : "Unexpected class in method 'addChild': " + child;
        assert !containsPattern(child.getName()) : "Pattern already added: " + child.getName();

        super.addChild(child);

        if (child instanceof PatternFilterInclude)
        {
            // When an exclude is already present, the new include is moved to the position of the
            // first exclude. For example, with I1 and E1 present, adding I2 yields I1, I2, E1, so
            // includes always precede excludes.
            final PatternFilterExclude firstExclude = getFirstChild(PatternFilterExclude.class);
            if (firstExclude != null)
            {
                //Ensure that all PatternFilterInclude instances are in front of PatternFilterExclude instances
                final int index = getIndexOf(ArchitecturalViewFilter.class, firstExclude);
                moveChild(ArchitecturalViewFilter.class, child, index);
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
        return !hasAllChildren(false, ArchitecturalViewFilter.class);
    }

    /**
     * With automaticOnly, only patterns whose own manual flag is false are removed; the filter's
     * own manual flag is unchanged in both branches.
     */
    public void clear(boolean automaticOnly)
    {
        if (automaticOnly)
        {
            // Iterates over a copied list so that removing children does not disturb the
            // iteration.
            for (ArchitecturalViewFilter next : new ArrayList<>(getChildren(ArchitecturalViewFilter.class)))
            {
                if (!next.isManual())
                {
                    removeChild(next);
                }
            }
        }
        else
        {
            removeChildren(ArchitecturalViewFilter.class);
        }
    }

    public void reset()
    {
        // Delegates to each pattern's reset; the pattern set and this filter's manual flag are not
        // changed.
        getChildren(ArchitecturalViewFilter.class).forEach(p -> p.reset());
    }

    /**
     * Returns an empty string when there are no patterns, which toString relies on to omit its
     * line break.
     */
    @Property
    public String getFilterInfo()
    {
        final StringBuilder info = new StringBuilder();
        final List<PatternFilterInclude> includes = this.getChildren(PatternFilterInclude.class);
        final List<PatternFilterExclude> excludes = this.getChildren(PatternFilterExclude.class);

        if (!(includes.isEmpty() && excludes.isEmpty()))
        {
            // Header line counts, then one line per include and then per exclude, e.g. '1
            // include(s) 1 exclude(s)', then a line per pattern ending in ' (matching 2)', with '
            // [+/-]' before it for manual patterns.
            info.append(includes.size()).append(" include(s) ").append(excludes.size()).append(" exclude(s)"); //$NON-NLS-1$

            for (PatternFilterInclude nextInclude : includes)
            {
                info.append("\n"); //$NON-NLS-1$
                info.append(PatternKind.INCLUDE.getPresentationName()).append(": ").append(nextInclude.getName()); //$NON-NLS-1$

                if (nextInclude.isManual())
                {
                    info.append(" ").append("[+/-]"); //$NON-NLS-1$
                }
                info.append(" (matching ").append(nextInclude.getMatchingCount()).append(")"); //$NON-NLS-1$
            }

            for (PatternFilterExclude nextExclude : excludes)
            {
                info.append("\n"); //$NON-NLS-1$
                info.append(PatternKind.EXCLUDE.getPresentationName()).append(": ").append(nextExclude.getName()); //$NON-NLS-1$

                if (nextExclude.isManual())
                {
                    info.append(" ").append("[+/-]"); //$NON-NLS-1$
                }

                info.append(" (matching ").append(nextExclude.getMatchingCount()).append(")"); //$NON-NLS-1$
            }
        }

        return info.toString();
    }

    /**
     * Visitors implementing IVisitor get the filter-specific callback; all others get the
     * container's default visiting.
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
        final String filterInfo = getFilterInfo();
        return this.getClass().getSimpleName() + (filterInfo.isEmpty() ? "" : "\n" + filterInfo); //$NON-NLS-1$//$NON-NLS-2$
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitArtifactNodeFilter(ArtifactNodeFilter nodeFilter);
    }

    /**
     * Filter-level manual flag, set by setIsManual and copied by createCopy; include does not read
     * it.
     */
    private boolean m_isManual;
}
