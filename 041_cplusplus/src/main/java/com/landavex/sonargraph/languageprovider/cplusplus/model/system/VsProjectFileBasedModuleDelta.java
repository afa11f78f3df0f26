/*
 * Tracks edits to a module that is based on a Visual Studio project file by comparing the edited
 * description, project file and configuration with the values captured when the delta is built.
 * The module constructor reads the originals from the module's settings children. The no-argument
 * constructor starts without originals. Both constructors then call init, so the edited values
 * begin equal to the originals. setImportDto derives the module name, and isModified reports
 * whether anything differs from the originals.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo.ConfigurationAndPlatform;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectFile;

import de.schlichtherle.truezip.file.TFile;

public class VsProjectFileBasedModuleDelta
{
    private final ConfigurationAndPlatform m_originalConfiguration;
    private ConfigurationAndPlatform m_configuration;

    private TFile m_originalProjectFile;
    private CPlusPlusVsProjectImportDto m_importDto;
    private TFile m_projectFile;

    private String m_description;
    private final String m_originalDescription;

    private String m_moduleName;
    private CPlusPlusVsProjectFileBasedModule m_module;
    private boolean m_isModuleNameValid;

    public VsProjectFileBasedModuleDelta(final CPlusPlusVsProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'VsProjectFileBasedModuleDelta' must not be null";
        final ModuleSettings settings = module.getUniqueExistingChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = settings.getUniqueExistingChild(VisualStudioProjectFile.class);
        m_originalProjectFile = projectFile.getFile();
        m_originalConfiguration = projectFile.getConfiguration();
        m_originalDescription = module.getDescription();
        m_moduleName = module.getName();
        m_module = module;
        // init must run after the originals are assigned, because it copies them into the editable
        // fields.
        init();
    }

    public VsProjectFileBasedModuleDelta()
    {
        m_originalConfiguration = null;
        m_originalProjectFile = null;
        m_originalDescription = "";
        // No module is given here, so m_module and m_moduleName stay null until setImportDto
        // supplies a name.
        init();
    }

    private void init()
    {
        m_configuration = m_originalConfiguration;
        m_projectFile = m_originalProjectFile;
        m_description = m_originalDescription;
    }

    public void setDescription(String description)
    {
        m_description = description;
    }

    public String getDescription()
    {
        return m_description;
    }

    public ConfigurationAndPlatform getConfiguration()
    {
        return m_configuration;
    }

    public void setConfiguration(ConfigurationAndPlatform configuration)
    {
        m_configuration = configuration;
    }

    public void setProjectFile(final TFile projectFile)
    {
        m_originalProjectFile = projectFile;
    }

    public TFile getProjectFile()
    {
        return m_originalProjectFile;
    }

    public CPlusPlusVsProjectImportDto getImportDto()
    {
        return m_importDto;
    }

    public void setImportDto(CPlusPlusVsProjectImportDto importDto)
    {
        m_importDto = importDto;
        // The module name follows the import DTO. A non-null DTO supplies its project name, and
        // passing null also clears the name.
        if(importDto != null)
        {
            m_moduleName = m_importDto.getProjectName();
        }
        else
        {
            m_moduleName = null;
        }
    }

    /**
     * Returns true as soon as the description or the project file differs from its original.
     * Otherwise it compares the configurations: two nulls count as unchanged, exactly one null
     * counts as changed, and two non-null values are compared with equals. For example, an
     * original of null with a current configuration set gives true, while both null gives false.
     */
    public boolean isModified()
    {
        final boolean areFileAndDescriptionEqual = StringUtility.areEqual(m_originalDescription, m_description)
                && FileUtility.areEqual(m_originalProjectFile, m_projectFile);
        if (!areFileAndDescriptionEqual)
        {
            return true;
        }

        if (m_originalConfiguration == null && m_configuration == null)
        {
            return false;
        }

        if (m_originalConfiguration == null && m_configuration != null)
        {
            return true;
        }

        if (m_originalConfiguration != null && m_configuration == null)
        {
            return true;
        }

        // Both configurations are non-null here, because the three checks above cover every null
        // combination.
        if (!m_originalConfiguration.equals(m_configuration))
        {
            return true;
        }

        return false;
    }

    public String getModuleName()
    {
        return m_moduleName;
    }

    public CPlusPlusVsProjectFileBasedModule getModule()
    {
        return m_module;
    }

    public ConfigurationAndPlatform getOriginalConfiguration()
    {
        return m_originalConfiguration;
    }

    public void setModuleNameValid(boolean isValid)
    {
        // The flag is only stored here. It starts false and changes only when a caller sets it.
        m_isModuleNameValid = isValid;
    }

    public boolean isModuleNameValid()
    {
        return m_isModuleNameValid;
    }
}
