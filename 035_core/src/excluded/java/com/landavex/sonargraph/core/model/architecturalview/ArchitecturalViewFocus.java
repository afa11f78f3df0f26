/*
 * Records which programming elements and parser dependencies an architectural view focus keeps,
 * and decides for each parser dependency whether the focus includes it. Elements sit in one of
 * four sets by Mode, and explicit per-dependency additions and removals override what those sets
 * imply. Callers applying the focus must bracket the work with aboutToApply and applyFinished,
 * reporting each dropped node through nodeRemovedByFocus in between; getInfo then turns those
 * counts and a set of violating dependencies into a summary text. An optional descriptor cache
 * travels with the focus through addFrom and copy, and is taken out with consumeDescriptorCache.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.set.hash.THashSet;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

public final class ArchitecturalViewFocus
{
    /**
     * Shared formatter for all counts and percentages in the info texts, using the default
     * locale's separators; the static block switches rounding to HALF_UP instead of
     * DecimalFormat's default HALF_EVEN.
     */
    public static final DecimalFormat FORMAT = ((DecimalFormat) DecimalFormat.getInstance(Locale.getDefault()));
    static
    {
        FORMAT.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * One set per Mode; an element added under two modes stays in both sets, since adding never
     * removes it from the others, and includes consults all four.
     */
    private final Set<ProgrammingElement> m_noAdditionalProgrammingElements = new THashSet<>();
    private final Set<ProgrammingElement> m_inProgrammingElements = new THashSet<>();
    private final Set<ProgrammingElement> m_outProgrammingElements = new THashSet<>();
    private final Set<ProgrammingElement> m_inOutProgrammingElements = new THashSet<>();

    /**
     * Explicit overrides checked before any element mode in includes; addParserDependency and
     * removeParserDependency each take the dependency out of the opposite set, so the later call
     * wins.
     */
    private final Set<ParserDependency> m_addedParserDependencies = new THashSet<>();
    private final Set<ParserDependency> m_removedParserDependencies = new THashSet<>();

    /**
     * True only between aboutToApply and applyFinished, while the two counters below are still
     * being filled.
     */
    private boolean m_inApply;
    private int m_internalAssignableToArtifactNodesRemovedByFocus;
    private int m_externalAssignableToArtifactNodesRemovedByFocus;

    /**
     * Optional cache set by consumers of this focus. It is taken over by {@link #addFrom(ArchitecturalViewFocus)}
     * and handed out once by {@link #consumeDescriptorCache()}.
     */
    private DescriptorCache m_descriptorCache;

    /**
     * Which dependencies of a focused element the focus brings in: in means dependencies pointing
     * to the element, out means dependencies leaving it, as checked in includes; NO_ADDITIONAL
     * keeps only dependencies whose both ends are NO_ADDITIONAL elements.
     */
    public enum Mode
    {
        //                      in     out
        NO_ADDITIONAL(  false, false),
        IN(             true, false),
        OUT(            false, true),
        IN_OUT(         true, true);

        private final boolean m_in;
        private final boolean m_out;

        Mode(boolean _in, boolean _out)
        {
            m_in = _in;
            m_out = _out;
        }

        public boolean includeIn()
        {
            return m_in;
        }

        public boolean includeOut()
        {
            return m_out;
        }
    }

    public void setDescriptorCache(DescriptorCache descriptorCache)
    {
        // A cache may only be set while none is held, so a holder must call consumeDescriptorCache
        // before setting another.
        assert m_descriptorCache == null : "'m_descriptorCache' of method 'setDescriptorCache' must be null";
        assert descriptorCache != null : "Parameter 'descriptorCache' of method 'setDescriptorCache' must not be null";
        m_descriptorCache = descriptorCache;
    }

    /**
     * Hands out the cache at most once: the field is cleared, so a second call returns null until
     * a new cache is set or taken over.
     */
    public DescriptorCache consumeDescriptorCache()
    {
        final DescriptorCache descriptorCache = m_descriptorCache;
        m_descriptorCache = null;
        return descriptorCache;
    }

    /**
     * Unions all six sets into this focus; apply state and removal counters are not taken over,
     * and this focus's own cache is replaced only when the other one holds a cache, which both
     * then reference.
     */
    public void addFrom(ArchitecturalViewFocus other)
    {
        assert other != null : "Parameter 'other' of method 'add' must not be null";
        m_noAdditionalProgrammingElements.addAll(other.m_noAdditionalProgrammingElements);
        m_inProgrammingElements.addAll(other.m_inProgrammingElements);
        m_outProgrammingElements.addAll(other.m_outProgrammingElements);
        m_inOutProgrammingElements.addAll(other.m_inOutProgrammingElements);

        m_addedParserDependencies.addAll(other.m_addedParserDependencies);
        m_removedParserDependencies.addAll(other.m_removedParserDependencies);

        if (other.m_descriptorCache != null)
        {
            m_descriptorCache = other.m_descriptorCache;
        }
    }

    /**
     * The copy shares no sets with this focus but gets the same descriptor cache reference; its
     * apply flag and counters start at their defaults.
     */
    public ArchitecturalViewFocus copy()
    {
        final ArchitecturalViewFocus copy = new ArchitecturalViewFocus();
        copy.addFrom(this);
        return copy;
    }

    /**
     * Puts the element into exactly the one set for the mode; calling again with another mode adds
     * it there too rather than moving it.
     */
    public void addProgrammingElement(ProgrammingElement add, Mode mode)
    {
        assert add != null : "Parameter 'add' of method 'addProgrammingElement' must not be null";
        assert mode != null : "Parameter 'mode' of method 'addProgrammingElement' must not be null";
        switch (mode)
        {
            case NO_ADDITIONAL:
                m_noAdditionalProgrammingElements.add(add);
                break;
            case IN:
                m_inProgrammingElements.add(add);
                break;
            case OUT:
                m_outProgrammingElements.add(add);
                break;
            case IN_OUT:
                m_inOutProgrammingElements.add(add);
                break;
            default:
                assert false : "Unhandled mode: " + mode;
        }
    }

    public void addProgrammingElements(Set<ProgrammingElement> add, Mode mode)
    {
        assert add != null : "Parameter 'add' of method 'addProgrammingElements' must not be null";
        assert mode != null : "Parameter 'mode' of method 'addProgrammingElements' must not be null";
        switch (mode)
        {
            case NO_ADDITIONAL:
                m_noAdditionalProgrammingElements.addAll(add);
                break;
            case IN:
                m_inProgrammingElements.addAll(add);
                break;
            case OUT:
                m_outProgrammingElements.addAll(add);
                break;
            case IN_OUT:
                m_inOutProgrammingElements.addAll(add);
                break;
            default:
                assert false : "Unhandled mode: " + mode;
        }
    }

    /**
     * Drops the elements from every mode set; explicit dependency overrides stay untouched.
     */
    public void removeProgrammingElements(Set<ProgrammingElement> remove)
    {
        assert remove != null : "Parameter 'remove' of method 'removeProgrammingElements' must not be null";
        m_noAdditionalProgrammingElements.removeAll(remove);
        m_inProgrammingElements.removeAll(remove);
        m_outProgrammingElements.removeAll(remove);
        m_inOutProgrammingElements.removeAll(remove);
    }

    public boolean containsProgrammingElement(ProgrammingElement contains)
    {
        assert contains != null : "Parameter 'contains' of method 'containsProgrammingElement' must not be null";
        return m_noAdditionalProgrammingElements.contains(contains) || m_inProgrammingElements.contains(contains)
                || m_outProgrammingElements.contains(contains) || m_inOutProgrammingElements.contains(contains);
    }

    /**
     * Returns false for an empty set and stops at the first element found in any mode set.
     */
    public boolean containsAtLeastOneProgrammingElement(Set<ProgrammingElement> programmingElements)
    {
        assert programmingElements != null : "Parameter 'programmingElements' of method 'containsAtLeastOneProgrammingElement' must not be null";
        for (ProgrammingElement next : programmingElements)
        {
            if (containsProgrammingElement(next))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the removal counters so they reflect only this apply run; a nested call trips the
     * assertion.
     */
    public void aboutToApply()
    {
        assert !m_inApply : "'!m_inApply' of method 'aboutToApply' already set";
        m_inApply = true;

        m_internalAssignableToArtifactNodesRemovedByFocus = 0;
        m_externalAssignableToArtifactNodesRemovedByFocus = 0;
    }

    /**
     * Counts the node by its external flag; the counters are read in getInfo to reduce the totals
     * passed in there.
     */
    public void nodeRemovedByFocus(AssignableToArtifactNode node)
    {
        assert node != null : "Parameter 'node' of method 'nodeRemovedByFocus' must not be null";
        if (node.isExternal())
        {
            ++m_externalAssignableToArtifactNodesRemovedByFocus;
        }
        else
        {
            ++m_internalAssignableToArtifactNodesRemovedByFocus;
        }
    }

    public void applyFinished()
    {
        assert m_inApply : "'!m_inApply' of method 'aboutToApply' not set";
        m_inApply = false;
    }

    /**
     * Returns a read-only view backed by the live set, so later additions or removals show through
     * it.
     */
    public Set<ProgrammingElement> getProgrammingElements(Mode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'getProgrammingElements' must not be null";
        switch (mode)
        {
            case NO_ADDITIONAL:
                return Collections.unmodifiableSet(m_noAdditionalProgrammingElements);
            case IN:
                return Collections.unmodifiableSet(m_inProgrammingElements);
            case OUT:
                return Collections.unmodifiableSet(m_outProgrammingElements);
            case IN_OUT:
                return Collections.unmodifiableSet(m_inOutProgrammingElements);
            default:
                assert false : "Unhandled mode: " + mode;
                return Collections.emptySet();
        }
    }

    /**
     * Example: removeParserDependency(d) then addParserDependency(d) leaves d only in the added
     * set, so includes returns true for it.
     */
    public void addParserDependency(ParserDependency add)
    {
        assert add != null : "Parameter 'add' of method 'addParserDependency' must not be null";
        m_removedParserDependencies.remove(add);
        m_addedParserDependencies.add(add);
    }

    public void addParserDependencies(Collection<ParserDependency> add)
    {
        assert add != null : "Parameter 'add' of method 'addParserDependencies' must not be null";
        // Applies the single-dependency rule per element, so the last occurrence decides.
        add.forEach(d -> addParserDependency(d));
    }

    public void removeParserDependency(ParserDependency remove)
    {
        assert remove != null : "Parameter 'remove' of method 'removeParserDependency' must not be null";
        m_addedParserDependencies.remove(remove);
        m_removedParserDependencies.add(remove);
    }

    public void removeParserDependencies(Collection<ParserDependency> remove)
    {
        assert remove != null : "Parameter 'remove' of method 'removeParserDependencies' must not be null";
        // Same as the single call per element; a dependency removed here is excluded even if its
        // ends are focused.
        remove.forEach(d -> removeParserDependency(d));

    }

    /**
     * True if any explicit override exists, in either direction.
     */
    public boolean hasAddedOrRemovedParserDependencies()
    {
        return !m_addedParserDependencies.isEmpty() || !m_removedParserDependencies.isEmpty();
    }

    public boolean hasRemovedDependencies()
    {
        return !m_removedParserDependencies.isEmpty();
    }

    /**
     * Decides in a fixed order: an explicit addition wins, then an explicit removal, then a from
     * element focused with OUT or IN_OUT, then a to element focused with IN or IN_OUT, and finally
     * both ends under NO_ADDITIONAL. Example: from under NO_ADDITIONAL and to under no mode gives
     * false, but to under IN gives true. The dependency is only looked up in the override sets;
     * from and to are passed separately.
     */
    public boolean includes(ParserDependency dependency, ProgrammingElement from, ProgrammingElement to)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isIncluded' must not be null";
        assert from != null : "Parameter 'from' of method 'includes' must not be null";
        assert to != null : "Parameter 'to' of method 'includes' must not be null";

        if (m_addedParserDependencies.contains(dependency))
        {
            return true;
        }

        if (m_removedParserDependencies.contains(dependency))
        {
            return false;
        }

        if (m_outProgrammingElements.contains(from))
        {
            return true;
        }

        if (m_inOutProgrammingElements.contains(from))
        {
            return true;
        }

        if (m_inProgrammingElements.contains(to))
        {
            return true;
        }

        if (m_inOutProgrammingElements.contains(to))
        {
            return true;
        }

        return m_noAdditionalProgrammingElements.contains(from) && m_noAdditionalProgrammingElements.contains(to);
    }

    public Set<ParserDependency> getAddedParserDependencies()
    {
        return Collections.unmodifiableSet(m_addedParserDependencies);
    }

    public Set<ParserDependency> getRemovedParserDependencies()
    {
        return Collections.unmodifiableSet(m_removedParserDependencies);
    }

    /**
     * Purges deleted model parts: elements leave every mode set, and overrides for their outgoing
     * dependencies are dropped; overrides of incoming dependencies of a deleted element stay
     * unless those dependencies are also passed in the second set.
     */
    public void deleted(Set<ProgrammingElement> deletedProgrammingElements, Set<ParserDependency> deletedParserDependencies)
    {
        assert deletedProgrammingElements != null : "Parameter 'deletedProgrammingElements' of method 'deleted' must not be null";
        assert deletedParserDependencies != null : "Parameter 'deletedParserDependencies' of method 'deleted' must not be null";

        if (!deletedProgrammingElements.isEmpty())
        {
            m_noAdditionalProgrammingElements.removeAll(deletedProgrammingElements);
            m_inProgrammingElements.removeAll(deletedProgrammingElements);
            m_outProgrammingElements.removeAll(deletedProgrammingElements);
            m_inOutProgrammingElements.removeAll(deletedProgrammingElements);
            for (ProgrammingElement next : deletedProgrammingElements)
            {
                m_addedParserDependencies.removeAll(next.getOutgoingDependencies());
                m_removedParserDependencies.removeAll(next.getOutgoingDependencies());
            }
        }
        if (!deletedParserDependencies.isEmpty())
        {
            m_addedParserDependencies.removeAll(deletedParserDependencies);
            m_removedParserDependencies.removeAll(deletedParserDependencies);
        }
    }

    /**
     * Only the six sets count; a held cache or nonzero counters do not make the focus non-empty.
     */
    public boolean isEmpty()
    {
        return m_noAdditionalProgrammingElements.isEmpty() && m_inProgrammingElements.isEmpty() && m_outProgrammingElements.isEmpty()
                && m_inOutProgrammingElements.isEmpty() && m_addedParserDependencies.isEmpty() && m_removedParserDependencies.isEmpty();
    }

    /**
     * Builds text of the form "violations (p%) and ignored ignored (q%)", where both percentages
     * are taken against the total parserDependencies and rounded through NumberUtility before
     * formatting.
     */
    static String getParserDependenciesViolatingInfo(int violations, int ignoredViolations, int parserDependencies)
    {
        assert violations >= 0 : "'violations' must not be negative";
        assert ignoredViolations >= 0 : "'ignoredViolations' must not be negative";
        assert parserDependencies >= 0 : "'parserDependencies' must not be negative";

        final float percentageViolations = NumberUtility.getPercentageWithoutRounding(violations, parserDependencies);
        final float percentageIgnoredViolations = NumberUtility.getPercentageWithoutRounding(ignoredViolations, parserDependencies);

        StringBuilder builder = new StringBuilder();
        builder.append(FORMAT.format(violations)).append(" (").append(FORMAT.format(NumberUtility.round(percentageViolations, 100000)))
                .append("%) and ").append(FORMAT.format(ignoredViolations)).append(" ignored (")
                .append(FORMAT.format(NumberUtility.round(percentageIgnoredViolations, 100000))).append("%)");
        return builder.toString();
    }

    /**
     *
     * @param assignableToArtifactKind string to describe the nodes
     * @return empty string while the focus is being applied, "None" if the focus is empty, otherwise an information string
     */
    public String getInfo(Set<ParserDependency> violating, Set<ParserDependency> ignoreViolating, int parserDependencies,
            String assignableToArtifactKind, int internalAssignableToArtifactNodes, int externalAssignableToArtifactNodes)
    {
        assert violating != null : "Parameter 'violating' of method 'getInfo' must not be null";
        assert ignoreViolating != null : "Parameter 'ignoreViolating' of method 'getInfo' must not be null";
        assert assignableToArtifactKind != null : "Parameter 'assignableToArtifactKind' of method 'getInfo' must not be null";
        assert assignableToArtifactKind.length() > 0 : "'assignableToArtifactKind' of method 'getInfo' must not be empty";

        // While applying, the removal counters are incomplete, so no text is produced.
        if (m_inApply)
        {
            return "";
        }

        // Checked after the apply flag, so an empty focus in mid-apply still yields an empty
        // string.
        if (isEmpty())
        {
            return "None";
        }

        StringBuilder builder = new StringBuilder();

        // Shown counts are the totals minus nodes removed by the focus. Example: 10 internal nodes
        // with 4 removed shows 6 internal, and the percentage is 6 against 10.
        final int internal = internalAssignableToArtifactNodes - m_internalAssignableToArtifactNodesRemovedByFocus;
        final int external = externalAssignableToArtifactNodes - m_externalAssignableToArtifactNodesRemovedByFocus;
        final float percentageInternal = NumberUtility.getPercentageWithoutRounding(internal, internalAssignableToArtifactNodes);
        final String percentageInternalInfo = "(" + FORMAT.format(NumberUtility.round(percentageInternal, 100000)) + "%)";
        final float percentageExternal = NumberUtility.getPercentageWithoutRounding(external, externalAssignableToArtifactNodes);
        final String percentageExternalInfo = "(" + FORMAT.format(NumberUtility.round(percentageExternal, 100000)) + "%)";

        // The kind text gets its first character's case changed by StringUtility and an "s"
        // appended for the plural label.
        builder.append(StringUtility.firstCharacterCase(assignableToArtifactKind, false)).append("s: ");
        builder.append(FORMAT.format(internal)).append(" internal ").append(percentageInternalInfo).append(" and ")
                .append(FORMAT.format(external)).append(" external ").append(percentageExternalInfo);

        // Counts only violating dependencies that this focus includes, splitting them into ignored
        // and other violations; the violation line is omitted entirely when the violating set is
        // empty.
        if (!violating.isEmpty())
        {
            int violations = 0;
            int ignoredViolations = 0;
            for (ParserDependency next : violating)
            {
                // Uses the dependency's own endpoints as from and to, so element modes and
                // overrides apply as in includes.
                if (includes(next, next.getFrom(), next.getTo()))
                {
                    if (ignoreViolating.contains(next))
                    {
                        ignoredViolations++;
                    }
                    else
                    {
                        violations++;
                    }
                }
            }

            // Appends the violation summary on a new line after the node line.
            builder.append("\nParser dependencies violating: ").append(getParserDependenciesViolatingInfo(violations, ignoredViolations, parserDependencies));
        }

        return builder.toString();
    }

    /**
     * Combines only the six sets, matching equals; cache, counters and apply flag do not affect
     * either.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_noAdditionalProgrammingElements.hashCode();
        result = prime * result + m_inProgrammingElements.hashCode();
        result = prime * result + m_outProgrammingElements.hashCode();
        result = prime * result + m_inOutProgrammingElements.hashCode();
        result = prime * result + m_addedParserDependencies.hashCode();
        result = prime * result + m_removedParserDependencies.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class comparison; the class is final, so no subclass instance can compare equal.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ArchitecturalViewFocus other = (ArchitecturalViewFocus) obj;
        return m_noAdditionalProgrammingElements.equals(other.m_noAdditionalProgrammingElements)
                && m_inProgrammingElements.equals(other.m_inProgrammingElements)
                && m_outProgrammingElements.equals(other.m_outProgrammingElements)
                && m_inOutProgrammingElements.equals(other.m_inOutProgrammingElements)
                && m_addedParserDependencies.equals(other.m_addedParserDependencies)
                && m_removedParserDependencies.equals(other.m_removedParserDependencies);
    }
}
