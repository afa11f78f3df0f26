/*
 * Decides whether a name passes a set of include and exclude wildcard patterns held as the
 * filter's children. Children come in through addChild, which accepts only WildcardPattern
 * elements and sets a flag that lastChildRemoved clears, so include can answer true at once when
 * no patterns exist. Otherwise a name must match some include pattern, or there must be no include
 * patterns, and it must then match no exclude pattern. initialize and clear are passed on to every
 * pattern, and areEqual and toString read the same child list.
 */
package com.landavex.sonargraph.core.model.filter;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import java.util.Iterator;
import java.util.List;

/**
 * Common base class for all filters.
 *
 */
public abstract class Filter extends NamedElementContainer
{
    /**
     * Two filters are equal iff they contain the same pattern.
     */
    public static final boolean areEqual(Filter filter1, Filter filter2)
    {
        assert filter1 != null : "Parameter 'filter1' of method 'areEqual' must not be null";
        assert filter2 != null : "Parameter 'filter2' of method 'areEqual' must not be null";

        // Patterns are compared position by position, so the same patterns in a different order
        // make the filters unequal.
        final List<WildcardPattern> patternList1 = filter1.getChildren(WildcardPattern.class);
        final List<WildcardPattern> patternList2 = filter2.getChildren(WildcardPattern.class);

        if (patternList1.size() != patternList2.size())
        {
            return false;
        }

        for (int i = 0; i < patternList1.size(); i++)
        {
            // Class and name must both agree, so an include and an exclude with the same text
            // count as different.
            if (patternList1.get(i).getClass() != patternList2.get(i).getClass()
                    || !patternList1.get(i).getName().equals(patternList2.get(i).getName()))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * True from the first addChild until lastChildRemoved runs.
     */
    private boolean m_hasPatterns;

    protected Filter(NamedElement parent)
    {
        super(parent);
    }

    /**
     * Filters have no fully qualified name.
     */
    @Override
    public final String fullyQualifiedName()
    {
        return null;
    }

    @Override
    public String getImageResourceName()
    {
        return Filter.class.getSimpleName();
    }

    @Override
    public final void addChild(NamedElement child)
    {
        assert child instanceof WildcardPattern : "Not a wildcard pattern element: " + child;
        m_hasPatterns = true;
        super.addChild(child);

    }

    @Override
    protected final void lastChildRemoved()
    {
        m_hasPatterns = false;
        super.lastChildRemoved();
    }

    public final boolean hasPatterns()
    {
        return m_hasPatterns;
    }

    protected final boolean include(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'include' must not be empty";

        // Example: with include a.* and exclude a.b, the name a.b passes the include and is then
        // dropped by the exclude, a.c is kept, and x is dropped because no include matches.
        if (!m_hasPatterns)
        {
            return true;
        }

        boolean include = false;

        final List<WildcardPatternInclude> includes = getChildren(WildcardPatternInclude.class);

        // With no include patterns every name starts as included, so only excludes can reject it.
        if (includes.isEmpty())
        {
            include = true;
        }
        else
        {
            for (WildcardPatternInclude nextInclude : includes)
            {
                if (nextInclude.matches(name))
                {
                    include = true;
                    // Stopping at the first hit means only that pattern's match counter is raised.
                    break;
                }
            }
        }

        // Excludes are checked only for names already included, and a single matching exclude
        // rejects the name.
        if (include)
        {
            final List<WildcardPatternExclude> excludes = getChildren(WildcardPatternExclude.class);
            for (WildcardPatternExclude nextExclude : excludes)
            {
                if (nextExclude.matches(name))
                {
                    include = false;
                    break;
                }
            }
        }

        return include;
    }

    public void initialize()
    {
        getChildren(WildcardPattern.class).forEach(p -> p.initialize());
    }

    public void clear()
    {
        getChildren(WildcardPattern.class).forEach(p -> p.clear());
    }

    @Override
    public final void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
    }

    public abstract boolean invalidatesParserModel();

    @Override
    public abstract boolean persist(ISnapshotProcessor.Mode mode);

    @Override
    public abstract String getInformation();

    @Override
    public String toString()
    {
        // Includes are always listed before excludes, whatever order the children were added in.
        final StringBuilder builder = new StringBuilder(getClass().getName());
        for (WildcardPatternInclude next : getChildren(WildcardPatternInclude.class))
        {
            builder.append("\n").append("Include: ").append(next.getName());
        }

        for (WildcardPatternExclude next : getChildren(WildcardPatternExclude.class))
        {
            builder.append("\n").append("Exclude: ").append(next.getName());
        }

        return builder.toString();
    }
}
