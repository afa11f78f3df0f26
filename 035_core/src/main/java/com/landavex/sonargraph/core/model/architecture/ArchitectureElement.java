/*
 * Base of the architecture model's named elements. Each element keeps a name, its defining file
 * and line, and three filter lists that decide which assignables belong to it. Own include filters
 * give a weak or strong match and exclude filters veto it. A clone of each strong include filter
 * is passed up through getParent(ArchitectureElement.class) and stored there as an inherited
 * strong filter, which wins before own includes in matches. Names come from walking parents,
 * either the whole chain or only while the defining file stays the same. clear resets filter state
 * and recurses into children, while prepareForExtend and override give the element its own lists
 * before a redefinition.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Base class for architecture elements.
 * 
 * An architecture element can store include filters (should be matched) and exclude filters (should not be matched).
 */
public abstract class ArchitectureElement extends ArchitectureBaseElement implements IArchitectureElement
{
    /**
     * A visitor implementing this receives the element through visitArchitectureElement, and
     * accept then skips the superclass visit.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitArchitectureElement(ArchitectureElement element);
    }

    /**
     * Result of matches. NONE means no include matched or an exclude vetoed the match, WEAK and
     * STRONG follow the first matching own include filter, and STRONG_INHERITED means an inherited
     * strong filter matched.
     */
    public static enum MatchCategory
    {
        NONE,
        WEAK,
        STRONG,
        STRONG_INHERITED
    }

    /**
     * Own include filters, checked in list order; the first one that matches decides between WEAK
     * and STRONG.
     */
    private List<IAssignableFilter> m_includeFilters;
    /**
     * Strong include filters received from descendants; matches consults them before the own
     * includes unless it is told to skip inherited patterns.
     */
    private List<IAssignableFilter> m_inheritedStrongFilters;
    /**
     * In matches, these only veto a match found by an own include filter; they never create a
     * match.
     */
    private List<IAssignableFilter> m_excludeFilters;
    private String m_name;
    /**
     * getLocalName compares this by reference to decide where the local name stops.
     */
    private FilePath m_definingFile;
    private int m_lineNumber;
    // The line number this element is referenced from, -1 if not set
    private int m_referencedFromLineNumber = -1;

    protected ArchitectureElement(NamedElement parent, String name, FilePath definingFile, int line)
    {
        super(parent);
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ArchitectureElement' must not be empty";

        m_name = name;
        m_definingFile = definingFile;
        m_lineNumber = line;

        m_includeFilters = new ArrayList<>(5);
        m_excludeFilters = new ArrayList<>(5);
        // The copy constructor later shares these lists with copies, so one list can belong to
        // several elements.
        m_inheritedStrongFilters = new ArrayList<>(5);
    }

    /**
     * Copy constructor - reuses data of the given element except the parent.
     * 
     * @param parent the parent of the copy
     * @param other the element to copy
     */
    protected ArchitectureElement(NamedElement parent, ArchitectureElement other)
    {
        super(parent);

        m_name = other.m_name;
        m_definingFile = other.m_definingFile;
        m_lineNumber = other.m_lineNumber;
        // The lists are shared with the original, not copied, so a filter added to either element
        // shows up in both until prepareForExtend or override gives this element its own lists.
        m_includeFilters = other.m_includeFilters;
        m_excludeFilters = other.m_excludeFilters;
        m_inheritedStrongFilters = other.m_inheritedStrongFilters;
        m_referencedFromLineNumber = other.m_referencedFromLineNumber;
    }

    public List<IAssignableFilter> getIncludeFilters()
    {
        return Collections.unmodifiableList(m_includeFilters);
    }

    public boolean hasIncludeFilters()
    {
        if (m_includeFilters.size() > 0)
        {
            return true;
        }
        return false;
    }

    public boolean hasStrongIncludes()
    {
        // A strong own include or any inherited strong filter counts; weak own includes do not.
        if (m_includeFilters.stream().anyMatch(f -> {
            return f.isStrong();
        }))
        {
            return true;
        }
        if (m_inheritedStrongFilters.size() > 0)
        {
            return true;
        }
        return false;
    }

    public List<IAssignableFilter> getExcludeFilters()
    {
        return Collections.unmodifiableList(m_excludeFilters);
    }

    public void setName(String extractedName)
    {
        m_name = extractedName;
    }

    /**
     * Determine if this element generally accepts patterns.
     * 
     * @return true if patterns are accepted.
     */
    public boolean acceptsPatterns()
    {
        // Not final, so subclasses can answer false.
        return true;
    }

    public String getLocalName()
    {
        // Collects names from this element upward while the parent is an ArchitectureElement with
        // the same FilePath instance, then pops them root first. Example: C under B under A, where
        // A has another file, gives "B.C".
        Deque<String> stack = new ArrayDeque<>();

        FilePath myFile = m_definingFile;
        ArchitectureElement element = this;
        do
        {
            stack.push(element.m_name);
            NamedElement parent = element.getParent();
            if (parent instanceof ArchitectureElement)
            {
                element = (ArchitectureElement) parent;
                // Reference comparison: a parent whose FilePath is equal but a distinct object
                // also ends the walk.
                if (element.m_definingFile != myFile)
                {
                    element = null;
                }
            }
            else
            {
                element = null;
            }
        }
        while (element != null);

        StringBuilder sb = new StringBuilder();
        while (!stack.isEmpty())
        {
            String namePart = stack.pop();
            if (sb.length() > 0)
            {
                sb.append('.');
            }
            sb.append(namePart);
        }
        return sb.toString();
    }

    /**
     * Determine the line number that identifies the context of this architecture element.
     * 
     * @return the referenced-from line number if set, otherwise the line number of the definition.
     */
    public int getContextLineNumber()
    {
        return m_referencedFromLineNumber == -1 ? m_lineNumber : m_referencedFromLineNumber;
    }

    @IntProperty
    public final int getReferencedFromLineNumber()
    {
        return m_referencedFromLineNumber;
    }

    public void setReferencedFromLineNumber(int referencedFromLineNumber)
    {
        m_referencedFromLineNumber = referencedFromLineNumber;
        // Each child recurses in turn, so the whole ArchitectureElement subtree carries the same
        // referencing line.
        getChildren(ArchitectureElement.class).forEach(c -> {
            c.setReferencedFromLineNumber(referencedFromLineNumber);
        });
    }

    protected void prepareForExtend(FilePath definingFile, int line)
    {
        // Invokes the superclass clear rather than this class's override, so the filter resets and
        // child clearing done in clear are skipped here.
        super.clear();
        m_definingFile = definingFile;
        m_lineNumber = line;
        // Copying detaches the lists from any element that shares them through the copy
        // constructor, so later additions stay with this element; the filter objects inside are
        // still the same.
        m_includeFilters = new ArrayList<>(m_includeFilters);
        m_excludeFilters = new ArrayList<>(m_excludeFilters);
        m_inheritedStrongFilters = new ArrayList<>(m_inheritedStrongFilters);
    }

    @Override
    public final String getShortName()
    {
        return m_name;
    }

    @Override
    public final String getName()
    {
        if (getParent() instanceof ArchitectureElement)
        {
            // Recurses through the parent's getName, so C under B under A is named "A.B.C"
            // whatever the defining files are, unlike getLocalName.
            return String.format("%s.%s", getParent().getName(), m_name);
        }
        return m_name;
    }

    public abstract boolean isOptional();

    public boolean isDeprecated()
    {
        return false;
    }

    public boolean isAutoDefined()
    {
        return false;
    }

    /**
     * Filters that do not match any assignable
     *
     * @return the non-matching include and exclude filters, empty for deprecated, optional or empty elements.
     */
    public List<IAssignableFilter> getNonMatchingFilters()
    {
        // Inherited strong filters are not examined, only own includes and excludes; a matching
        // count of zero puts a filter in the result.
        if (isDeprecated() || isOptional() || isEmpty())
        {
            return Collections.emptyList();
        }

        final List<IAssignableFilter> result = new ArrayList<>();
        m_includeFilters.stream().filter(f -> f.getMatchingCount() == 0).forEach(f -> result.add(f));
        m_excludeFilters.stream().filter(f -> f.getMatchingCount() == 0).forEach(f -> result.add(f));
        return result;
    }

    @Override
    public boolean isEmpty()
    {
        // Empty only when the superclass reports empty and every ArchitectureElement child,
        // checked recursively, is empty too.
        if (!super.isEmpty())
        {
            return false;
        }
        for (ArchitectureElement child : getChildren(ArchitectureElement.class))
        {
            if (!child.isEmpty())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public FilePath getDefiningFile()
    {
        return m_definingFile;
    }

    @Override
    public int getLineNumber()
    {
        return m_lineNumber;
    }

    /**
     * Checks if the given assignable matches an include filter and does not match an exclude filter.
     * 
     * @param assignable must not be {@code null}.
     * @param skipInheritedPatterns if true, only own include filters will be considered.
     * @return the category of the match, {@link MatchCategory#NONE} if there is none.
     */
    protected final MatchCategory matches(IAssignableToArtifact assignable, boolean skipInheritedPatterns)
    {
        assert assignable != null : "Parameter 'assignable' of method 'matches' must not be null";

        // An inherited strong match returns before the exclude check, so an own exclude filter
        // cannot veto STRONG_INHERITED.
        if (!skipInheritedPatterns)
        {
            for (IAssignableFilter filter : m_inheritedStrongFilters)
            {
                if (filter.matches(DefaultWorkerContext.INSTANCE, assignable))
                {
                    return MatchCategory.STRONG_INHERITED;
                }
            }
        }

        MatchCategory result = MatchCategory.NONE;
        // Only the first matching include counts; a later strong filter does not upgrade an
        // earlier weak match.
        for (IAssignableFilter filter : m_includeFilters)
        {
            if (filter.matches(DefaultWorkerContext.INSTANCE, assignable))
            {
                result = filter.isStrong() ? MatchCategory.STRONG : MatchCategory.WEAK;
                break;
            }
        }

        // The exclude scan runs only after an include has matched, so assignables with no include
        // match are never checked against the excludes.
        if (result != MatchCategory.NONE && isExcluded(assignable))
        {
            result = MatchCategory.NONE;
        }
        return result;
    }

    protected boolean isExcluded(IAssignableToArtifact assignable)
    {
        for (IAssignableFilter filter : m_excludeFilters)
        {
            if (filter.matches(DefaultWorkerContext.INSTANCE, assignable))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear()
    {
        // Resets all three filter lists, then clears the children that implement
        // IClearableArchitectureElement, and finally the superclass state.
        m_includeFilters.forEach(f -> {
            f.reset();
        });
        m_excludeFilters.forEach(f -> {
            f.reset();
        });
        m_inheritedStrongFilters.forEach(f -> {
            f.reset();
        });
        getChildren(IClearableArchitectureElement.class).forEach(c -> {
            c.clear();
        });
        super.clear();
    }

    protected final void addInheritedStrongIncludeFilter(IAssignableFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'addInheritedStrongIncludeFilter' must not be null";
        // Only strong filters travel upward; weak ones stay with the element that declared them.
        assert filter.isStrong() : "Only can add strong filters in 'addInheritedStrongIncludeFilter'";

        m_inheritedStrongFilters.add(filter);

        // Recursion passes the same instance on, so every ancestor reached this way stores one
        // shared filter object.
        ArchitectureElement parent = getParent(ArchitectureElement.class);
        if (parent != null)
        {
            parent.addInheritedStrongIncludeFilter(filter);
        }
    }

    final public void addIncludeFilter(IAssignableFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'addIncludeFilter' must not be null";
        m_includeFilters.add(filter);

        if (filter.isStrong())
        {
            ArchitectureElement parent = getParent(ArchitectureElement.class);
            if (parent != null)
            {
                // The ancestors get a clone instead of the instance kept in this element's own
                // list.
                parent.addInheritedStrongIncludeFilter(filter.clone());
            }
        }
    }

    /**
     * Get strong include filters defined directly for this element.
     * 
     * @return a list with strong include filters, possibly empty, never {@code null}.
     */
    protected final List<IAssignableFilter> getStrongIncludeFilters()
    {
        // Builds a new list on each call and leaves out inherited strong filters.
        return m_includeFilters.stream().filter(f -> {
            return f.isStrong();
        }).collect(Collectors.toList());
    }

    final public void addExcludeFilter(IAssignableFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'addIncludeFilter' must not be null";
        m_excludeFilters.add(filter);
    }

    final public <T> T resolveName(String name, Class<T> clazz)
    {
        // Looks among the children by short name first. If nothing is found or the hit is a
        // required artifact, the parent's resolution is tried, and its result replaces the local
        // one when it is non-null.
        T result = getFirstChild(new ShortNameFilter(name), clazz);
        if (result == null || ((result instanceof IArtifact) && ((IArtifact) result).isRequired()))
        {
            @SuppressWarnings("unchecked")
            IArchitectureElementContainer parent = (IArchitectureElementContainer) getParent();
            T parentResult = parent.resolveName(name, clazz);
            if (parentResult != null)
            {
                result = parentResult;
            }
        }
        return result;
    }

    protected void override(FilePath definingFile, int line)
    {
        prepareForExtend(definingFile, line);
        // Unlike an extension, an override drops the own include and exclude filters but keeps the
        // inherited strong filters copied by prepareForExtend.
        m_includeFilters = new ArrayList<>(5);
        m_excludeFilters = new ArrayList<>(5);
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Property
    public final String getDefinitionInfo()
    {
        FilePath file = getDefiningFile();
        if (file != null)
        {
            int line = getLineNumber();
            return file.getIdentifyingPath() + (line == -1 ? "" : " in line " + line);
        }
        return "";
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";

        // Specialized visitors take over completely; the superclass visit is not invoked for them.
        if (visitor instanceof ArchitectureElement.IVisitor)
        {
            ((ArchitectureElement.IVisitor) visitor).visitArchitectureElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
