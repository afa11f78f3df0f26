/*
 * Enumerates the ways an exploration view can structure its content, each bound to a physical or
 * logical architecture model and a display name. Physical modes are offered for every language,
 * logical ones only for languages that have a logical model, and a null language or language set
 * makes any mode available. Standard names convert to and from the constant names, and the
 * physical mode without root directories is the default.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider.ArchitectureModel;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Set;

@SuppressWarnings("nls")
public enum ExplorationViewStructureMode implements IStandardEnumeration
{
    PHYSICAL_WITH_ROOT_DIRECTORIES(ArchitectureModel.PHYSICAL, "Physical"),
    PHYSICAL_WITHOUT_ROOT_DIRECTORIES(ArchitectureModel.PHYSICAL, "Physical w/o Root Directories"),
    LOGICAL_MODULE_SCOPE(ArchitectureModel.LOGICAL, "Logical Module Scope"),
    LOGICAL_SYSTEM_SCOPE(ArchitectureModel.LOGICAL, "Logical System Scope");

    private final ArchitectureModel m_architectureModel;
    private final String m_presentationName;

    private ExplorationViewStructureMode(ArchitectureModel architectureModel, String presentationName)
    {
        assert architectureModel != null : "Parameter 'architectureModel' of method 'ExplorationViewStructureMode' must not be null";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'ExplorationViewStructureMode' must not be empty";

        m_presentationName = presentationName;
        m_architectureModel = architectureModel;
    }

    public ArchitectureModel getArchitectureModel()
    {
        return m_architectureModel;
    }

    public boolean isPhysical()
    {
        // Physical and logical come from the model's domain, not from the constant name.
        return m_architectureModel.getDomain().isPhysical();
    }

    public boolean isLogical()
    {
        return m_architectureModel.getDomain().isLogical();
    }

    public boolean isAvailableFor(Language language)
    {
        // A null language makes every mode available.
        if (language == null)
        {
            return true;
        }

        switch (this)
        {
        case PHYSICAL_WITH_ROOT_DIRECTORIES:
        case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
            return true;
        case LOGICAL_MODULE_SCOPE:
        case LOGICAL_SYSTEM_SCOPE:
            return language.hasLogicalModel();
        // Unreachable for the four current constants; with assertions disabled it reports the mode
        // as unavailable.
        default:
            assert false : "Unhandled: " + this;
            return false;
        }

    }

    public boolean isAvailableFor(final Set<Language> languages)
    {
        if (languages == null)
        {
            return true;
        }

        // True as soon as one language supports the mode, and an empty set gives false. Example:
        // LOGICAL_SYSTEM_SCOPE with only languages lacking a logical model returns false.
        for (final Language next : languages)
        {
            if (isAvailableFor(next))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getStandardName()
    {
        // fromStandardName applies the reverse conversion before calling valueOf.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    public static ExplorationViewStructureMode fromStandardName(String standardName)
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";

        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        // valueOf throws IllegalArgumentException when the converted name matches no constant.
        return valueOf(name);
    }

    public static ExplorationViewStructureMode getDefault()
    {
        return PHYSICAL_WITHOUT_ROOT_DIRECTORIES;
    }
}
