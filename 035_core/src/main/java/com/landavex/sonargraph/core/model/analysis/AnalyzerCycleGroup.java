/*
 * Base for cycle groups found by an analyzer, adding a scope element, an optional link to the
 * group it duplicates, a name suffix and integer metrics on dependencies and involved source
 * files. Subclasses supply the issue ID and CycleGroupKind, and getShortName and
 * createIssueDescription build on the kind and description they report. writeAttributes and
 * readAttributes store and restore the same keys on top of the superclass attributes, while
 * setDependenciesInfo and setInvolvedSourceFileInfo fill the metrics during analysis. finish sets
 * the suffix and fills caches, and the static translateHashPart rebuilds a hash part from the
 * names of the involved elements.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ISingleIssueProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.CycleGroupKind;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.HashSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AnalyzerCycleGroup extends CycleGroup implements ISingleIssueProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AnalyzerCycleGroup.class);

    /**
     * Attribute keys shared by writeAttributes and readAttributes; renaming one means values
     * written under the old key are no longer found when reading.
     */
    private static final String STRUCTURAL_DEBT_INDEX = "structuralDebtIndex";
    private static final String COMPONENT_DEPENDENCIES_TO_REMOVE = "componentDependenciesToRemove";
    private static final String PARSER_DEPENDENCIES = "parserDependencies";
    private static final String PARSER_DEPENDENCIES_TO_REMOVE = "parserDependenciesToRemove";
    private static final String NAME_SUFFIX = "nameSuffix";
    private static final String SCOPE = "scope";
    private static final String DUPLICATE_OF = "duplicateOf";
    private static final String INVOLVED_SOURCES = "involvedSourceFiles";
    private static final String LOC_INVOLVED_SOURCES = "involvedLoc";

    /**
     * Element the cycle group lies in: the three-argument constructor asserts it is non-null, the
     * one-argument constructor leaves it null unless readAttributes restores it, and
     * createIssueDescription handles both cases.
     */
    private NamedElement m_scope;
    private AnalyzerCycleGroup m_duplicateOf;
    /**
     * Stays empty until finish supplies a suffix, so getShortName ends in a trailing space before
     * that.
     */
    private String m_nameSuffix = "";

    // Dependencies metrics
    private int m_parserDependencies = 0;
    private int m_parserDependenciesToRemove = 0;
    private int m_componentDependenciesToRemove = 0;
    private int m_structuralDebtIndex = 0;

    private int m_numberOfInvolvedSourceFiles = 0;
    private int m_locOfInvolvedSourceFiles = 0;

    /**
     * Leaves scope, duplicate link, suffix and all metrics at their defaults; readAttributes can
     * fill them in afterwards.
     */
    public AnalyzerCycleGroup(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        // Superclass attributes are written first, just as readAttributes reads the superclass
        // part first.
        super.writeAttributes(writer);

        writer.writeObjectReference(SCOPE, m_scope);
        writer.writeObjectReference(DUPLICATE_OF, m_duplicateOf);
        writer.writeString(NAME_SUFFIX, m_nameSuffix);
        writer.writeInt(PARSER_DEPENDENCIES, m_parserDependencies);
        writer.writeInt(PARSER_DEPENDENCIES_TO_REMOVE, m_parserDependenciesToRemove);
        writer.writeInt(COMPONENT_DEPENDENCIES_TO_REMOVE, m_componentDependenciesToRemove);
        writer.writeInt(STRUCTURAL_DEBT_INDEX, m_structuralDebtIndex);
        writer.writeInt(INVOLVED_SOURCES, m_numberOfInvolvedSourceFiles);
        writer.writeInt(LOC_INVOLVED_SOURCES, m_locOfInvolvedSourceFiles);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);

        // References come back through callbacks the reader invokes rather than as return values,
        // so when these fields get assigned is up to the reader.
        reader.readObjectReference(SCOPE, NamedElement.class, e -> m_scope = e);
        reader.readObjectReference(DUPLICATE_OF, AnalyzerCycleGroup.class, e -> m_duplicateOf = e);
        m_nameSuffix = reader.readString(NAME_SUFFIX);

        // parserDependencies and involvedSourceFiles are read as nullable Integers, and their
        // absence aborts the restore with a RestoreException; the other metrics are unboxed
        // straight into the int fields.
        final Integer parserDependencies = reader.readInt(PARSER_DEPENDENCIES);
        if (parserDependencies == null)
        {
            throw new RestoreException("Misssing metric");
        }

        m_parserDependencies = parserDependencies.intValue();
        m_parserDependenciesToRemove = reader.readInt(PARSER_DEPENDENCIES_TO_REMOVE);
        m_componentDependenciesToRemove = reader.readInt(COMPONENT_DEPENDENCIES_TO_REMOVE);
        m_structuralDebtIndex = reader.readInt(STRUCTURAL_DEBT_INDEX);

        final Integer involvedSourceFiles = reader.readInt(INVOLVED_SOURCES);
        if (involvedSourceFiles == null)
        {
            throw new RestoreException("Misssing metric");
        }

        m_numberOfInvolvedSourceFiles = involvedSourceFiles.intValue();
        m_locOfInvolvedSourceFiles = reader.readInt(LOC_INVOLVED_SOURCES);
    }

    /**
     * Constructor for a newly detected group: the scope must be non-null and the critical flag is
     * passed on to CycleGroup.
     */
    public AnalyzerCycleGroup(NamedElement parent, NamedElement scope, boolean isCritical)
    {
        super(parent, isCritical);

        assert scope != null : "Parameter 'scope' of method 'CycleGroup' must not be null";
        m_scope = scope;
    }

    public final void setDuplicateOf(AnalyzerCycleGroup duplicateOf)
    {
        m_duplicateOf = duplicateOf;
    }

    public final AnalyzerCycleGroup getDuplicateOf()
    {
        return m_duplicateOf;
    }

    /**
     * Presentation form of the duplicate link: the other group's name, or an empty string when
     * this group duplicates nothing.
     */
    @Property
    public String duplicateOf()
    {
        return m_duplicateOf == null ? "" : m_duplicateOf.getName();
    }

    public boolean isDuplicate()
    {
        return (null != m_duplicateOf) ? true : false;
    }

    public abstract IIssueId getCycleGroupIssueId();

    @Override
    public final String getShortName()
    {
        // For a critical group with a language presented as 'Java', the component kind and suffix
        // '2', this yields '[Critical] Java Component cycle group 2'; a null language and a
        // non-critical group leave just the kind, a space and the suffix.
        final String isCritical = isCritical() ? "[Critical] " : "";
        final String language = (getLanguage() != null ? getLanguage().getPresentationName() + " " : "");
        return isCritical + language + getPresentationKind() + " " + m_nameSuffix;
    }

    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Cycle groups are not persisted for any snapshot mode.
        return false;
    }

    /**
     * Sets the suffix that getShortName appends, then forces the cyclic element and name part
     * caches to be built.
     */
    public void finish(String nameSuffix)
    {
        assert nameSuffix != null : "Parameter 'nameSuffix' of method 'setNameSuffix' must not be null";
        m_nameSuffix = nameSuffix;

        /*
         * These calls are necessary to fill the caches. Don't leave them out.
         */
        getCyclicNamedElements();
        getFullyQualifiedNamePart();
    }

    @Override
    public final String fullyQualifiedName()
    {
        // Reports null: the group has no fully qualified name of its own.
        return null;
    }

    public final String getNameSuffix()
    {
        return m_nameSuffix;
    }

    public final NamedElement getScope()
    {
        return m_scope;
    }

    public void setDependenciesInfo(int parserDependencies, int parserDependenciesToRemove, int componentDependenciesToRemove, int structuralDebtIndex)
    {
        m_parserDependencies = parserDependencies;
        m_parserDependenciesToRemove = parserDependenciesToRemove;
        m_componentDependenciesToRemove = componentDependenciesToRemove;
        m_structuralDebtIndex = structuralDebtIndex;
    }

    @IntProperty
    public int getParserDependencies()
    {
        return m_parserDependencies;
    }

    @IntProperty
    public int getParserDependenciesToRemove()
    {
        return m_parserDependenciesToRemove;
    }

    @IntProperty
    public int getComponentDependenciesToRemove()
    {
        return m_componentDependenciesToRemove;
    }

    @IntProperty
    public int getStructuralDebtIndex()
    {
        return m_structuralDebtIndex;
    }

    @Override
    public final Issue getAssociatedIssue()
    {
        final List<Issue> issues = getIssues();
        // Exactly one issue yields that issue; no issues or several yield null.
        return issues.size() == 1 ? issues.get(0) : null;
    }

    public abstract CycleGroupKind getKind();

    public String createIssueDescription()
    {
        // With a scope the text reads like "<scope kind> 'name' contains 3 cyclic components" for
        // a ComponentCycleGroup; without one it is only the subclass description.
        if (m_scope != null)
        {
            return m_scope.getPresentationKind() + " '" + m_scope.getPresentationName(false) + "' contains " + getDescription();
        }
        else
        {
            return getDescription();
        }
    }

    public void setInvolvedSourceFileInfo(int sourceFiles, int loc)
    {
        m_numberOfInvolvedSourceFiles = sourceFiles;
        m_locOfInvolvedSourceFiles = loc;
    }

    @IntProperty
    public int getNumberOfInvolvedSourceFiles()
    {
        return m_numberOfInvolvedSourceFiles;
    }

    @IntProperty
    public int getLinesOfCodeOfInvolvedSourceFiles()
    {
        return m_locOfInvolvedSourceFiles;
    }

    public static String translateHashPart(String hashPart, List<String> translatedFullyQualifiedNamesOfInvolvedElements)
    {
        // Preconditions: a non-empty hash part and a non-empty list of translated names of the
        // involved elements, checked only when assertions are enabled.
        assert hashPart != null && hashPart.length() > 0 : "Parameter 'hashPart' of method 'translateHashPart' must not be empty";
        assert translatedFullyQualifiedNamesOfInvolvedElements != null
                && !translatedFullyQualifiedNamesOfInvolvedElements.isEmpty() : "Parameter 'translatedFullyQualifiedNamesOfInvolvedElements' of method 'translateHashPart' must not be empty";

        // Only the text after the last '|' is kept: for 'x|y|z' the kept tail is 'z' and
        // everything before it is replaced.
        final int pos = hashPart.lastIndexOf('|');

        if (pos != -1)
        {
            final String hackMD5 = hashPart.substring(pos + 1);
            // Sorting a copy makes the result independent of the list order and leaves the
            // caller's list untouched; names ["b.B", "a.A"] are joined with no separator into
            // "a.Ab.B".
            final List<String> fqNames = new ArrayList<>(translatedFullyQualifiedNamesOfInvolvedElements);
            Collections.sort(fqNames);

            final StringBuilder elementsFqNames = new StringBuilder();

            for (final String next : fqNames)
            {
                elementsFqNames.append(next);
            }

            // Result is the hex MD5 of the joined sorted names, then the inner name parts
            // separator, then the kept tail.
            final String newHashPart = HashSupport.MD5.getHexString(elementsFqNames.toString()) + Element.INNER_NAME_PARTS_SEPARATOR + hackMD5;
            return newHashPart;
        }
        else
        {
            // Without a '|' the input cannot be split, so it is logged and returned unchanged.
            LOGGER.warn("'hashPart' does not contain '|': " + hashPart);
            return hashPart;
        }
    }
}
