/*
 * Base for C++ import wizards in which the user defines modules by hand. It owns an
 * IProjectAnalyzer built from the system include directories of the installed compiler definition
 * that the subclass names, and it registers the pages for source scanning, include analysis,
 * options and file exclusion. Pages reach the analyzer through IProjectAnalyzerProvider, calling
 * hasValidProjectAnalyzer and createProjectAnalyzer to rebuild it when the root or the includes
 * change. collect gathers the analyzer's extra include directories, the option page's macros and
 * include directories and the exclusion page's files into a SystemAndModuleCreationData. It needs
 * addModuleDefinitionPages to have run and an analyzer to exist.
 */
package com.landavex.sonargraph.ui.standalone.wizard.manual;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.SystemAndModuleCreationData;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IProjectAnalyzer;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ModuleInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.SystemExtraInfo;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CppImportWizard;
import com.landavex.sonargraph.ui.standalone.wizard.shared.IDirectoryBeanProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

abstract class CPlusPlusManualWizard extends CppImportWizard implements IDirectoryBeanProvider, IProjectAnalyzerProvider
{
    /**
     * Null until createProjectAnalyzer finds system include directories. Each
     * createProjectAnalyzer call discards it and builds a new one.
     */
    private IProjectAnalyzer m_projectAnalyzer;
    /**
     * Both page fields are set only by addModuleDefinitionPages. collect dereferences them without
     * a null check.
     */
    private OptionDefinitionPage m_optionPage;
    private FileExclusionPage m_fileExclusionPage;

    protected CPlusPlusManualWizard(String title)
    {
        super(title);
    }

    protected ICPlusPlusInstallationProvider getInstallationProvider()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final Installation installation = provider.getInstallation();
        return installation.getExtension(ICPlusPlusInstallationProvider.class);
    }

    protected List<TFile> getSystemIncludeDirectories()
    {
        // If the name has no entry among the relevant definitions, the empty list comes back, and
        // createProjectAnalyzer then builds no analyzer.
        final InstCompilerDefinition cdef = getInstallationProvider().listRelevantDefinitions(false).get(getCompilerDefinitionName());
        return cdef != null ? cdef.getIncludeDirectories() : Collections.emptyList();
    }

    protected abstract String getCompilerDefinitionName();

    protected boolean collect(SystemAndModuleCreationData data)
    {
        final SystemExtraInfo extraInfo = new SystemExtraInfo();

        // When the subclass names no installed definition, the model's name serves as the id and
        // no selected definition is recorded on data.
        String compilerDefName = getCompilerDefinitionName();
        if (compilerDefName == null)
        {
            compilerDefName = getModel().getName();
        }
        else
        {
            data.setSelectedCompilerDefinition(compilerDefName);
        }
        extraInfo.setCompilerDefinitionId(compilerDefName);

        // System-wide extra include directories become options such as "-I" followed by the TFile
        // path as given.
        for (TFile incDir : getProjectAnalyzer().getExtraIncludeDirectories())
        {
            extraInfo.addOption("-I" + incDir.getPath());
        }

        // Macros for the null module apply to the whole system. "FOO=1" becomes "-DFOO=1", while
        // "-DBAR" is kept as is.
        for (String macro : m_optionPage.getMacrosForModule(null))
        {
            if (!macro.startsWith("-D"))
            {
                macro = "-D" + macro;
            }
            extraInfo.addOption(macro);
        }

        extraInfo.addExcludedFiles(m_fileExclusionPage.getExcludedFiles());

        data.setExtraSystemInfo(extraInfo);

        // Each module gets its root directories plus its own -I and -D options. Its include
        // directories are prefixed with -I without checking for an existing prefix, unlike macros.
        for (String modName : getModuleToRootsMapper().getModuleNames())
        {
            final ModuleInfo modInfo = new ModuleInfo(modName);
            modInfo.addRoots(getModuleToRootsMapper().getRootDirectoriesFor(modName));
            for (String incDir : m_optionPage.getIncludeDirectoriesForModule(modName))
            {
                modInfo.addOption("-I" + incDir);
            }
            for (String macro : m_optionPage.getMacrosForModule(modName))
            {
                if (!macro.startsWith("-D"))
                {
                    macro = "-D" + macro;
                }
                modInfo.addOption(macro);
            }
            data.addModule(modInfo);
        }
        // Every path through this method returns true.
        return true;
    }

    @Override
    public final TFile getFile()
    {
        // No project file is used. Roots come from the analyzer through getRoots instead.
        return null;
    }

    @Override
    protected final IDirectoryBeanProvider getDirectoryBeanProvider()
    {
        return this;
    }

    @Override
    public final List<DirectoryBean> getRoots(OperationResult result)
    {
        // The OperationResult argument is not used, and m_projectAnalyzer must already be non-null
        // here.
        return m_projectAnalyzer.getRoots();
    }

    protected abstract IProjectAnalyzer createProjectAnalyzer(IWorkerContext workerContext, ICppImportExtension importer, final List<TFile> systemIncludeDirectories,
            final List<TFile> extraIncludeDirectories);

    @Override
    public IProjectAnalyzer getProjectAnalyzer()
    {
        assert m_projectAnalyzer != null;
        return m_projectAnalyzer;
    }

    @Override
    public boolean hasValidProjectAnalyzer()
    {
        // The analyzer is valid only if it exists, its root matches getRootDirectory and its
        // system includes equal the current definition's includes element by element. For example,
        // an analyzer built with [a, b] is invalid once the definition lists [b, a].
        if (m_projectAnalyzer == null)
        {
            return false;
        }

        final TFile rootDir = getRootDirectory();
        final List<TFile> systemIncludeDirectories = getSystemIncludeDirectories();
        final List<TFile> currentSystemIncludes = m_projectAnalyzer.getSystemIncludeDirectories();

        if (!FileUtility.areEqual(m_projectAnalyzer.getRootDir(), rootDir))
        {
            return false;
        }

        if (currentSystemIncludes.size() != systemIncludeDirectories.size())
        {
            return false;
        }

        for (int i = 0; i < systemIncludeDirectories.size(); i++)
        {
            if (!FileUtility.areEqual(systemIncludeDirectories.get(i), currentSystemIncludes.get(i)))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public final IProjectAnalyzer createProjectAnalyzer(IWorkerContext workerContext)
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final Installation installation = provider.getInstallation();
        final List<TFile> systemIncludeDirectories = getSystemIncludeDirectories();
        List<TFile> extraIncludeDirectories = Collections.emptyList();

        // Keep the extra include directories of a previous analyzer for the new one
        if (m_projectAnalyzer != null)
        {
            extraIncludeDirectories = m_projectAnalyzer.getExtraIncludeDirectories();
            // Clearing the old analyzer first means the method returns null, rather than the stale
            // analyzer, when no system include directories are found.
            m_projectAnalyzer = null;
        }

        if (m_projectAnalyzer == null)
        {
            // Without system include directories no analyzer is built, and getProjectAnalyzer
            // would then fail its assertion.
            if (!systemIncludeDirectories.isEmpty())
            {
                final ICppImportExtension ext = installation.getExtension(ICppImportExtension.class);
                m_projectAnalyzer = createProjectAnalyzer(workerContext, ext, systemIncludeDirectories, extraIncludeDirectories);
            }
        }
        return m_projectAnalyzer;
    }

    protected void addModuleDefinitionPages()
    {
        // JFace wizards show pages in the order they are added: scanning, include analysis, the
        // system definition pages, options, then exclusions.
        final ScanSourcesForIncludesPage scanSourcesForIncludesPage = new ScanSourcesForIncludesPage("SCAN_PAGE", this);
        addPage(scanSourcesForIncludesPage);

        final IncludeAnalyzerPage incPage = new IncludeAnalyzerPage("INC_PAGE", this);
        addPage(incPage);

        addSystemDefinitionPages();

        m_optionPage = new OptionDefinitionPage("OPT_PAGE", getModuleToRootsMapper(), this);
        addPage(m_optionPage);

        m_fileExclusionPage = new FileExclusionPage("EXCLUSION_PAGE", getModuleToRootsMapper(), this);
        addPage(m_fileExclusionPage);
    }
}
