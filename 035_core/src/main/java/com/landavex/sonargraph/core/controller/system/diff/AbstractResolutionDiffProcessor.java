/*
 * Compares the resolutions stored with a baseline system against those in the current system
 * model, and adds one diff child per resolution to a parent element, marked added, removed,
 * modified or unmodified. Each side turns its resolutions into value keys built only from strings
 * and timestamps: creation time, issue descriptor, optional matching, and element and dependency
 * patterns. A baseline and a current resolution therefore pair up only when all of these are
 * equal. process builds both maps, then removes each baseline key from the current map to find its
 * partner, and treats whatever is left in the current map as added. Subclasses create the concrete
 * diff objects through two createDiff overloads, and can extend the change text and the
 * single-element descriptions through two hooks.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.pattern.DependencyIssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementFullyQualifiedNamePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.ParserDependencyEndpointPattern;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.core.persistence.report.ReportXmlWriter;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.foundation.MigrationCheck;
import com.landavex.sonargraph.integration.access.model.DependencyPatternType;
import com.landavex.sonargraph.integration.access.model.ElementPatternType;
import com.landavex.sonargraph.integration.access.model.IDependencyPattern;
import com.landavex.sonargraph.integration.access.model.IElementPattern;
import com.landavex.sonargraph.integration.access.model.IMatching;
import com.landavex.sonargraph.integration.access.model.IResolution;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

/**
 * B is the resolution type read through the baseline info processor and C the type read from the
 * current model; the two Class objects given to the constructor choose which resolutions each side
 * collects.
 */
abstract class AbstractResolutionDiffProcessor<B extends IResolution, C extends Resolution>
        extends AbstractDiffProcessor
{
    /**
     * Key part for one element pattern, made of its type's standard name and the pattern text;
     * both fields take part in equals and hashCode, so the same text under a fully qualified name
     * type and under a wildcard type gives unequal keys.
     */
    private static final class ElementPatternDto
    {
        private final String m_pattern;
        private final String m_type;

        public ElementPatternDto(String type, String pattern)
        {
            assert type != null && type.length() > 0 : "Parameter 'type' of method 'ElementPattern' must not be empty";
            assert pattern != null && pattern.length() > 0 : "Parameter 'pattern' of method 'ElementPattern' must not be empty";

            m_type = type;
            m_pattern = pattern;
        }

        /**
         * Only the text is exposed, because MatchingDto removes duplicate patterns by text alone.
         */
        public String getPattern()
        {
            return m_pattern;
        }

        @Override
        public String toString()
        {
            final StringBuilder builder = new StringBuilder();
            builder.append("ElementPatternDto [m_type=");
            builder.append(m_type);
            builder.append(", m_pattern=");
            builder.append(m_pattern);
            builder.append("]");
            return builder.toString();
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((m_pattern == null) ? 0 : m_pattern.hashCode());
            result = prime * result + ((m_type == null) ? 0 : m_type.hashCode());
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
            if (getClass() != obj.getClass())
            {
                return false;
            }
            final ElementPatternDto other = (ElementPatternDto) obj;
            if (m_pattern == null)
            {
                if (other.m_pattern != null)
                {
                    return false;
                }
            }
            else if (!m_pattern.equals(other.m_pattern))
            {
                return false;
            }
            if (m_type == null)
            {
                if (other.m_type != null)
                {
                    return false;
                }
            }
            else if (!m_type.equals(other.m_type))
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Key part for one dependency pattern; two instances are equal only when the type name, the
     * from pattern and the to pattern all match.
     */
    private static final class DependencyPatternDto
    {
        private final String m_type;
        private final String m_fromPattern;
        private final String m_toPattern;

        public DependencyPatternDto(String type, String fromPattern, String toPattern)
        {
            assert type != null && type.length() > 0 : "Parameter 'type' of method 'DependencyPatternDto' must not be empty";
            assert fromPattern != null && fromPattern.length() > 0 : "Parameter 'fromPattern' of method 'DependencyPatternDto' must not be empty";
            assert toPattern != null && toPattern.length() > 0 : "Parameter 'toPattern' of method 'DependencyPatternDto' must not be empty";
            m_type = type;
            m_fromPattern = fromPattern;
            m_toPattern = toPattern;
        }

        @Override
        public String toString()
        {
            final StringBuilder builder = new StringBuilder();
            builder.append("DependencyPatternDto [m_type=");
            builder.append(m_type);
            builder.append(", m_fromPattern=");
            builder.append(m_fromPattern);
            builder.append(", m_toPattern=");
            builder.append(m_toPattern);
            builder.append("]");
            return builder.toString();
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((m_fromPattern == null) ? 0 : m_fromPattern.hashCode());
            result = prime * result + ((m_toPattern == null) ? 0 : m_toPattern.hashCode());
            result = prime * result + ((m_type == null) ? 0 : m_type.hashCode());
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
            if (getClass() != obj.getClass())
            {
                return false;
            }
            final DependencyPatternDto other = (DependencyPatternDto) obj;
            if (m_fromPattern == null)
            {
                if (other.m_fromPattern != null)
                {
                    return false;
                }
            }
            else if (!m_fromPattern.equals(other.m_fromPattern))
            {
                return false;
            }
            if (m_toPattern == null)
            {
                if (other.m_toPattern != null)
                {
                    return false;
                }
            }
            else if (!m_toPattern.equals(other.m_toPattern))
            {
                return false;
            }
            if (m_type == null)
            {
                if (other.m_type != null)
                {
                    return false;
                }
            }
            else if (!m_type.equals(other.m_type))
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Key part for a resolution's matching, made of its info text and its element patterns.
     */
    private static final class MatchingDto
    {
        private final List<ElementPatternDto> m_elementPatterns;
        private final String m_info;

        public MatchingDto(String info, List<ElementPatternDto> elementPatterns)
        {
            assert info != null : "Parameter 'info' of method 'MatchinInfoDto' must not be null";
            // The matching must contain at least one pattern, so a matching with no patterns fails
            // the assertion instead of producing an empty key part.
            assert elementPatterns != null && !elementPatterns.isEmpty() : "Parameter 'elementPatterns' of method 'MatchinInfoDto' must not be empty";
            m_info = info;
            // Removes duplicate patterns by text only, keeping the type of the first entry and the
            // order of first occurrence; for example [FQN "a.B", WILDCARD "a.B", FQN "c.D"]
            // becomes [FQN "a.B", FQN "c.D"].
            final Map<String, ElementPatternDto> patterns = new LinkedHashMap<>();
            for (final ElementPatternDto next : elementPatterns)
            {
                if (!patterns.containsKey(next.getPattern()))
                {
                    patterns.put(next.getPattern(), next);
                }
            }
            // List equality in equals depends on order, so two matchings with the same patterns in
            // a different order do not compare equal.
            m_elementPatterns = new ArrayList<>(patterns.values());
        }

        @Override
        public String toString()
        {
            final StringBuilder builder = new StringBuilder();
            builder.append("MatchingDto [m_info=");
            builder.append(m_info);
            builder.append(", m_elementPatterns=");
            builder.append(m_elementPatterns);
            builder.append("]");
            return builder.toString();
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((m_elementPatterns == null) ? 0 : m_elementPatterns.hashCode());
            result = prime * result + ((m_info == null) ? 0 : m_info.hashCode());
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
            if (getClass() != obj.getClass())
            {
                return false;
            }
            final MatchingDto other = (MatchingDto) obj;
            if (m_elementPatterns == null)
            {
                if (other.m_elementPatterns != null)
                {
                    return false;
                }
            }
            else if (!m_elementPatterns.equals(other.m_elementPatterns))
            {
                return false;
            }
            if (m_info == null)
            {
                if (other.m_info != null)
                {
                    return false;
                }
            }
            else if (!m_info.equals(other.m_info))
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Full identity key of one resolution as used by process. All five fields take part in equals
     * and hashCode, so a resolution whose date differs by even one millisecond between baseline
     * and current is reported as removed plus added, not as a pair.
     */
    private static final class MatchingInfoDto
    {
        private final long m_timestamp;
        private final String m_descriptor;
        private final MatchingDto m_matching;
        private final List<ElementPatternDto> m_elementPatterns;
        private final List<DependencyPatternDto> m_dependencyPatterns;

        /**
         * The lists are stored as given, not copied; both collect methods build fresh lists for
         * every resolution and do not touch them afterwards.
         */
        public MatchingInfoDto(long timestamp, MatchingDto matching, List<ElementPatternDto> elementPatterns, List<DependencyPatternDto> dependencyPatterns,
                String descriptor)
        {
            m_timestamp = timestamp;
            m_matching = matching;
            m_elementPatterns = elementPatterns;
            m_dependencyPatterns = dependencyPatterns;
            m_descriptor = descriptor;
        }

        @Override
        public String toString()
        {
            final StringBuilder builder = new StringBuilder();
            builder.append("MatchingInfoDto [m_descriptor=");
            builder.append(m_descriptor);
            builder.append(", m_matching=");
            builder.append(m_matching);
            builder.append(", m_timestamp=");
            builder.append(m_timestamp);
            builder.append(", m_elementPatterns=");
            builder.append(m_elementPatterns);
            builder.append(", m_dependencyPatterns=");
            builder.append(m_dependencyPatterns);
            builder.append("]");
            return builder.toString();
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // Folds the 64-bit timestamp into an int by XOR-ing its high and low halves, the same
            // way Long.hashCode does.
            result = prime * result + (int) (m_timestamp ^ (m_timestamp >>> 32));
            result = prime * result + ((m_descriptor == null) ? 0 : m_descriptor.hashCode());
            result = prime * result + ((m_dependencyPatterns == null) ? 0 : m_dependencyPatterns.hashCode());
            result = prime * result + ((m_elementPatterns == null) ? 0 : m_elementPatterns.hashCode());
            result = prime * result + ((m_matching == null) ? 0 : m_matching.hashCode());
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
            if (getClass() != obj.getClass())
            {
                return false;
            }
            final MatchingInfoDto other = (MatchingInfoDto) obj;
            // The timestamp is compared first, which is the cheapest field to reject on.
            if (m_timestamp != other.m_timestamp)
            {
                return false;
            }
            if (m_descriptor == null)
            {
                if (other.m_descriptor != null)
                {
                    return false;
                }
            }
            else if (!m_descriptor.equals(other.m_descriptor))
            {
                return false;
            }
            if (m_dependencyPatterns == null)
            {
                if (other.m_dependencyPatterns != null)
                {
                    return false;
                }
            }
            else if (!m_dependencyPatterns.equals(other.m_dependencyPatterns))
            {
                return false;
            }
            if (m_elementPatterns == null)
            {
                if (other.m_elementPatterns != null)
                {
                    return false;
                }
            }
            else if (!m_elementPatterns.equals(other.m_elementPatterns))
            {
                return false;
            }
            if (m_matching == null)
            {
                if (other.m_matching != null)
                {
                    return false;
                }
            }
            else if (!m_matching.equals(other.m_matching))
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Only baseline resolutions whose type is identical to this value are collected; the current
     * side instead filters by exact class.
     */
    private final ResolutionType m_resolutionType;
    /**
     * Passed to the baseline info processor so that it returns resolutions already typed as B.
     */
    private final Class<B> m_baselineResolutionClass;
    /**
     * Used twice: once to query the current model, and once to drop any result whose runtime class
     * is a subclass.
     */
    private final Class<C> m_currentResolutionClass;

    /**
     * The systems go to the superclass, whose accessors getBaselineSystem,
     * getBaselineSystemInfoProcessor and getSoftwareSystem are later used by the two collect
     * methods.
     */
    public AbstractResolutionDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            SoftwareSystem currentSystem,
            ResolutionType baselineResolutionType,
            Class<B> baselineResolutionClass,
            Class<C> currentResolutionClass)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem);
        assert baselineResolutionType != null : "Parameter 'baselineResolutionType' of method 'AbstractResolutionDiffProcessor' must not be null";
        assert baselineResolutionClass != null : "Parameter 'baselineResolutionClass' of method 'AbstractResolutionDiffProcessor' must not be null";
        assert currentResolutionClass != null : "Parameter 'currentResolutionClass' of method 'AbstractResolutionDiffProcessor' must not be null";

        m_resolutionType = baselineResolutionType;
        m_baselineResolutionClass = baselineResolutionClass;
        m_currentResolutionClass = currentResolutionClass;

    }

    /**
     * Adds diff children to parent. Each call re-reads both sides, so calling it twice on the same
     * parent adds the diffs twice.
     */
    @Override
    public void process(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'process' must not be null";

        // Both maps are LinkedHashMaps. Diffs are therefore added in baseline order first, then
        // the added ones in current order.
        final Map<MatchingInfoDto, B> baselineResolutionMap = collectBaselineResolutions();
        final Map<MatchingInfoDto, C> currentResolutionMap = collectCurrentResolutions();

        for (final Map.Entry<MatchingInfoDto, B> nextBaselineEntry : baselineResolutionMap.entrySet())
        {
            final MatchingInfoDto baselineMatchingDto = nextBaselineEntry.getKey();
            final B baseline = nextBaselineEntry.getValue();
            // remove both finds the partner and takes it out of the map, so that once this loop
            // ends the map holds only current resolutions that have no baseline partner.
            final C current = currentResolutionMap.remove(baselineMatchingDto);
            if (current != null)
            {
                // With no part added, the joiner renders as the bare suffix ".". Parts are joined
                // by ". ": for example "Matched: 3 -> 5" and "Description: x -> y" give "Matched:
                // 3 -> 5. Description: x -> y."
                final StringJoiner changeDescriptionParts = new StringJoiner(". ", "", ".");
                // A different number of matched elements alone is enough to make the pair
                // MODIFIED.
                if (baseline.getMatchingElementsCount() != current.getMatchingElementsCount())
                {
                    changeDescriptionParts.add("Matched: " + baseline.getMatchingElementsCount() + " -> " + current.getMatchingElementsCount());
                }
                if (!baseline.getDescription().equals(current.getDescription()))
                {
                    changeDescriptionParts.add("Description: " + baseline.getDescription() + " -> " + current.getDescription());
                }

                // The hook runs before the length check, so any part a subclass adds also turns
                // the pair into MODIFIED.
                addToChangeDescription(baseline, current, changeDescriptionParts);

                final ResolutionDefinitionDiff<B, C> diff;

                // A length of 1 is only the "." suffix, which means no difference was recorded.
                if (changeDescriptionParts.length() == 1)
                {
                    // For unchanged pairs, the optional single-element text decides which
                    // createDiff overload is used. The default hook returns null, which selects
                    // the overload without a description.
                    final String description = createDescriptionForSingleMatchedElement(Change.UNMODIFIED, baseline, current);
                    if (description != null)
                    {
                        diff = createDiff(parent, baseline, current, Change.UNMODIFIED, description);
                    }
                    else
                    {
                        diff = createDiff(parent, baseline, current, Change.UNMODIFIED);
                    }
                }
                else
                {
                    final String changeDescription = changeDescriptionParts.toString();
                    // The joined text, including its closing ".", becomes the diff's description.
                    diff = createDiff(parent, baseline, current, Change.MODIFIED, changeDescription);
                }
                // Both createDiff overloads are abstract, and this check guards against a subclass
                // returning null.
                assert diff != null : "No diff created by " + getClass().getSimpleName();
                parent.addChild(diff);
            }
            else
            {
                // current is always null in this branch, so the hook and createDiff receive a
                // baseline without a partner.
                final String description = createDescriptionForSingleMatchedElement(Change.REMOVED, baseline, current);
                final ResolutionDefinitionDiff<B, C> removed;
                if (description != null)
                {
                    removed = createDiff(parent, baseline, current, Change.REMOVED, description);
                }
                else
                {
                    removed = createDiff(parent, baseline, current, Change.REMOVED);
                }
                parent.addChild(removed);
            }
        }

        // What is left here are resolutions that exist only in the current model.
        for (final C nextCurrentResolution : currentResolutionMap.values())
        {
            // The baseline is passed as null for added resolutions, mirroring the null current in
            // the REMOVED branch.
            final String description = createDescriptionForSingleMatchedElement(Change.ADDED, null, nextCurrentResolution);
            NamedElement added;
            if (description != null)
            {
                added = createDiff(parent, null, nextCurrentResolution, Change.ADDED, description);
            }
            else
            {
                added = createDiff(parent, null, nextCurrentResolution, Change.ADDED);
            }
            parent.addChild(added);
        }
    }

    /**
     * Hook for a description of a diff. process calls it for UNMODIFIED pairs, for REMOVED with a
     * null current and for ADDED with a null baseline. A non-null result selects the createDiff
     * overload that takes a description.
     */
    protected String createDescriptionForSingleMatchedElement(Change change, B baseline, C current)
    {
        assert change != null : "Parameter 'change' of method 'createDescriptionForSingleMatchedElement' must not be null";
        return null;
    }

    /**
     * No-op hook that lets subclasses append further difference parts. It is only called for
     * paired resolutions, so both resolutions are non-null here.
     */
    protected void addToChangeDescription(B baseline, C current, StringJoiner changeDescriptionParts)
    {
        assert baseline != null : "Parameter 'baseline' of method 'addToChangeDescription' must not be null";
        assert current != null : "Parameter 'current' of method 'addToChangeDescription' must not be null";
        assert changeDescriptionParts != null : "Parameter 'changeDescriptionParts' of method 'addToChangeDescription' must not be null";
    }

    /**
     * Used whenever a description text is available; for MODIFIED it is always the joined change
     * text.
     */
    protected abstract ResolutionDefinitionDiff<B, C> createDiff(NamedElement parent, B baseline, C current, Change change, String description);

    /**
     * Used for UNMODIFIED, REMOVED and ADDED whenever the description hook returned null.
     */
    protected abstract ResolutionDefinitionDiff<B, C> createDiff(NamedElement parent, B baseline, C current, Change change);

    /**
     * Asks the baseline info processor for resolutions of the baseline class whose type equals
     * m_resolutionType, and keys each one by a MatchingInfoDto. When two resolutions produce equal
     * keys, put replaces the value but keeps the first position, so only the later resolution
     * stays in the map.
     */
    final protected Map<MatchingInfoDto, B> collectBaselineResolutions()
    {
        final List<B> resolutions = getBaselineSystemInfoProcessor().getResolutions(r -> r.getType() == m_resolutionType, m_baselineResolutionClass);

        final Map<MatchingInfoDto, B> resolutionMap = new LinkedHashMap<>();
        for (final B next : resolutions)
        {
            // Stays null when the resolution has no matching. Null is a valid key part and equals
            // only another null matching.
            MatchingDto matchingDto = null;
            final IMatching matching = next.getMatching();
            if (matching != null)
            {
                final List<ElementPatternDto> elementPatterns = new ArrayList<>();
                for (final IElementPattern nextPattern : matching.getPatterns())
                {
                    // The type is stored as its standard name so that baseline keys compare as
                    // plain text with the names the current side derives from its pattern classes.
                    final ElementPatternDto patternDto = new ElementPatternDto(nextPattern.getType().getStandardName(), nextPattern.getPattern());
                    elementPatterns.add(patternDto);
                }
                matchingDto = new MatchingDto(matching.getInfo(), elementPatterns);
            }

            final List<ElementPatternDto> elementPatterns = new ArrayList<>();
            for (final IElementPattern nextPattern : next.getElementPatterns())
            {
                final ElementPatternDto patternDto = new ElementPatternDto(nextPattern.getType().getStandardName(), nextPattern.getPattern());
                elementPatterns.add(patternDto);
            }

            final List<DependencyPatternDto> dependencyPatterns = new ArrayList<>();
            // Dependency patterns keep their from and to texts unchanged; the type again goes in
            // by its standard name.
            for (final IDependencyPattern nextPattern : next.getDependencyPatterns())
            {
                final DependencyPatternDto patternDto = new DependencyPatternDto(nextPattern.getType().getStandardName(), nextPattern.getFromPattern(),
                        nextPattern.getToPattern());
                dependencyPatterns.add(patternDto);
            }
            // getTime gives milliseconds since the epoch. The descriptor is taken as stored in the
            // baseline, so the current side must build the same form for keys to match.
            resolutionMap.put(new MatchingInfoDto(next.getCreationDate().getTime(), matchingDto, elementPatterns, dependencyPatterns, next.getDescriptor()),
                    next);
        }

        return resolutionMap;
    }

    /**
     * Reads the resolutions of the current class from the current model and builds keys with the
     * same shape as collectBaselineResolutions, deriving pattern types from pattern subclasses
     * instead of stored type values.
     */
    final protected Map<MatchingInfoDto, C> collectCurrentResolutions()
    {
        final List<C> unfilteredResolutions = getSoftwareSystem().getCurrentModel().getResolutions(m_currentResolutionClass);

        // Only resolutions of exactly the requested class, not of subclasses
        final List<C> resolutions = unfilteredResolutions.stream().filter(r -> r.getClass().equals(m_currentResolutionClass)).collect(Collectors.toList());
        // Keeps current model order, which sets the order of the added diffs in process.
        final Map<MatchingInfoDto, C> resolutionMap = new LinkedHashMap<>();
        // The check runs on the baseline version, not the current one, and decides below whether
        // descriptors are built in the deprecated form or the regular form.
        final boolean isResolutionMigrationNeeded = MigrationCheck.isPreUnificationOfIssueIds(getBaselineSystem().getVersion());
        for (final C next : resolutions)
        {
            MatchingDto matchingDto = null;
            // A missing Matching child leaves matchingDto null, matching a baseline resolution
            // that also has no matching.
            final Matching matching = next.getUniqueChild(Matching.class);
            if (matching != null)
            {
                final List<ElementPatternDto> elementPatterns = new ArrayList<>();
                for (final String nextPattern : matching.getElementFqNames())
                {
                    // The current matching holds only fully qualified element names, so each one
                    // is typed as a fully qualified name pattern, as the baseline side would store
                    // it.
                    final ElementPatternDto patternDto = new ElementPatternDto(ElementPatternType.FULLY_QUALIFIED_NAME.getStandardName(), nextPattern);
                    elementPatterns.add(patternDto);
                }
                matchingDto = new MatchingDto(matching.getInformation(), elementPatterns);
            }

            final List<ElementPatternDto> elementPatterns = new ArrayList<>();
            for (final NamedElementIssuePattern nextPattern : next.getChildren(NamedElementIssuePattern.class))
            {
                final ElementPatternType type;
                // Only the fully qualified name pattern subclass maps to FULLY_QUALIFIED_NAME;
                // every other NamedElementIssuePattern is treated as WILDCARD.
                if (nextPattern instanceof NamedElementFullyQualifiedNamePattern)
                {
                    type = ElementPatternType.FULLY_QUALIFIED_NAME;
                }
                else
                {
                    type = ElementPatternType.WILDCARD;
                }
                final ElementPatternDto patternDto = new ElementPatternDto(type.getStandardName(), nextPattern.getPattern());
                elementPatterns.add(patternDto);
            }

            final List<DependencyPatternDto> dependencyPatterns = new ArrayList<>();
            for (final DependencyIssuePattern nextPattern : next.getChildren(DependencyIssuePattern.class))
            {
                final DependencyPatternType type;
                // Only parser dependency endpoint patterns keep their own type; every other
                // dependency pattern is treated as WILDCARD.
                if (nextPattern instanceof ParserDependencyEndpointPattern)
                {
                    type = DependencyPatternType.PARSER_DEPENDENCY_ENDPOINT;
                }
                else
                {
                    type = DependencyPatternType.WILDCARD;
                }
                final DependencyPatternDto patternDto = new DependencyPatternDto(type.getStandardName(), nextPattern.getFromPattern(),
                        nextPattern.getToPattern());
                dependencyPatterns.add(patternDto);
            }

            // The descriptor is derived from the issue type child, so every current resolution is
            // expected to have exactly one.
            final IssueType type = next.getUniqueChild(IssueType.class);
            assert type != null : "Missing issue type for resolution " + next;

            // Building the same descriptor form the baseline used is what lets equal resolutions
            // from an older baseline still produce equal keys.
            final String descriptor = isResolutionMigrationNeeded ? ReportXmlWriter.createDeprecatedIssueDescriptor(type)
                    : ReportXmlWriter.createIssueDescriptor(type);
            // The current side uses getDate where the baseline uses getCreationDate; both are
            // converted to milliseconds before they are compared.
            resolutionMap.put(new MatchingInfoDto(next.getDate().getTime(), matchingDto, elementPatterns, dependencyPatterns, descriptor), next);
        }

        return resolutionMap;
    }
}
