/*
 * Plugs C# support into the language provider framework: it sets up installation-wide directories
 * and extensions, attaches per-system extensions such as the assembly manager, creates C# modules
 * and the external node, and resolves workspace dependency endpoints by name and then by id. A
 * refresh runs in a fixed order: prepareRefresh validates the settings, aboutToRefreshModules
 * creates a ModuleSourceRefresher, refreshModule hands each module delta to it, and finishRefresh
 * or clearSystem drops it again. initialize(Installation) must run before
 * initialize(SoftwareSystem), createModule and aboutToCreateFirstModule, because all three read
 * the installation it stores. The remaining methods supply C# specific ids, categories, keywords,
 * metric ids, retrievers and factories for model elements.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.core.controller.system.IDeltaDetector;
import com.landavex.sonargraph.core.controller.system.IKeywordProvider;
import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringAdapter;
import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringDescriptorProvider;
import com.landavex.sonargraph.core.controller.system.WorkspaceDependencyFilter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.parser.SourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementNameFilter;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.controller.system.base.RelativeCyclicityMetricIds;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignatureWithTimestamp;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.foundation.utilities.GeneralMessageCause;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.DotNetTargetFrameworkInstallationProfileGeneratorExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.SystemAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis.CSharpDirectoryCyclesInModulesAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis.CSharpDirectoryCyclesInModulesMetricAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis.CSharpDirectoryCyclesInSystemAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis.CSharpDirectoryCyclesInSystemMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis.CSharpNamespaceCyclesInModuleAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis.CSharpNamespaceCyclesInModuleMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis.CSharpNamespaceCyclesInSystemAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analysis.CSharpNamespaceCyclesInSystemMetricsAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.architecture.CSharpExtendsClassRetriever;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.architecture.CSharpImplementsInterfaceRetriever;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.architecture.CSharpIsClassRetriever;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.architecture.CSharpIsEnumRetriever;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.architecture.CSharpIsInterfaceRetriever;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.architecture.CSharpTypeOfRetriever;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies.AssemblyManager;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.GeneratedLexer;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.plugin.CSharpPlugin;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.script.CSharpAccess;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpClass;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpDelegate;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnum;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalClass;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalDelegate;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalEnum;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalInterface;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpExternalStruct;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpField;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInterface;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInternalWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpLogicalModuleNamespace;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpLogicalSystemNamespace;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMember;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodWithBody;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMetricLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpStruct;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.BuildExecutorInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpExternal;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpManualModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpWorkspaceDependencyIdFilter;
import com.landavex.sonargraph.languageprovider.csharp.persistence.system.CSharpPersistenceProvider;
import com.landavex.sonargraph.plugin.csharp.IPluginCSharpAccess;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Besides the language provider role, resolveFile (FileResolver) returns the portable profile
 * directory and getKeywords (IKeywordProvider) returns the lexer keywords. The directory fields
 * below are filled by the setters or, for any left null, by initialize(Installation).
 */
public final class CSharpLanguageProvider extends LanguageProvider implements FileResolver, IKeywordProvider
{
    /**
     * Names of environment variables read only on Windows: 32-bit Windows reads the plain
     * variable, 64-bit Windows reads the x86 one.
     */
    private static final String PROGRAM_FILES_X86 = "ProgramFiles(x86)"; //$NON-NLS-1$
    private static final String PROGRAM_FILES = "ProgramFiles"; //$NON-NLS-1$
    private final static Logger LOG = LoggerFactory.getLogger(CSharpLanguageProvider.class);

    /**
     * Only this one word is handed to the relevant source lines scanner through getScannerInfo.
     * Keyword highlighting in accept and getKeywords uses the full lexer keyword table instead.
     */
    public static final String[] KEYWORDS =
    {
        "using" //$NON-NLS-1$
    };

    /**
     * Base directory under which initialize creates the csharp subdirectory. It is also passed
     * unchanged to InstallationSettingsProvider.
     */
    private TFile userHomeDir;
    /**
     * Portable profile root that resolveFile returns. After initialize it is still null on an
     * operating system that the default switch does not list.
     */
    private TFile profileRootDir;
    /**
     * Framework root handed to InstallationSettingsProvider in initialize. It follows the same
     * default rules as the profile root.
     */
    private TFile frameworkRootDir;
    /**
     * The csharp directory under userHomeDir, created by initialize when it is not yet a
     * directory.
     */
    private TFile csharpUserHomeDir;
    /**
     * The diagnostics directory inside csharpUserHomeDir. Each ModuleSourceRefresher receives it.
     */
    private TFile diagnosticsDir;
    /**
     * Built once per provider and returned by getRefactoringAdapter on every call. It receives
     * this provider.
     */
    private final CSharpRefactoringAdapter m_refactoringAdapter = new CSharpRefactoringAdapter(this);
    /**
     * Likewise one instance, returned by getRefactoringDescriptorProvider on every call.
     */
    private final CSharpRefactoringDescriptorProvider m_refactoringDescriptorProvider = new CSharpRefactoringDescriptorProvider();
    /**
     * Set only between aboutToRefreshModules and finishRefresh or clearSystem. refreshModule requires
     * it to be set.
     */
    private ModuleSourceRefresher refreshJob;
    /**
     * Stored by initialize(Installation). initialize(SoftwareSystem), createModule and
     * aboutToCreateFirstModule read it, so they depend on that method having run.
     */
    private Installation installation;

    public CSharpLanguageProvider()
    {
        // Binds the provider to the single C# language instance. All directory fields stay null
        // until the setters or initialize fill them.
        super(CSharpLanguage.INSTANCE);
    }

    /**
     * Must not be null. If it is never called, initialize falls back to the
     * core resource provider's user home directory.
     */
    public void setCSharpUserHome(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'setCSharpUserHome' must not be null";
        userHomeDir = dir;
    }

    /**
     * Takes effect only when called before initialize; a null value leaves the
     * platform default to be used there.
     */
    public void setProfileRoot(TFile profileRoot)
    {
        // No check is made here. resolveFile reads this field directly on every call, while
        // initialize only replaces it when it is null.
        this.profileRootDir = profileRoot;
    }

    /**
     * Takes effect only when called before initialize; a null value leaves the
     * platform default to be used there.
     */
    public void setFrameworkRoot(TFile frameworkRoot)
    {
        // The framework root is read only inside initialize, where it is passed to
        // InstallationSettingsProvider.
        this.frameworkRootDir = frameworkRoot;
    }

    /**
     * An element whose short name is "<init>" is matched through its parent's short name, not its
     * own. For example, such an element under a type named Foo matches the name Foo but not
     * "<init>". Every other element uses the base class rule.
     */
    @Override
    protected boolean elementMatchesName(ProgrammingElement element, String name)
    {
        if (element.getShortName().equals("<init>"))
        {
            return element.getParent().getShortName().equals(name);
        }
        return super.elementMatchesName(element, name);
    }

    /**
     * Puts the given environment variable value in front of a fixed backslash-separated subpath
     * for portable profiles. For a value P the result is a TFile for P followed by that subpath.
     */
    private TFile resolvePortableProfileDir(String programFilesPath)
    {
        final String path = String.format("%s\\Reference Assemblies\\Microsoft\\Framework\\.NETPortable", programFilesPath); //$NON-NLS-1$
        final TFile result = new TFile(path);
        return result;
    }

    /**
     * Used for 32-bit Windows. The assertion checks that the variable exists only when assertions
     * are enabled.
     */
    private TFile getProgramFilesProfileDir()
    {
        final String programFilesPath = System.getenv(PROGRAM_FILES);
        assert programFilesPath != null : "Expected environment variable '" + PROGRAM_FILES + "' to be defined";
        return resolvePortableProfileDir(programFilesPath);
    }

    /**
     * Used for 64-bit Windows, where the x86 variant of the variable is read.
     */
    private TFile getProgramFilesX86ProfileDir()
    {
        final String programFilesPath = System.getenv(PROGRAM_FILES_X86);
        assert programFilesPath != null : "Expected environment variable '" + PROGRAM_FILES_X86 + "' to be defined";
        return resolvePortableProfileDir(programFilesPath);
    }

    /**
     * The result stays null for any operating system that the switch does not list. resolveFile
     * then reports that portable profiles are not implemented for it.
     */
    private TFile getDefaultProfileRootDir()
    {
        TFile profileRootDir = null;
        final Platform.OperatingSystem os = Platform.getOperatingSystem();
        switch (os)
        {
            case WINDOWS_32:
                profileRootDir = getProgramFilesProfileDir();
                break;
            case WINDOWS_64:
                profileRootDir = getProgramFilesX86ProfileDir();
                break;
            case LINUX_32:
            case LINUX_64:
                // Both Linux variants share one fixed absolute path.
                profileRootDir = new TFile("/usr/lib/mono/xbuild/Microsoft/Portable"); //$NON-NLS-1$
                break;
            case MAC_32:
            case MAC_64:
                // On Mac this path is the same as the default framework root.
                profileRootDir = new TFile("/Library/Frameworks/Mono.framework/Versions/Current/lib/mono/xbuild-frameworks/.NETPortable"); //$NON-NLS-1$
                break;
            default:
                break;
        }
        return profileRootDir;
    }

    /**
     * Shared by both category providers, so parsed elements get the same values in the physical
     * and the logical view. Each pair of internal and external variants (class, delegate, struct,
     * enum, interface) shares one value, and CSharpMethod shares one with CSharpMethodWithBody.
     */
    private void registerParserCategories(CategoryProvider categoryProvider)
    {
        assert categoryProvider != null : "Parameter 'categoryProvider' of method 'addParserArtefacts' must not be null";
        categoryProvider.setCategory(CSharpProgrammingElement.class, 9);
        categoryProvider.setCategory(CSharpType.class, 10);
        categoryProvider.setCategory(CSharpClass.class, 12);
        categoryProvider.setCategory(CSharpExternalClass.class, 12);
        categoryProvider.setCategory(CSharpGenericParameter.class, 13);
        categoryProvider.setCategory(CSharpMember.class, 14);
        categoryProvider.setCategory(CSharpField.class, 15);
        categoryProvider.setCategory(CSharpProperty.class, 16);
        categoryProvider.setCategory(CSharpMethod.class, 17);
        categoryProvider.setCategory(CSharpMethodWithBody.class, 17);
        categoryProvider.setCategory(CSharpDelegate.class, 18);
        categoryProvider.setCategory(CSharpExternalDelegate.class, 18);
        categoryProvider.setCategory(CSharpStruct.class, 19);
        categoryProvider.setCategory(CSharpExternalStruct.class, 19);
        categoryProvider.setCategory(CSharpEnum.class, 20);
        categoryProvider.setCategory(CSharpExternalEnum.class, 20);
        categoryProvider.setCategory(CSharpInterface.class, 21);
        categoryProvider.setCategory(CSharpExternalInterface.class, 21);
    }

    /**
     * A new provider is built on every call. Modules, assemblies, source files and namespace
     * fragments are set first, then the parser element values, and CSharpExternal last with the
     * largest value.
     */
    @Override
    public CategoryProvider getPhysicalCategoryProvider()
    {
        final CategoryProvider categoryProvider = new CategoryProvider();

        categoryProvider.setCategory(CSharpModule.class, 1);
        categoryProvider.setCategory(CSharpAssembly.class, 7);
        categoryProvider.setCategory(CSharpSourceFile.class, 8);
        categoryProvider.setCategory(CSharpNamespaceFragment.class, 11);
        registerParserCategories(categoryProvider);
        categoryProvider.setCategory(CSharpExternal.class, 1000);
        return categoryProvider;
    }

    /**
     * A new provider per call: the external namespace root, then module and system namespaces
     * (which share one value), then the same parser element values as the physical view.
     */
    @Override
    public CategoryProvider getLogicalCategoryProvider()
    {
        final CategoryProvider categoryProvider = new CategoryProvider();

        categoryProvider.setCategory(CSharpExternalLogicalNamespaceRoot.class, 1000);
        categoryProvider.setCategory(CSharpLogicalModuleNamespace.class, 2);
        categoryProvider.setCategory(CSharpLogicalSystemNamespace.class, 2);
        registerParserCategories(categoryProvider);
        return categoryProvider;
    }

    /**
     * Null for any operating system not listed, and initialize passes that null on to
     * InstallationSettingsProvider.
     */
    private TFile getDefaultFrameworkRootDir()
    {
        TFile frameworkRootDir = null;
        final Platform.OperatingSystem os = Platform.getOperatingSystem();
        switch (os)
        {
            case WINDOWS_32:
                frameworkRootDir = getProgramFilesFrameworkRootDir();
                break;
            case WINDOWS_64:
                frameworkRootDir = getProgramFilesX86FrameworkRootDir();
                break;
            case LINUX_32:
            case LINUX_64:
                // On Linux the framework root is a different directory from the profile root.
                frameworkRootDir = new TFile("/usr/lib/mono/xbuild-frameworks/.NETPortable"); //$NON-NLS-1$
                break;
            case MAC_32:
            case MAC_64:
                // On Mac the default framework root and the default profile root are the same
                // directory.
                frameworkRootDir = new TFile("/Library/Frameworks/Mono.framework/Versions/Current/lib/mono/xbuild-frameworks/.NETPortable"); //$NON-NLS-1$
                break;
            default:
                break;
        }
        return frameworkRootDir;
    }

    /**
     * Used for 64-bit Windows, like getProgramFilesX86ProfileDir.
     */
    private TFile getProgramFilesX86FrameworkRootDir()
    {
        final String programFilesDir = System.getenv(PROGRAM_FILES_X86);
        assert programFilesDir != null : "Expected environment variable '" + PROGRAM_FILES_X86 + "' to be defined";
        return resolveFrameworkDir(programFilesDir);
    }

    /**
     * Same scheme as resolvePortableProfileDir, with the framework subpath instead of the portable
     * profile subpath.
     */
    private TFile resolveFrameworkDir(String programFilesDir)
    {
        final String path = String.format("%s\\Reference Assemblies\\Microsoft\\Framework\\.NETFramework", programFilesDir); //$NON-NLS-1$
        final TFile result = new TFile(path);
        return result;
    }

    /**
     * Used for 32-bit Windows.
     */
    private TFile getProgramFilesFrameworkRootDir()
    {
        final String programFilesDir = System.getenv(PROGRAM_FILES);
        assert programFilesDir != null : "Expected environment variable '" + PROGRAM_FILES + "' to be defined";
        return resolveFrameworkDir(programFilesDir);
    }

    /**
     * The base class initializes first. The installation is then stored, the directory defaults
     * applied, the directories created and the three installation extensions added.
     */
    @Override
    public void initialize(Installation installation, IFinishModelProcessor finishModelProcessor)
    {
        assert installation != null : "Parameter 'installation' of method 'initialize' must not be null";
        super.initialize(installation, finishModelProcessor);
        // The installation is stored for createModule and aboutToCreateFirstModule, so this method
        // must run before modules or the external node are created.
        this.installation = installation;

        // Defaults are applied only to fields that the setters left null, so setter calls must
        // come before this method for their values to be kept here.
        if (profileRootDir == null)
        {
            profileRootDir = getDefaultProfileRootDir();
        }

        if (frameworkRootDir == null)
        {
            frameworkRootDir = getDefaultFrameworkRootDir();
        }

        // Without setCSharpUserHome, the core resource provider's user home directory is used.
        if (userHomeDir == null)
        {
            userHomeDir = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
        }

        // The csharp directory is created only when it is not already a directory. The assertion
        // afterwards confirms creation only when assertions are enabled.
        csharpUserHomeDir = new TFile(userHomeDir, "csharp");
        if (!csharpUserHomeDir.isDirectory())
        {
            csharpUserHomeDir.mkdir();
            assert csharpUserHomeDir.isDirectory() : "Not a directory: " + csharpUserHomeDir.getPath();
        }
        // Nested inside the csharp directory, so it can only be created after the block above.
        diagnosticsDir = new TFile(csharpUserHomeDir, "diagnostics");
        if (!diagnosticsDir.isDirectory())
        {
            diagnosticsDir.mkdir();
            assert diagnosticsDir.isDirectory() : "Not a directory: " + diagnosticsDir.getPath();
        }

        // The settings provider receives userHomeDir and frameworkRootDir after the defaults above
        // were applied, so it sees the final values.
        final InstallationSettingsProvider provider = new InstallationSettingsProvider(this.installation, userHomeDir, frameworkRootDir);
        this.installation.addExtension(provider);

        // The Visual Studio import and target framework profile generator extensions are added
        // after the settings provider, in this order.
        this.installation.addExtension(new CSharpVisualStudioImportExtension(this.installation));
        this.installation.addExtension(new DotNetTargetFrameworkInstallationProfileGeneratorExtension(this.installation));
    }

    /**
     * Three outcomes. A null root adds a not-implemented error naming the operating system and
     * returns that null. A root that is not a directory adds a not-a-directory error with its path
     * and returns null. Otherwise the directory is returned and no message is added.
     */
    @Override
    public TFile resolveFile(OperationResult result)
    {
        if (profileRootDir == null)
        {
            result.addError(GeneralMessageCause.NOT_IMPLEMENTED,
                    String.format("Portable profiles are not implemented for %s", Platform.getOperatingSystem().getPresentationName()));
        }
        else if (!profileRootDir.isDirectory())
        {
            result.addError(IOMessageCause.NOT_A_DIRECTORY, profileRootDir.getPath());
            return null;
        }
        return profileRootDir;
    }

    /**
     * The base class clear runs after the C# state is reset; the existing comment below names that
     * part.
     */
    @Override
    protected void clearSystem(SoftwareSystem softwareSystem, boolean onRefresh)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clearSystem' must not be null";
        // The assembly manager is reset and the refresh job dropped before the base class clears
        // the system. A later aboutToRefreshModules then passes its assertion and builds a fresh job.
        final AssemblyManager assemblyManager = softwareSystem.getExtension(AssemblyManager.class);
        assemblyManager.reset();
        refreshJob = null;
        super.clearSystem(softwareSystem, onRefresh);
        // Only a full clear, not one made on refresh, resets the stored signature timestamps of
        // project-file modules.
        if (!onRefresh)
        {
            resetSignatureTimestamps(softwareSystem);
        }
    }

    /**
     * Visits only the CSharpProjectFileBasedModule children of the workspace, so manual modules
     * are left alone.
     */
    private void resetSignatureTimestamps(SoftwareSystem softwareSystem)
    {
        for (CSharpProjectFileBasedModule module : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpProjectFileBasedModule.class))
        {
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);

            final ModuleSettingsSignatureWithTimestamp signatureWithTimestamp = moduleSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
            // Modules whose settings carry no signature child are skipped.
            if (signatureWithTimestamp != null)
            {
                // -1 replaces whatever timestamp was stored for the module's settings signature.
                signatureWithTimestamp.setTimestamp(-1);
            }
        }
    }

    /**
     * Every CSharpAnalyzerId value is offered. A new set is built on each call.
     */
    @Override
    public Set<IConfigurableAnalyzerId> getAnalyzerIds()
    {
        return new HashSet<>(Arrays.asList(CSharpAnalyzerId.values()));
    }

    /**
     * Both references must be non-null. An empty licensed set yields an empty list.
     */
    @Override
    public List<? extends AnalyzerAdapter> getAnalyzerAdapters(IAnalyzerController controller, Set<IConfigurableAnalyzerId> licensedAnalyzerIds)
    {
        assert controller != null : "Parameter 'controller' of method 'getAnalyzerAdapters' must not be null";
        assert licensedAnalyzerIds != null : "Parameter 'licensedAnalyzerIds' of method 'getAnalyzerAdapters' must not be null";

        final List<AnalyzerAdapter> result = new ArrayList<>();

        // Only analyzers whose id is licensed are created. The list may be empty, and it keeps
        // this fixed order: namespace cycles (module, system, module metrics, system metrics), then
        // directory cycles.
        if (licensedAnalyzerIds.contains(CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE))
        {
            result.add(new CSharpNamespaceCyclesInModuleAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpAnalyzerId.NAMESPACE_CYCLES_SYSTEM))
        {
            result.add(new CSharpNamespaceCyclesInSystemAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE_METRICS))
        {
            result.add(new CSharpNamespaceCyclesInModuleMetricsAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpAnalyzerId.NAMESPACE_CYCLES_SYSTEM_METRICS))
        {
            result.add(new CSharpNamespaceCyclesInSystemMetricsAnalyzerAdapter(controller));
        }
        // The four directory cycle analyzers are matched through the ID constants on their adapter
        // classes rather than through CSharpAnalyzerId values.
        if (licensedAnalyzerIds.contains(CSharpDirectoryCyclesInModulesAnalyzerAdapter.ID))
        {
            result.add(new CSharpDirectoryCyclesInModulesAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpDirectoryCyclesInSystemAnalyzerAdapter.ID))
        {
            result.add(new CSharpDirectoryCyclesInSystemAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpDirectoryCyclesInModulesMetricAnalyzerAdapter.ID))
        {
            result.add(new CSharpDirectoryCyclesInModulesMetricAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpDirectoryCyclesInSystemMetricsAnalyzerAdapter.ID))
        {
            result.add(new CSharpDirectoryCyclesInSystemMetricsAnalyzerAdapter(controller));
        }
        return result;
    }

    /**
     * Every CSharpIssueId value, in a new set on each call.
     */
    @Override
    public Set<IIssueId> getIssueIds()
    {
        return new HashSet<>(Arrays.asList(CSharpIssueId.values()));
    }

    /**
     * Module dependencies are rewritten and assembly dependencies cleared before the base class
     * clears the external node.
     */
    @Override
    protected void clearExternal(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clearExternal' must not be null";
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        for (CSharpModule module : workspace.getChildren(CSharpModule.class))
        {
            // Internal dependencies are gathered here and removed in a second loop, so the
            // dependency collection is not changed while the inner loop walks it.
            final List<WorkspaceDependency> dependenciesToRemove = new ArrayList<>();
            for (WorkspaceDependency dependency : module.getOutgoingWorkspaceDependencies())
            {
                /* Internal workspace dependencies are dropped, dependencies on assemblies
                 * are redirected to unresolved workspace dependency elements.
                 */
                if (dependency instanceof CSharpInternalWorkspaceDependency)
                {
                    dependenciesToRemove.add(dependency);
                }
                else if (dependency.getTo() instanceof CSharpAssembly)
                {
                    // Only dependencies whose target is an assembly are retargeted; other
                    // non-internal dependencies are left as they are.
                    final CSharpAssembly to = (CSharpAssembly) dependency.getTo();
                    // The unresolved element is built from the assembly's short name and id. For
                    // example, a dependency on an assembly with short name Lib and id X stays in
                    // place but now ends at an unresolved element made from Lib and X.
                    final UnresolvedWorkspaceDependencyElement unresolved = Module.addUnresolvedWorkspaceDependencyElement(workspace, to.getShortName(),
                            to.getId());
                    dependency.setTo(unresolved);
                    // Issues attached to the dependency are removed along with the retarget.
                    dependency.removeIssues();
                }
            }

            // Removes the internal dependencies gathered above.
            for (WorkspaceDependency dependency : dependenciesToRemove)
            {
                module.removeOutgoingWorkspaceDependency(dependency);
            }
        }

        // Each assembly in the C# external node then loses all of its outgoing workspace
        // dependencies.
        for (CSharpAssembly assembly : workspace.getUniqueChild(CSharpExternal.class).getChildren(CSharpAssembly.class))
        {
            assembly.clearOutgoingWorkspaceDependencies();
        }

        // The assembly manager is reset before the base clear, as in clearSystem.
        final AssemblyManager manager = softwareSystem.getExtension(AssemblyManager.class);
        manager.reset();
        super.clearExternal(softwareSystem);
    }

    /**
     * Reports its verdict through result and returns false on every path.
     */
    @Override
    public boolean prepareRefresh(IWorkerContext workerContext, SoftwareSystem softwareSystem, PrepareRefreshResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isRefreshPossible' must not be null";
        assert result != null : "Parameter 'result' of method 'isRefreshPossible' must not be null";

        // The C# installation settings are reached through the system's provider and its
        // installation.
        final ISoftwareSystemProvider systemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        final CSharpInstallationSettings instSettings = systemProvider.getInstallation().getUniqueExistingChild(CSharpInstallationSettings.class);

        // When the invalid build executable issue is present and the configured executor is
        // anything but PROJECT_FILE_PARSER, one error is added, parser refresh is switched off and
        // the method returns at once, skipping every check below.
        if (!instSettings.getIssues(CSharpIssueId.INVALID_BUILD_EXECUTABLE).isEmpty())
        {
            final BuildExecutorInfo executorInfo = instSettings.getUniqueExistingChild(BuildExecutorInfo.class);
            if (executorInfo.getExecutor() != CSharpBuildExecutorType.PROJECT_FILE_PARSER)
            {
                result.addError(RefreshMessageCause.INSTALLATION_SETTINGS_HAVE_ERRORS,
                        "Please configure the MSBuild executable on the C# preference page.");
                result.setParserRefreshPossible(false);
                return false;
            }
        }

        // Module configuration validation messages are always copied into the result. From here
        // on, errors accumulate instead of returning early, so one call can report the system
        // settings and every faulty module together.
        final CSharpWorkspaceExtensionImpl systemExtension = softwareSystem.getExtension(CSharpWorkspaceExtensionImpl.class);
        result.addMessagesFrom(systemExtension.validateModuleConfigurations(workerContext, false));
        boolean refreshPossible = true;
        final CSharpSystemSettings systemSettings = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CSharpSystemSettings.class);
        // A profile configuration error on the C# system settings blocks the parser refresh.
        if (systemSettings.getIssues(CSharpIssueId.PROFILE_CONFIGURATION_ERROR).size() > 0)
        {
            result.addError(RefreshMessageCause.SYSTEM_SETTINGS_HAVE_ERRORS, "Check the C# system configuration.");
            refreshPossible = false;
        }

        // Every C# module is checked. Settings that carry any issue block the refresh and name the
        // module in the error.
        for (Module module : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpModule.class))
        {
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
            final boolean hasErrors = moduleSettings.hasIssues();
            if (hasErrors)
            {
                result.addError(RefreshMessageCause.MODULES_SETTINGS_HAVE_ERRORS, "Module: " + module.getName());
                refreshPossible = false;
            }
            // A manual module with nothing referenced is reported as having no runtime profile and
            // blocks the refresh.
            if (module instanceof CSharpManualModule)
            {
                if (module.getReferenced().isEmpty())
                {
                    result.addError(RefreshMessageCause.MODULE_HAS_NO_RUNTIME_PROFILE, "Module: " + module.getName());
                    refreshPossible = false;
                }
            }
            // A module whose imported project file is reported missing is only marked as about to
            // be deleted; this alone does not block the refresh.
            final VsProjectImportModuleProfile moduleProfile = moduleSettings.getUniqueChild(VsProjectImportModuleProfile.class);
            if (moduleProfile != null && moduleProfile.getIssues(CSharpIssueId.CSHARP_PROJECT_FILE_MISSING).size() > 0)
            {
                result.addAboutToBeDeleted(module);
            }
        }

        // Set once, after all checks, so a single failing check is enough to switch parser refresh
        // off.
        result.setParserRefreshPossible(refreshPossible);
        return false;
    }

    /**
     * The module must be a C# module. The detector also receives this provider and the base
     * class's ignore directories.
     */
    @Override
    public IDeltaDetector createDeltaDetector(IWorkerContext workerContext, IWorkspaceFilter filter, Module module, PrepareRefreshResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDeltaDetector' must not be null";
        assert filter != null : "Parameter 'filter' of method 'createDeltaDetector' must not be null";
        assert module instanceof CSharpModule : "Unexpected class in method 'createDeltaDetector': " + module;
        return new CSharpDeltaDetector(workerContext, this, filter, module, getIgnoreDirectories());
    }

    /**
     * The base class runs first; the job is created afterwards, as the existing comment below
     * describes.
     */
    @Override
    public void aboutToRefreshModules(IWorkerContext workerContext, SoftwareSystem system, OperationResult result,
            Set<ISoftwareSystemProvider.IRefreshOption> refreshOptions, List<ModuleDelta> moduleDeltas, IFilePathListener listener)
    {
        super.aboutToRefreshModules(workerContext, system, result, refreshOptions, moduleDeltas, listener);
        // The job is created here and dropped only in finishRefresh or clearSystem. Every
        // aboutToRefreshModules must therefore be paired with one of those two calls, or this assertion
        // fails on the next refresh.
        assert refreshJob == null : "Previous refresh job was not properly finished";
        // Each job is bound to the system and receives diagnosticsDir, which is null until
        // initialize(Installation) has run.
        refreshJob = new ModuleSourceRefresher(this, system, diagnosticsDir);
    }

    /**
     * When the system survives, assembly closures are cleared and partial types linked before the
     * base class finishes. When it will be cleared, both steps are skipped.
     */
    @Override
    public boolean finishRefresh(IWorkerContext workerContext, SoftwareSystem system, OperationResult result, boolean systemWillBeCleared)
    {
        // The external node may be absent; then no closure is cleared.
        if (!systemWillBeCleared)
        {
            final External external = system.getUniqueExistingChild(Workspace.class).getUniqueChild(getExternalClass());
            if (external != null)
            {
                for (CSharpAssembly nextAssembly : external.getChildren(CSharpAssembly.class))
                {
                    nextAssembly.clearClosure();
                }
            }
        }

        // A null job, as after clearSystem, skips partial type linking.
        if (refreshJob != null)
        {
            if (!systemWillBeCleared)
            {
                // Partial types are linked once per refresh, after refreshModule has handed every
                // module delta of this refresh to the job.
                refreshJob.linkPartialTypes();
            }
            // The job is cleared in both branches, so the next aboutToRefreshModules finds no leftover job.
            refreshJob = null;
        }

        // The base finishRefresh runs last and its result is returned.
        return super.finishRefresh(workerContext, system, result, systemWillBeCleared);
    }

    /**
     * The base refresh runs first, then the module delta goes to the current job.
     */
    @Override
    public void refreshModule(IWorkerContext workerContext, ModuleDelta delta, IFilePathListener listener, OperationResult result)
    {
        super.refreshModule(workerContext, delta, listener, result);
        // Valid only after aboutToRefreshModules and before finishRefresh or clearSystem.
        assert refreshJob != null : "Previous refresh job was not properly initialized";
        refreshJob.refreshModule(workerContext, delta, result);
    }

    /**
     * Only C# source files are accepted, and only those are passed to
     * processAddedOrChangedSourceFile. Any other source file returns false without that call.
     */
    @Override
    public boolean acceptsSourceFile(SourceFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'acceptsSourceFile' must not be null";
        final boolean accepted = sourceFile instanceof CSharpSourceFile;
        if (accepted)
        {
            processAddedOrChangedSourceFile(sourceFile);
        }
        return accepted;
    }

    /**
     * The file type is only null-checked. The same keyword set, rebuilt from the lexer table on
     * every call, is returned for every type.
     */
    @Override
    public Set<String> getKeywords(IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'getKeywords' must not be null";
        final Set<String> keywords = new HashSet<>();
        for (com.landavex.javapg.runtime.lexer.Keyword k : GeneratedLexer.KEYWORDS)
        {
            keywords.add(k.getKeyword());
        }
        return keywords;
    }

    /**
     * Linear scan of the lexer keyword table, run once per reported word during accept.
     * String.equals makes the match case sensitive.
     */
    private boolean isKeyword(String word)
    {
        assert word != null : "Parameter 'word' of method 'isKeyword' must not be null";
        for (com.landavex.javapg.runtime.lexer.Keyword k : GeneratedLexer.KEYWORDS)
        {
            if (word.equals(k.getKeyword()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A new SourceLineProcessor per call reads the content and reports its literals, comments and
     * words through the callback built below.
     */
    @Override
    public void accept(ISourceFileRegionVisitor visitor, String content, IFileType fileType)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        assert content != null : "Parameter 'content' of method 'accept' must not be null";
        final SourceLineProcessor sourceLineProcessor = new SourceLineProcessor();

        sourceLineProcessor.accept(content, createSourceLineCallback(visitor));
    }

    /**
     * Turns each source line event into a region on the file visitor, using the length of the
     * reported text. For example, a string literal reported at offset 40 with text of length 7
     * becomes visitLiteral(40, 7). Character and string literals both become literals, and both
     * comment forms become comments.
     */
    private ISourceLineProcessor.SourceLineVisitor createSourceLineCallback(ISourceFileRegionVisitor visitor)
    {
        return new ISourceLineProcessor.SourceLineVisitor()
        {

            @Override
            public void visitCharLiteral(int offset, String c)
            {
                assert c != null : "Parameter 'c' of method 'visitCharLiteral' must not be null";

                visitor.visitLiteral(offset, c.length());
            }

            @Override
            public void visitStringLiteral(int offset, String s)
            {
                assert s != null : "Parameter 's' of method 'visitStringLiteral' must not be null";

                visitor.visitLiteral(offset, s.length());
            }

            @Override
            public void visitSingleLineComment(int offset, String comment)
            {
                assert comment != null : "Parameter 'comment' of method 'visitSingleLineComment' must not be null";

                visitor.visitComment(offset, comment.length());
            }

            @Override
            public void visitMultiLineComment(int offset, String comment)
            {
                assert comment != null : "Parameter 'comment' of method 'visitMultiLineComment' must not be null";

                visitor.visitComment(offset, comment.length());
            }

            // A word becomes a keyword region only when the lexer table holds it; all other words
            // produce no region.
            @Override
            public void visitWord(int offset, String word)
            {
                assert word != null : "Parameter 'comment' of method 'word' must not be null";

                if (isKeyword(word))
                {
                    visitor.visitKeyword(offset, word.length());
                }
            }
        };
    }

    /**
     * A new persistence provider per call, bound to the given installation.
     */
    @Override
    public IAdditionalFileInfoProvider getPersistenceProvider(Installation installation)
    {
        return new CSharpPersistenceProvider(installation);
    }

    @Override
    public IProviderId getProviderId()
    {
        return CSharpProviderId.INSTANCE;
    }

    /**
     * The base setup runs first, then the per-system extensions are added. The installation stored
     * by initialize(Installation) is read here, so that method must have run before.
     */
    @Override
    public void initialize(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        super.initialize(softwareSystem, finishModelProcessor);
        // One assembly locator is both registered as an extension and wrapped in an adapter for
        // the assembly manager, so both use the same locator.
        final SystemAssemblyLocator assemblyLocator = new SystemAssemblyLocator(softwareSystem,
                installation.getExtension(InstallationProfileExtension.class));
        softwareSystem.addExtension(assemblyLocator);
        softwareSystem.addExtension(new CSharpWorkspaceExtensionImpl(softwareSystem, finishModelProcessor));
        final AssemblyManager assemblyManager = new AssemblyManager(softwareSystem, new AssemblyLocatorAdapter(assemblyLocator));
        // This is the assembly manager that clearSystem, clearExternal and lastModuleDeleted later
        // look up and reset.
        softwareSystem.addExtension(assemblyManager);
        // The system settings extension is added last.
        softwareSystem.addExtension(new CSharpSystemSettingsExtension(softwareSystem, finishModelProcessor));
    }

    @Override
    public LogicalNamespaceRoot createLogicalNamespaceRoot(NamedElement parent)
    {
        return new CSharpLogicalNamespaceRoot(parent);
    }

    /**
     * Only parent and container are asserted; scope is passed through as given.
     */
    @Override
    public ExternalLogicalNamespaceRoot createExternalLogicalNamespaceRoot(NamedElement parent, NamedElement container, LogicalNamespaceScope scope)
    {
        assert parent != null : "Parameter 'parent' of method 'createExternalLogicalNamespaceRoot' must not be null";
        assert container != null : "Parameter 'container' of method 'createExternalLogicalNamespaceRoot' must not be null";
        return new CSharpExternalLogicalNamespaceRoot(parent, container, scope);
    }

    /**
     * The base load runs before the assertions and before the C# steps that follow.
     */
    @Override
    public void finishLoadFromPersistence(Installation installation, SoftwareSystem softwareSystem, OperationResult result, boolean isRestoringSnapshot)
    {
        super.finishLoadFromPersistence(installation, softwareSystem, result, isRestoringSnapshot);
        assert installation != null : "Parameter 'installation' of method 'finishLoadFromPersistence' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishLoadFromPersistence' must not be null";

        // System settings are ensured before any module is processed.
        CSharpWorkspaceExtensionImpl.ensureSystemSettings(installation, softwareSystem);

        final Workspace workspace = softwareSystem.getUniqueChild(Workspace.class);
        // For each C# module, installation profile dependencies are added first, then profiles are
        // initialized for project-file modules, then implicit core assemblies are added.
        for (CSharpModule module : workspace.getChildren(CSharpModule.class))
        {
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
            final AbstractModuleProfile profile = moduleSettings.getUniqueChild(AbstractModuleProfile.class);

            //Add hidden/internal dependencies for installation profile related assemblies
            final AssemblyCollector collector = new AssemblyCollector(installation);
            // Each assembly of every installation profile id in the module's profile becomes an
            // outgoing dependency of type INSTALLATION_PROFILE_DEPENDENCY, created by
            // createWorkspaceDependency with fresh additional data.
            for (CSharpAssemblyReferenceInfo ref : collector.getInstallationProfileAssemblies(profile.getAllInstallationProfileIds()))
            {
                final WorkspaceDependency w = createWorkspaceDependency(softwareSystem, module,
                        CSharpWorkspaceDependency.DependencyType.INSTALLATION_PROFILE_DEPENDENCY.getStandardName(), ref.getId(), ref.getName(),
                        new WorkspaceDependency.AdditionalDependencyData());
                module.addOutgoingWorkspaceDependency(w);
            }

            // Profiles are initialized only for project-file modules, after their installation
            // profile dependencies were added.
            if (module instanceof CSharpProjectFileBasedModule)
            {
                CSharpSystemSettingsExtension.initializeProfiles(installation, softwareSystem, (CSharpProjectFileBasedModule) module);
            }

            // Core assemblies added implicitly to the profile come back as a list, and each
            // becomes a VIRTUAL_DEPENDENCY of the module; an empty list adds nothing.
            final List<CSharpAssemblyReferenceInfo> addedDlls = CSharpSystemSettingsExtension.addImplicitCoreDllsToProfile(installation, profile);
            if (!addedDlls.isEmpty())
            {
                for (CSharpAssemblyReferenceInfo ref : addedDlls)
                {
                    final WorkspaceDependency w = createWorkspaceDependency(softwareSystem, module,
                            CSharpWorkspaceDependency.DependencyType.VIRTUAL_DEPENDENCY.getStandardName(), ref.getId(), ref.getName(),
                            new WorkspaceDependency.AdditionalDependencyData());
                    module.addOutgoingWorkspaceDependency(w);
                }
            }
        }
    }

    /**
     * Runs before the first module is created, and the existing comment below covers its rules.
     */
    @Override
    public void aboutToCreateFirstModule(SoftwareSystem softwareSystem)
    {
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // A workspace may hold only one external node. If system settings are missing, they are
        // created here, which relies on the installation stored by initialize.
        assert !workspace.hasChildren(false, CSharpExternal.class) : "Already created external node";
        // The external node is added before the base notification runs.
        workspace.addChild(new CSharpExternal(workspace));
        // Existing system settings are kept; only a missing one leads to ensureSystemSettings.
        final CSharpSystemSettings settings = workspace.getUniqueChild(CSharpSystemSettings.class);
        if (settings == null)
        {
            CSharpWorkspaceExtensionImpl.ensureSystemSettings(installation, softwareSystem);
        }
        super.aboutToCreateFirstModule(softwareSystem);
    }

    /**
     * Runs after the last module is gone, and the existing comment below covers the order.
     */
    @Override
    public void lastModuleDeleted(SoftwareSystem softwareSystem)
    {
        // The base notification runs first. Then the assembly manager is reset and the
        // external node removed, and that node must exist at this point.
        super.lastModuleDeleted(softwareSystem);
        CSharpExternal external = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CSharpExternal.class);
        assert external != null : "'external' of method 'lastModuleDeleted' must not be null";
        final AssemblyManager assemblyManager = softwareSystem.getExtension(AssemblyManager.class);
        assemblyManager.reset();
        // With the node removed, the next aboutToCreateFirstModule can add a new one without
        // failing its assertion.
        external.remove();
    }

    /**
     * An IllegalArgumentException from fromStandardName is caught and null returned, so a name
     * that no CSharpModuleType carries yields null instead of an exception.
     */
    @Override
    protected Module.IModuleType getModuleType(String moduleTypeStandardName)
    {
        assert moduleTypeStandardName != null : "Parameter 'moduleTypeStandardName' of method 'getModuleType' must not be null";
        CSharpModuleType moduleType = null;

        try
        {
            moduleType = CSharpModuleType.fromStandardName(moduleTypeStandardName);
        }
        catch (IllegalArgumentException e)
        {
        }

        return moduleType;
    }

    /**
     * The arguments are asserted first: a C# module type and a non-empty id and name.
     */
    @Override
    protected Module createModule(SoftwareSystem softwareSystem, Module.IModuleType type, String id, String name, String description)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createModule' must not be null";
        assert type != null : "Parameter 'type' of method 'createModule' must not be null";
        assert type instanceof CSharpModuleType : "Not a C# module type: " + type.getClass().getSimpleName();
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'createModule' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createModule' must not be empty";

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

        CSharpModule module = null;
        // Only MANUAL and PROJECT_FILE_IMPORT are handled, creating a manual or a
        // project-file-based module; any other C# type fails the assertion.
        if (type == CSharpModuleType.MANUAL)
        {
            module = new CSharpManualModule(workspace, name, id);

        }
        else if (type == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            module = new CSharpProjectFileBasedModule(workspace, name, id);
        }
        else
        {
            assert false : "Unsupported module type '" + type.getStandardName() + "' for module '" + name + "'";
        }

        // Every new module gets a fresh ModuleSettings child before initModule runs.
        final ModuleSettings moduleSettings = new ModuleSettings(module);
        module.addChild(moduleSettings);

        // initModule receives the installation stored by initialize(Installation).
        CSharpWorkspaceExtensionImpl.initModule(module, installation);

        // A null description leaves the module's description untouched.
        if (description != null)
        {
            module.setDescription(description);
        }
        // The module is attached to the workspace last, after its settings and description are in
        // place.
        softwareSystem.getUniqueExistingChild(Workspace.class).addChild(module);
        return module;
    }

    /**
     * All strings must be non-empty and the data non-null. The type is parsed, the endpoint
     * searched, and the dependency built from both.
     */
    @Override
    public WorkspaceDependency createWorkspaceDependency(SoftwareSystem softwareSystem, IWorkspaceDependencyElement from, String type, String toId,
            String toName, WorkspaceDependency.AdditionalDependencyData dependencyData)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createWorkspaceDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'createWorkspaceDependency' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'createWorkspaceDependency' must not be empty";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'createWorkspaceDependency' must not be empty";
        assert dependencyData != null : "Parameter 'dependencyData' of method 'createWorkspaceDependency' must not be null";

        // The type string must be the standard name of a C# dependency type. Otherwise an error is
        // logged and null is returned, so callers get no dependency.
        final WorkspaceDependency.IWorkspaceDependencyType dependencyType = getWorkspaceDependencyType(type);
        if (dependencyType == null)
        {
            LOG.error("Dependency type '{}' is not valid", type);
            return null;
        }

        // The cast holds because getWorkspaceDependencyType returns only
        // CSharpWorkspaceDependency.DependencyType values or null, and null was handled above.
        final CSharpWorkspaceDependency.DependencyType csharpDependencyType = (CSharpWorkspaceDependency.DependencyType) dependencyType;
        // The endpoint is searched with needsReparse false, by name first and then by id. It may
        // come back null and is passed on as it is.
        final IWorkspaceDependencyElement endpoint = findWorkspaceDependencyElement(softwareSystem.getUniqueExistingChild(Workspace.class), from,
                csharpDependencyType, toId, toName, dependencyData, false);

        // The workspace extension builds the dependency from the endpoint together with the
        // original target id and name.
        final WorkspaceDependency workspaceDependency = CSharpWorkspaceExtensionImpl.createWorkspaceDependencyWithData(from, endpoint, toId, toName,
                csharpDependencyType, dependencyData);
        return workspaceDependency;
    }

    /**
     * An IllegalArgumentException from fromStandardName is caught and null returned, as in
     * getModuleType.
     */
    protected WorkspaceDependency.IWorkspaceDependencyType getWorkspaceDependencyType(String workspaceDependencyStandardName)
    {
        assert workspaceDependencyStandardName != null : "Parameter 'workspaceDependencyStandardName' of method 'getWorkspaceDependencyType' must not be null";

        CSharpWorkspaceDependency.DependencyType dependencyType = null;

        try
        {
            dependencyType = CSharpWorkspaceDependency.DependencyType.fromStandardName(workspaceDependencyStandardName);
        }
        catch (IllegalArgumentException e)
        {
        }

        return dependencyType;
    }

    /**
     * needsReparse is passed unchanged to the filter that the workspace extension builds.
     */
    private WorkspaceDependencyFilter createDependencyResolver(WorkspaceDependency.IWorkspaceDependencyType type,
            WorkspaceDependency.AdditionalDependencyData data, boolean needsReparse)
    {
        return CSharpWorkspaceExtensionImpl.createWorkspaceDependencyFilter(type, data, needsReparse);
    }

    /**
     * Used for id lookups; name lookups use WorkspaceDependencyElementNameFilter instead (see
     * findEndpointCandidate).
     */
    private NamedElement.IFilter createDependencyIdFilter(String identifier, boolean includeUnresolved)
    {
        return new CSharpWorkspaceDependencyIdFilter(identifier, includeUnresolved);
    }

    /**
     * Unresolved elements qualify, and a candidate counts only if fromElement already has an
     * outgoing dependency to it.
     */
    @Override
    public IWorkspaceDependencyElement findEndpointOfExistingDependency(Workspace workspace, IWorkspaceDependencyElement fromElement,
            WorkspaceDependency.IWorkspaceDependencyType type, String toId, String toName, WorkspaceDependency.AdditionalDependencyData additionalDependencyData)
    {
        assert workspace != null : "Parameter 'workspace' of method 'findEndpointOfExistingDependency' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'findEndpointOfExistingDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'findEndpointOfExistingDependency' must not be null";
        assert additionalDependencyData != null : "Parameter 'additionalDependencyData' of method 'findEndpointOfExistingDependency' must not be null";

        // The name is tried first and the id only when the name finds nothing. For example, a
        // target whose name no longer matches toName is still found through an unchanged toId.
        final WorkspaceDependencyFilter dependencyFilter = createDependencyResolver(type, additionalDependencyData, false);
        final IWorkspaceDependencyElement referenced = findEndpointCandidate(workspace, fromElement, toName, false, dependencyFilter, true, true);
        if (referenced != null)
        {
            return referenced;
        }
        return findEndpointCandidate(workspace, fromElement, toId, true, dependencyFilter, true, true);
    }

    /**
     * Unlike findEndpointOfExistingDependency, unresolved elements are excluded and no existing
     * dependency is required. The name is still tried before the id.
     */
    @Override
    public IWorkspaceDependencyElement findWorkspaceDependencyElement(Workspace workspace, IWorkspaceDependencyElement fromElement,
            WorkspaceDependency.IWorkspaceDependencyType type, String toId, String toName, WorkspaceDependency.AdditionalDependencyData additionalDependencyData,
            boolean needsReparse)
    {
        assert workspace != null : "Parameter 'workspace' of method 'findWorkspaceDependencyElement' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'findWorkspaceDependencyElement' must not be null";
        assert type != null : "Parameter 'type' of method 'findWorkspaceDependencyElement' must not be null";
        assert additionalDependencyData != null : "Parameter 'additionalDependencyData' of method 'findWorkspaceDependencyElement' must not be null";

        final WorkspaceDependencyFilter dependencyFilter = createDependencyResolver(type, additionalDependencyData, needsReparse);
        final IWorkspaceDependencyElement referenced = findEndpointCandidate(workspace, fromElement, toName, false, dependencyFilter, false, false);
        if (referenced != null)
        {
            return referenced;
        }
        return findEndpointCandidate(workspace, fromElement, toId, true, dependencyFilter, false, false);
    }

    /**
     * isId selects the filter: the C# id filter for ids, the name filter otherwise, both told
     * whether unresolved elements count.
     */
    private IWorkspaceDependencyElement findEndpointCandidate(Workspace workspace, IWorkspaceDependencyElement from, String identifier, boolean isId,
            WorkspaceDependencyFilter additionalFilter, boolean includeUnresolved, boolean checkForExistingEndpoint)
    {
        final NamedElement.IFilter filter = isId ? createDependencyIdFilter(identifier, includeUnresolved)
                : new WorkspaceDependencyElementNameFilter(identifier, includeUnresolved);

        // An element outside any External searches the workspace's own children first. An element
        // inside an External goes straight to the external search below.
        if (((NamedElement) from).getParent(External.class) == null)
        {
            IWorkspaceDependencyElement module = null;
            // Three workspace search modes. With the existing endpoint check, the first matching
            // child that from already depends on is taken. With unresolved elements allowed, the
            // first match is taken. Otherwise the unique match is taken.
            if (checkForExistingEndpoint)
            {
                for (IWorkspaceDependencyElement next : workspace.getChildren(filter, IWorkspaceDependencyElement.class))
                {
                    if (from.getOutgoingWorkspaceDependency(next) != null)
                    {
                        module = next;
                        break;
                    }
                }
            }
            else if (includeUnresolved)
            {
                module = workspace.getFirstChild(filter, IWorkspaceDependencyElement.class);
            }
            else
            {
                module = workspace.getUniqueChild(filter, IWorkspaceDependencyElement.class);
            }

            // A workspace-level hit ends the search; without one the externals are searched next.
            if (module != null)
            {
                return module;
            }
        }

        // Every External child of the workspace is searched, and matches from all of them are
        // collected.
        final List<IWorkspaceDependencyElement> matches = new ArrayList<>();
        for (External nextExternal : workspace.getChildren(External.class))
        {
            for (IWorkspaceDependencyElement nextCandidate : nextExternal.getChildren(filter, IWorkspaceDependencyElement.class))
            {
                // Without an additional filter each name or id match counts. With one, a candidate
                // must pass it and, when existing endpoints are checked, already be a target of
                // from.
                if (additionalFilter == null)
                {
                    matches.add(nextCandidate);
                }
                else if (additionalFilter.accept(nextCandidate) && (!checkForExistingEndpoint || from.getOutgoingWorkspaceDependency(nextCandidate) != null))
                {
                    matches.add(nextCandidate);
                }
            }
        }
        // Several matches are logged as errors and the first is used. For example, two external
        // assemblies both named Lib that pass the filters give two log entries and the first
        // assembly found.
        if (matches.size() > 1)
        {
            LOG.error("More than one child found in external node with " + (isId ? "id" : "name") + "=" + identifier + ", from=" + from
                    + ", additionalFilter=" + additionalFilter + ", checkForExistingEndpoint=" + checkForExistingEndpoint + ", matches=" + matches);
            LOG.error("Using the first child: {}", matches.get(0));
            return matches.get(0);
        }
        // One match returns it, and no match returns null.
        return matches.size() == 1 ? matches.get(0) : null;
    }

    @Override
    protected Class<? extends External> getExternalClass()
    {
        return CSharpExternal.class;
    }

    @Override
    protected Class<? extends Module> getModuleClass()
    {
        return CSharpModule.class;
    }

    /**
     * Only the KEYWORDS array, holding "using", is passed to the scanner.
     */
    @Override
    protected RelevantSourceLinesScanner.ScannerInfo getScannerInfo()
    {
        return new RelevantSourceLinesScanner.ScannerInfo(KEYWORDS);
    }

    @Override
    public LanguageProviderRefactoringAdapter getRefactoringAdapter()
    {
        return m_refactoringAdapter;
    }

    @Override
    public LanguageProviderRefactoringDescriptorProvider getRefactoringDescriptorProvider()
    {
        return m_refactoringDescriptorProvider;
    }

    /**
     * The base move runs first and its modifications are returned unchanged; the C# settings and
     * module contents are moved afterwards.
     */
    @Override
    protected EnumSet<Modification> moveSoftwareSystemElements(Workspace sourceWorkspace, Workspace targetWorkspace)
    {
        final EnumSet<Modification> modifications = super.moveSoftwareSystemElements(sourceWorkspace, targetWorkspace);
        final SystemSettings sourceSystemSettings = sourceWorkspace.getUniqueChild(CSharpSystemSettings.class);
        assert sourceSystemSettings != null : "'sourceSystemSettings' must not be null";

        // Any C# system settings already in the target are removed before the source's settings
        // are moved there, so the target ends up with the source's settings alone.
        final SystemSettings targetSystemSettings = targetWorkspace.getUniqueChild(CSharpSystemSettings.class);
        if (targetSystemSettings != null)
        {
            targetSystemSettings.remove();
        }
        // The source settings must exist, as the assertion above checks.
        sourceSystemSettings.changeParent(targetWorkspace, true);

        // Each source C# module is paired with the target C# module of the same name, and the
        // workspace extension moves their elements.
        for (Module sourceModule : sourceWorkspace.getChildren(CSharpModule.class))
        {
            final Module targetModule = targetWorkspace.getUniqueChild(new NameFilter(sourceModule.getName()), CSharpModule.class);
            CSharpWorkspaceExtensionImpl.moveElements(sourceModule, targetModule);
        }
        return modifications;
    }

    /**
     * Physical structure levels, ordered from module down to programming element.
     */
    @Override
    protected List<StructureItem> getPhysicalStructureItems()
    {
        return Arrays.asList(StructureItem.MODULE, StructureItem.ROOT_DIRECTORY, StructureItem.DIRECTORY_FRAGMENT, StructureItem.COMPONENT,
                StructureItem.PROGRAMMING_ELEMENT);
    }

    /**
     * Scripts get C# specific access over the given installation and system.
     */
    @Override
    protected CoreAccess getSystemAccess(Installation installation, SoftwareSystem system, IMetricIdProvider metricIdProvider, ScriptApi api)
    {
        assert installation != null : "Parameter 'installation' of method 'getSystemAccess' must not be null";
        assert system != null : "Parameter 'system' of method 'getSystemAccess' must not be null";
        return new CSharpAccess(installation, system, metricIdProvider, api);
    }

    @Override
    public LogicalSystemNamespace createLogicalSystemNamespace(NamedElement parent, String name)
    {
        return new CSharpLogicalSystemNamespace(parent, name);
    }

    @Override
    public LogicalModuleNamespace createLogicalModuleNamespace(NamedElement parent, String name)
    {
        return new CSharpLogicalModuleNamespace(parent, name);
    }

    @Override
    public String getBundleId()
    {
        return "com.landavex.sonargraph.language.provider.csharp";
    }

    /**
     * Null until initialize has run.
     */
    public TFile getDiagnosticsDir()
    {
        return diagnosticsDir;
    }

    /**
     * Six retrievers in a fixed list: extends class, implements interface, type of, is class, is
     * interface and is enum.
     */
    @Override
    public List<IAssignableAttributeRetriever> createAssignableAttributeRetrievers()
    {
        return Arrays.asList(new CSharpExtendsClassRetriever(), new CSharpImplementsInterfaceRetriever(), new CSharpTypeOfRetriever(),
                new CSharpIsClassRetriever(), new CSharpIsInterfaceRetriever(), new CSharpIsEnumRetriever());
    }

    /**
     * The extensions come from the C# source file type.
     */
    @Override
    public List<String> getSourceExtensions()
    {
        return Arrays.asList(CSharpFileType.SOURCE_FILE.getExtensions());
    }

    /**
     * Namespace and directory metric levels and metric ids, each answered with a fixed C#
     * constant.
     */
    @Override
    public IMetricLevel getNamespaceMetricLevel()
    {
        return CSharpMetricLevel.CS_NAMESPACE;
    }

    @Override
    public IMetricId getNamespacesMetricId()
    {
        return CSharpMetricId.CS_NAMESPACES;
    }

    @Override
    public IMetricId getFullyAnalyzedNamespacesMetricId()
    {
        return CSharpMetricId.CS_NAMESPACES_FULLY_ANALYZED;
    }

    @Override
    public IMetricLevel getDirectoryMetricLevel()
    {
        return CSharpMetricLevel.CS_DIRECTORY;
    }

    @Override
    public IMetricId getDirectoriesMetricId()
    {
        return CSharpMetricId.CS_DIRECTORIES;
    }

    @Override
    public IMetricId getFullyAnalyzedDirectoriesMetricId()
    {
        return CSharpMetricId.CS_DIRECTORIES_FULLY_ANALYZED;
    }

    /**
     * Two groups, each linking a fully analyzed count to its relative cyclicity metric and its
     * average: one for namespaces, one for directories. Set.of returns an unmodifiable set.
     */
    @Override
    public Set<RelativeCyclicityMetricIds> getRelativeCyclicityMetricIds()
    {
        return Set.of(
                new RelativeCyclicityMetricIds(CSharpMetricId.CS_NAMESPACES_FULLY_ANALYZED, CSharpMetricId.CS_RELATIVE_CYCLICITY_NAMESPACES,
                        CSharpMetricId.CS_AVERAGE_RELATIVE_CYCLICITY_NAMESPACES),
                new RelativeCyclicityMetricIds(CSharpMetricId.CS_DIRECTORIES_FULLY_ANALYZED, CSharpMetricId.CS_RELATIVE_CYCLICITY_DIRECTORIES,
                        CSharpMetricId.CS_AVERAGE_RELATIVE_CYCLICITY_DIRECTORIES));
    }

    /**
     * All three arguments must be non-null. The C# plugin is stored under IPluginCSharpAccess,
     * replacing any earlier entry for that key.
     */
    @Override
    public void addPluginAccess(Installation installation, SoftwareSystem softwareSystem, Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access)
    {
        assert installation != null : "Parameter 'installation' of method 'addPluginAccess' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addPluginAccess' must not be null";
        assert access != null : "Parameter 'access' of method 'addPluginAccess' must not be null";

        access.put(IPluginCSharpAccess.class, new CSharpPlugin(installation, softwareSystem));
    }
}
