/*
 * Holds the fixed description of one analyzer: its feature, presentation name and description,
 * execution level, main group, the groups it affects and a factory for its configuration. The
 * constructor checks its arguments with assertions, substitutes a do-nothing creator when none is
 * given and builds the affected-group set. All fields are final and are only read afterwards.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class AnalyzerIdImplementation
{
    /**
     * Sentinel creator used when none is supplied: create and getImageResourceName both return
     * null, and hasConfiguration recognizes it by identity.
     */
    private static final IConfigurationCreator NULL_CONFIGURATION_CREATOR = new IConfigurationCreator()
    {
        @Override
        public AnalyzerConfiguration create(NamedElement parent, IAnalyzerId analyzerId)
        {
            return null;
        }

        @Override
        public String getImageResourceName()
        {
            return null;
        }
    };

    private final SonargraphFeature m_feature;
    private final String m_presentationName;
    private final String m_description;
    private final IConfigurationCreator m_configurationCreator;
    private final AnalyzerExecutionLevel m_executionLevel;
    private final AnalyzerGroup m_group;
    private final Set<AnalyzerGroup> m_affectedGroups;

    public AnalyzerIdImplementation(SonargraphFeature feature, String presentationName, String description, IConfigurationCreator configurationCreator,
            AnalyzerExecutionLevel level, AnalyzerGroup group, List<AnalyzerGroup> affectedGroups)
    {
        assert feature != null : "Parameter 'feature' of method 'AnalyzerIdImplementation' must not be null";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'AnalyzerIdImplementation' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'AnalyzerIdImplementation' must not be empty";
        assert level != null : "Parameter 'level' of method 'AnalyzerIdImplementation' must not be null";
        assert group != null : "Parameter 'group' of method 'AnalyzerIdImplementation' must not be null";
        assert affectedGroups != null : "Parameter 'affectedGroups' of method 'AnalyzerIdImplementation' must not be null";
        m_feature = feature;
        m_presentationName = presentationName;
        m_description = description;
        // Replacing null with the sentinel means getConfigurationCreator never returns null, while
        // hasConfiguration can still tell that no real creator was passed.
        m_configurationCreator = configurationCreator == null ? NULL_CONFIGURATION_CREATOR : configurationCreator;
        m_executionLevel = level;
        m_group = group;
        // Insertion order is kept with the main group first: group A with affected [B, C] gives
        // {A, B, C}; listing A again, or any group twice, fails the assertion when assertions are
        // enabled and is otherwise just dropped by the set.
        m_affectedGroups = new LinkedHashSet<>(1 + affectedGroups.size());
        m_affectedGroups.add(group);
        for (final AnalyzerGroup next : affectedGroups)
        {
            final boolean success = m_affectedGroups.add(next);
            assert success : "Duplicate group: " + next;
        }
    }

    public AnalyzerIdImplementation(SonargraphFeature feature, String presentationName, String description, IConfigurationCreator creator,
            AnalyzerExecutionLevel level, AnalyzerGroup group)
    {
        // Convenience form for an analyzer whose only affected group is its main group.
        this(feature, presentationName, description, creator, level, group, Collections.<AnalyzerGroup> emptyList());
    }

    public SonargraphFeature getFeature()
    {
        return m_feature;
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public String getDescription()
    {
        return m_description;
    }

    public boolean hasConfiguration()
    {
        return m_configurationCreator != NULL_CONFIGURATION_CREATOR;
    }

    public IConfigurationCreator getConfigurationCreator()
    {
        return m_configurationCreator;
    }

    public AnalyzerExecutionLevel getExecutionLevel()
    {
        return m_executionLevel;
    }

    public AnalyzerGroup getGroup()
    {
        return m_group;
    }

    /**
     * Returns the internal set itself, with the main group first.
     */
    public Set<AnalyzerGroup> getAffectedGroups()
    {
        return m_affectedGroups;
    }
}
