/*
 * Tracks edits to a C/C++ module based on a Visual Studio project file. The description,
 * configuration/platform and project file are held as original and working pairs, while the module
 * name, the module itself, an optional import DTO and a name-validity flag are carried alongside
 * them. The module constructor reads the originals from the module's VisualStudioProjectFile
 * settings; the no-argument constructor leaves an empty description and a null configuration and
 * project file. isModified compares the working values against the originals.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectFile;

import de.schlichtherle.truezip.file.TFile;

public class VsProjectFileBasedModuleDelta
{
    /**
     * Set only through setImportDto, which also replaces m_moduleName.
     */
    private CPlusPlusVsProjectImportDto m_importDto;

    private SolutionFileInfo.ConfigurationAndPlatform m_originalConfiguration = null;
    private SolutionFileInfo.ConfigurationAndPlatform m_configuration;

    private TFile m_originalProjectFile = null;
    private TFile m_projectFile;

    private String m_originalDescription = "";
    private String m_description;

    private String m_moduleName;
    private CPlusPlusVsProjectFileBasedModule m_module;
    /**
     * Defaults to false and changes only through setModuleNameValid; this class never checks the
     * name itself.
     */
    private boolean m_isModuleNameValid;

    public VsProjectFileBasedModuleDelta()
    {
        init();
    }

    /**
     * Expects a unique ModuleSettings child containing a unique VisualStudioProjectFile; neither
     * lookup is null-checked.
     */
    public VsProjectFileBasedModuleDelta(final CPlusPlusVsProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'VsProjectFileBasedModuleDelta' must not be null";

        @SuppressWarnings("unchecked")
        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);

        @SuppressWarnings("unchecked")
        final VisualStudioProjectFile projectFile = settings.getUniqueChild(VisualStudioProjectFile.class);
        m_originalProjectFile = projectFile.getFile();
        m_originalConfiguration = projectFile.getConfiguration();
        m_originalDescription = module.getDescription();

        m_moduleName = module.getName();
        m_module = module;

        init();
    }

    /**
     * Copies the originals into the working fields; both constructors call it last, after the
     * originals are set.
     */
    private void init()
    {
        m_configuration = m_originalConfiguration;
        m_projectFile = m_originalProjectFile;
        m_description = m_originalDescription;
    }

    public void setDescription(final String description)
    {
        m_description = description;
    }

    public String getDescription()
    {
        return m_description;
    }

    public SolutionFileInfo.ConfigurationAndPlatform getConfiguration()
    {
        return m_configuration;
    }

    public void setConfiguration(final SolutionFileInfo.ConfigurationAndPlatform configuration)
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

    /**
     * The module name follows the DTO: its project name when the DTO is non-null, otherwise null.
     * Either way it overwrites any name taken from the module.
     */
    public void setImportDto(final CPlusPlusVsProjectImportDto importDto)
    {
        m_importDto = importDto;
        if (importDto != null)
        {
            m_moduleName = importDto.getProjectName();
        }
        else
        {
            m_moduleName = null;
        }
    }

    /**
     * Description and project file are compared first through StringUtility.areEqual and
     * FileUtility.areEqual; the configuration then goes through a three-way null check.
     */
    public boolean isModified()
    {
        final boolean areFileAndDescriptionEqual = StringUtility.areEqual(m_originalDescription, m_description)
                && FileUtility.areEqual(m_originalProjectFile, m_projectFile);
        if (!areFileAndDescriptionEqual)
        {
            return true;
        }

        // Both null counts as unchanged, and both set compares with equals. Exactly one null, for
        // example a null original after the no-argument constructor followed by a configuration
        // chosen with setConfiguration, reaches the final return true.
        if (m_originalConfiguration == null && m_configuration == null)
        {
            return false;
        }

        if (m_originalConfiguration != null && m_configuration != null)
        {
            final boolean isConfigurationEqual = m_originalConfiguration.equals(m_configuration);
            if (!isConfigurationEqual)
            {
                return true;
            }
            return false;
        }

        return true;
    }

    public String getModuleName()
    {
        return m_moduleName;
    }

    public CPlusPlusVsProjectFileBasedModule getModule()
    {
        return m_module;
    }

    public SolutionFileInfo.ConfigurationAndPlatform getOriginalConfiguration()
    {
        return m_originalConfiguration;
    }

    public void setModuleNameValid(final boolean isValid)
    {
        m_isModuleNameValid = isValid;
    }

    public boolean isModuleNameValid()
    {
        return m_isModuleNameValid;
    }

}
