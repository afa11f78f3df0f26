/*
 * Adds C# support to the generic language-provider framework: it sets up per-installation folders
 * and extensions, per-system extensions, element categories, analyzers, metrics and the keyword
 * set used to mark up source text. A refresh runs as checkRefreshPossible, then startRefresh,
 * which creates a CSharpSystemLoader, then refreshDelta once per module delta, then finishRefresh,
 * which drops that loader; the refreshJob field is the state these calls share. Workspace
 * dependencies from modules to assemblies are resolved by searching the workspace and then its
 * external nodes, first by name and then by id. Loading from persistence, applying a snapshot,
 * clearing and merging rebuild or retarget those dependencies and reset the per-system assembly
 * caches.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.foundation.utilities.GeneralMessageCause;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.javapg.runtime.lexer.Keyword;
import com.landavex.javapg.runtime.lexer.base.Lexer;
import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.core.controller.system.AbstractDeltaDetector;
import com.landavex.sonargraph.core.controller.system.AbstractLanguageProvider;
import com.landavex.sonargraph.core.controller.system.IDeltaDetector;
import com.landavex.sonargraph.core.controller.system.IElementFactory;
import com.landavex.sonargraph.core.controller.system.ISourceFileRegionAcceptor;
import com.landavex.sonargraph.core.controller.system.ISystemSettingsFactory;
import com.landavex.sonargraph.core.controller.system.IWorkspaceDependencyFilter;
import com.landavex.sonargraph.core.controller.system.MetricAccessor;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalysisController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.extension.FinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.parser.SourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.parser.visitor.ISourceLineVisitor;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner.ScannerInfo;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElement.IFilter;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedLogicalRoot;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.AdditionalDependencyData;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.IWorkspaceDependencyType;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementNameFilter;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider.IRefreshOption;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignatureWithTimestamp;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.AssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.DotNetTargetFrameworkInstallationProfileGeneratorExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.RebaseVisitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analyzer.CSharpArchitectureAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analyzer.CSharpDirectoryCycleAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analyzer.CSharpDuplicateCodeAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analyzer.CSharpMetricAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analyzer.CSharpNamespaceCycleAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analyzer.CSharpScriptAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analyzer.CSharpThresholdAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.analyzer.CSharpUnusedCodeAnalyzerAdapter;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.inheritance.BaseTypeAttribute;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.inheritance.DerivedTypeAttribute;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.inheritance.ExtendsClassAttribute;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.inheritance.ImplementsInterfaceAttribute;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.inheritance.TypeOfAttribute;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assembly.AssemblyManager;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.CSharpLexer;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.plugin.CSharpPluginAccess;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.script.CSharpAccess;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguageConstants;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProviderId;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpStructureItem;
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
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpModuleToAssemblyManualDependency.ModuleToAssemblyDependencyData;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpStruct;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency.DependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.BuildExecutorInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ManualModuleProfile;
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
import com.landavex.sonargraph.languageprovider.csharp.profile.InstallationProfileGenerator;
import com.landavex.sonargraph.plugin.csharp.IPluginCSharpAccess;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds installation-wide state (root folders, the installation and the current refresh loader),
 * so one instance serves every system of an installation. Per-system state lives in extensions
 * that initializeSystem attaches to each SoftwareSystem.
 */
public final class CSharpLanguageProvider extends AbstractLanguageProvider implements ISourceFileRegionAcceptor, ICSharpLanguageProvider
{
    private static final Logger logger = LoggerFactory.getLogger(CSharpLanguageProvider.class);

    /**
     * Keywords handed to the relevant-source-lines scanner through getScannerInfo; it is only the
     * one keyword, not the full lexer keyword list.
     */
    private final static String[] relevantKeywords = new String[]
    { "using" };
    /**
     * Names of the Windows environment variables read when the default profile and framework
     * folders are derived; the x86 variable is used on 64-bit Windows and the plain one on 32-bit
     * Windows.
     */
    private static final String PROGRAM_FILES_X86_VARIABLE = "ProgramFiles(x86)";
    private static final String PROGRAM_FILES_VARIABLE = "ProgramFiles";
    /**
     * Filled once by the static block below from the C# lexer keywords. getKeywords and accept
     * both read this shared set, and neither changes it.
     */
    private static final Set<String> keywords = new HashSet<>();
    // Collects the keywords known to the C# lexer
    static
    {
        for (final Keyword nextKeyword : CSharpLexer.KEYWORDS)
        {
            keywords.add(nextKeyword.getText());
        }
    }

    /**
     * Built with this provider as its argument, so the factory is tied to this instance for its
     * whole lifetime.
     */
    private final ISystemSettingsFactory settingsProvider = new CSharpSystemSettingsFactory(this);
    /**
     * Stays null until setCSharpUserHome or initialize sets it; initialize falls back to the
     * application's user home folder.
     */
    private TFile userHomeDir;
    /**
     * May be set beforehand through setProfileRoot; otherwise initialize derives it per operating
     * system, and it stays null on systems the switch does not cover.
     */
    private TFile profileRoot;
    /**
     * Same pattern as profileRoot: a value set before initialize wins, otherwise
     * getDefaultFrameworkRoot supplies it, possibly null.
     */
    private TFile frameworkRoot;
    /**
     * The "csharp" subfolder of userHomeDir; initialize creates it if missing.
     */
    private TFile csharpDir;
    /**
     * The "diagnostics" subfolder of csharpDir; it is passed to each CSharpSystemLoader and
     * exposed through getDiagnosticsDir.
     */
    private TFile diagnosticsDir;
    /**
     * Lives from startRefresh to finishRefresh or clearSystem. startRefresh asserts it is null,
     * and refreshDelta asserts it is not.
     */
    private CSharpSystemLoader refreshJob;
    /**
     * Only assigned in initialize; applyInstallationSpecificParameters, initializeSystem,
     * addExternal and createSpecificModule read it and so rely on initialize having run first.
     */
    private Installation installation;

    /**
     * The language constant passed to the superclass identifies this provider as the C# one.
     */
    public CSharpLanguageProvider()
    {
        super(CSharpLanguageConstants.LANGUAGE);
    }

    /**
     * After the inherited handling, reads a comma-separated list of installation profile names and
     * asks the installation's profile generator to create them, merging its messages into the
     * caller's result.
     */
    @Override
    public void applyInstallationSpecificParameters(Map<String, String> instSpecificParameters, final OperationResult result)
    {
        super.applyInstallationSpecificParameters(instSpecificParameters, result);
        
        // A missing, empty or blank value makes the method return right after the superclass call,
        // with nothing generated.
        final String REQUIRED_PROFILES_PROPERTY = "requiredInstallationProfiles";
        String reqProfiles = instSpecificParameters.get(REQUIRED_PROFILES_PROPERTY);
        
        if(reqProfiles == null || reqProfiles.trim().isEmpty())
        {
            return;
        }
        
        // Only the whole value is trimmed, not each entry, so "a, b" yields the names "a" and " b"
        // with the leading space kept.
        final List<String> profiles = Arrays.asList(reqProfiles.trim().split(","));
        // The generator is looked up on the installation stored by initialize, so this method
        // needs initialize to have run first.
        final InstallationProfileGenerator ext = ((InstallationProfileGenerator)installation.getExtension(InstallationProfileGenerator.class));
        // Runs with the default worker context and false as the last argument; its messages are
        // copied into result rather than returned.
        final OperationResult opResult = ext.generateProfiles(DefaultWorkerContext.INSTANCE, profiles, false);
        result.addMessagesFrom(opResult);
    }
    
    /**
     * Returns the single factory created with the field, not a new one per call.
     */
    public ISystemSettingsFactory getSettingsProvider()
    {
        return settingsProvider;
    }

    /**
     * A new element factory is created on each call.
     */
    public IElementFactory createElementFactory()
    {
        return new CSharpElementFactory();
    }

    /**
     * The file type is only checked for null; every file type gets the same keyword set.
     */
    @Override
    public Set<String> getKeywords(final IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'getKeywords' must not be null";

        // Wraps the shared static set in a read-only view, so callers cannot add or remove
        // keywords.
        return Collections.unmodifiableSet(keywords);
    }

    /**
     * Must be called before initialize to take effect, since initialize derives csharpDir and
     * diagnosticsDir from this folder.
     */
    public void setCSharpUserHome(final TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'setCSharpUserHome' must not be null";

        userHomeDir = dir;
    }

    /**
     * Unlike setCSharpUserHome, accepts null; a null value lets initialize fall back to the
     * platform default.
     */
    public void setProfileRoot(final TFile profileRoot)
    {
        this.profileRoot = profileRoot;
    }

    /**
     * Null is accepted here too and makes initialize use getDefaultFrameworkRoot.
     */
    public void setFrameworkRoot(final TFile frameworkRoot)
    {
        this.frameworkRoot = frameworkRoot;
    }

    /**
     * Elements named "<init>" are matched by their parent's short name, so the name "Foo" matches
     * such an element whose parent is named "Foo"; all other elements use the inherited matching.
     */
    @Override
    protected boolean isMatchingElement(final ProgrammingElement element, final String name)
    {
        if (element.getShortName().equals("<init>"))
        {
            return element.getParent().getShortName().equals(name);
        }
        return super.isMatchingElement(element, name);
    }

    private TFile createPortableProfileDir(final String programFilesPath)
    {
        // Builds a Windows-style path below the given Program Files folder, ending in the
        // .NETPortable reference assemblies folder.
        final String path = String.format("%s\\Reference Assemblies\\Microsoft\\Framework\\.NETPortable", programFilesPath);
        return new TFile(path);
    }

    /**
     * Used for 32-bit Windows; the assert only documents that the variable must exist, and with
     * assertions off a missing variable is formatted as "null" in the path.
     */
    private TFile getProgramFilesPortableDir()
    {
        final String programFilesPath = System.getenv(PROGRAM_FILES_VARIABLE);
        assert programFilesPath != null : "Expected environment variable '" + PROGRAM_FILES_VARIABLE + "' to be defined";
        return createPortableProfileDir(programFilesPath);
    }

    /**
     * Used for 64-bit Windows, where the x86 Program Files folder is read instead.
     */
    private TFile getProgramFilesX86PortableDir()
    {
        final String programFilesPath = System.getenv(PROGRAM_FILES_X86_VARIABLE);
        assert programFilesPath != null : "Expected environment variable '" + PROGRAM_FILES_X86_VARIABLE + "' to be defined";
        return createPortableProfileDir(programFilesPath);
    }

    /**
     * Picks the portable profile folder for the current operating system; any case the switch does
     * not list leaves the result null, which getProfileRootDir later reports as not implemented.
     */
    private TFile getDefaultProfileRoot()
    {
        TFile profileRootDir = null;
        switch (Platform.getOperatingSystem())
        {
        // 32-bit Windows reads the plain Program Files variable, while 64-bit Windows below reads
        // the x86 one.
        case WINDOWS_32:
            profileRootDir = getProgramFilesPortableDir();
            break;
        case WINDOWS_64:
            profileRootDir = getProgramFilesX86PortableDir();
            break;
        // Linux uses a fixed absolute path rather than an environment variable.
        case LINUX_32:
        case LINUX_64:
            profileRootDir = new TFile("/usr/lib/mono/xbuild/Microsoft/Portable");
            break;
        // macOS uses the "Current" versions link of the framework install, so the folder follows
        // whichever version that link points to.
        case MAC_32:
        case MAC_64:
            profileRootDir = new TFile("/Library/Frameworks/Mono.framework/Versions/Current/lib/mono/xbuild-frameworks/.NETPortable");
            break;
        default:
            break;
        }
        return profileRootDir;
    }

    /**
     * Assigns category numbers shared by the physical and the logical category providers. Each
     * external variant gets the same number as its internal counterpart, e.g. CSharpClass and
     * CSharpExternalClass are both 12, and CSharpMethod and CSharpMethodWithBody are both 17.
     */
    private void addParserArtefacts(final CategoryProvider categoryProvider)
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
     * Builds a new provider on each call with numbers for modules, assemblies, source files and
     * namespace fragments, adds the shared parser categories, and gives the external node 1000.
     */
    public CategoryProvider getPhysicalCategoryProvider()
    {
        final CategoryProvider categoryProvider = new CategoryProvider();
        categoryProvider.setCategory(CSharpModule.class, 1);
        categoryProvider.setCategory(CSharpAssembly.class, 7);
        categoryProvider.setCategory(CSharpSourceFile.class, 8);
        categoryProvider.setCategory(CSharpNamespaceFragment.class, 11);
        // The shared numbers start at 9, so they do not collide with the physical-only numbers 1,
        // 7, 8 and 11 set above.
        addParserArtefacts(categoryProvider);
        categoryProvider.setCategory(CSharpExternal.class, 1000);
        return categoryProvider;
    }

    /**
     * Logical namespaces get 2, while external namespace roots, physical-element-based roots and
     * the external node all get 1000; the parser categories are the same as in the physical
     * provider.
     */
    public CategoryProvider getLogicalCategoryProvider()
    {
        final CategoryProvider categoryProvider = new CategoryProvider();

        categoryProvider.setCategory(CSharpExternalLogicalNamespaceRoot.class, 1000);
        categoryProvider.setCategory(CSharpLogicalModuleNamespace.class, 2);
        categoryProvider.setCategory(CSharpLogicalSystemNamespace.class, 2);
        categoryProvider.setCategory(PhysicalElementBasedLogicalRoot.class, 1000);
        categoryProvider.setCategory(CSharpExternal.class, 1000);
        addParserArtefacts(categoryProvider);

        return categoryProvider;
    }

    /**
     * Same operating-system switch as getDefaultProfileRoot but for framework reference
     * assemblies; a null result is logged as an error, a found one is logged at info level.
     */
    private TFile getDefaultFrameworkRoot()
    {
        TFile frameworkRootDir = null;

        switch (Platform.getOperatingSystem())
        {
        case WINDOWS_32:
            frameworkRootDir = getProgramFilesFrameworkDir();
            break;
        case WINDOWS_64:
            frameworkRootDir = getProgramFilesX86FrameworkDir();
            break;
        case LINUX_32:
        case LINUX_64:
            // On Linux the framework root is the .NETPortable folder, not a separate framework
            // folder.
            frameworkRootDir = new TFile("/usr/lib/mono/xbuild-frameworks/.NETPortable");
            break;
        case MAC_32:
        case MAC_64:
            frameworkRootDir = new TFile("/Library/Frameworks/Mono.framework/Versions/Current/lib/mono/xbuild-frameworks/.NETPortable");
            break;
        default:
            break;
        }
        // Only logs; the null still reaches initialize and is passed on to
        // CSharpInstallationManager.
        if (frameworkRootDir == null)
        {
            logger.error("Failed to determine .NET framework root for {}", Platform.getOperatingSystemName());
        }
        else
        {
            logger.info("Using .NET framework home {}", frameworkRootDir.getNormalizedAbsolutePath());
        }

        return frameworkRootDir;
    }

    /**
     * 64-bit Windows case, reading the x86 Program Files variable as getProgramFilesX86PortableDir
     * does.
     */
    private TFile getProgramFilesX86FrameworkDir()
    {
        final String programFilesDir = System.getenv(PROGRAM_FILES_X86_VARIABLE);
        assert programFilesDir != null : "Expected environment variable '" + PROGRAM_FILES_X86_VARIABLE + "' to be defined";
        return createFrameworkDir(programFilesDir);
    }

    private TFile createFrameworkDir(final String programFilesDir)
    {
        // Ends in the .NETFramework folder, next to the .NETPortable folder that
        // createPortableProfileDir builds.
        final String path = String.format("%s\\Reference Assemblies\\Microsoft\\Framework\\.NETFramework", programFilesDir);
        return new TFile(path);
    }

    private TFile getProgramFilesFrameworkDir()
    {
        final String programFilesDir = System.getenv(PROGRAM_FILES_VARIABLE);
        assert programFilesDir != null : "Expected environment variable '" + PROGRAM_FILES_VARIABLE + "' to be defined";
        return createFrameworkDir(programFilesDir);
    }

    /**
     * Order matters here: the installation is stored first, defaults fill only the roots not set
     * by the setters, the folders are created, and only then are the extensions added, since they
     * receive userHomeDir, frameworkRoot and csharpDir.
     */
    @Override
    public void initialize(final Installation installation, final FinishModelProcessor finishModelProcessor)
    {
        // The superclass runs first, so inherited setup is in place before this provider adds its
        // own extensions.
        super.initialize(installation, finishModelProcessor);
        this.installation = installation;

        if (profileRoot == null)
        {
            profileRoot = getDefaultProfileRoot();
        }
        if (frameworkRoot == null)
        {
            frameworkRoot = getDefaultFrameworkRoot();
        }
        if (userHomeDir == null)
        {
            userHomeDir = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
        }

        // mkdir creates one level only, so csharpDir must exist before diagnosticsDir is made
        // below; userHomeDir itself is not created here.
        csharpDir = new TFile(userHomeDir, "csharp");
        // An existing folder is reused; if mkdir fails, only the assert reports it, and with
        // assertions off initialization carries on.
        if (!csharpDir.isDirectory())
        {
            csharpDir.mkdir();
            assert csharpDir.isDirectory() : "Not a directory: " + csharpDir.getPath();
        }

        diagnosticsDir = new TFile(csharpDir, "diagnostics");
        if (!diagnosticsDir.isDirectory())
        {
            diagnosticsDir.mkdir();
            assert diagnosticsDir.isDirectory() : "Not a directory: " + diagnosticsDir.getPath();
        }

        // Three installation extensions are added, one per call; later lookups such as the profile
        // generator in applyInstallationSpecificParameters and InstallationExtension in
        // initializeSystem go through the installation's extension registry.
        this.installation.addExtension(new CSharpInstallationManager(this.installation, userHomeDir, frameworkRoot));
        this.installation.addExtension(new CSharpVisualStudioImportExtension(this.installation, csharpDir, finishModelProcessor));
        this.installation.addExtension(new DotNetTargetFrameworkInstallationProfileGeneratorExtension(this.installation));
    }

    /**
     * Returns profileRoot when it is an existing folder. A null root adds a NOT_IMPLEMENTED error
     * naming the operating system and returns that null; a root that is not a folder adds
     * NOT_A_DIRECTORY and returns null.
     */
    @Override
    public TFile getProfileRootDir(final OperationResult result)
    {
        if (profileRoot == null)
        {
            result.addError(GeneralMessageCause.NOT_IMPLEMENTED, String.format("Portable profiles are not implemented for %s", Platform
                    .getOperatingSystem().getPresentationName()));
        }
        else if (!profileRoot.isDirectory())
        {
            result.addError(IOMessageCause.NOT_A_DIRECTORY, profileRoot.getPath());
            return null;
        }
        return profileRoot;
    }

    /**
     * Resets the per-system assembly manager and locator and drops any refresh loader before the
     * inherited clearing, so no cached assembly state or loader remains afterwards.
     */
    @Override
    public void clearSystem(final SoftwareSystem softwareSystem, final boolean onRefresh)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clearSystem' must not be null";

        // Both extensions are expected to have been attached by initializeSystem; the casts assume
        // those exact types.
        final AssemblyManager assemblyManager = (AssemblyManager)softwareSystem.getExtension(AssemblyManager.class);
        assemblyManager.reset();

        final AssemblyLocator assemblyLocator = (AssemblyLocator)softwareSystem.getExtension(AssemblyLocator.class);
        assemblyLocator.reset();

        // Also lets a later startRefresh pass its null assert even if finishRefresh was never
        // reached.
        refreshJob = null;

        super.clearSystem(softwareSystem, onRefresh);
    }

    /**
     * On top of the inherited reset, sets the settings timestamp of each project-file-based module
     * to -1, but only when the clearing is not part of a refresh and the module's settings hold a
     * timestamped signature.
     */
    @Override
    protected void resetSignatureTimestamps(final SoftwareSystem softwareSystem, final boolean onRefresh)
    {
        super.resetSignatureTimestamps(softwareSystem, onRefresh);
        for (final CSharpProjectFileBasedModule module : ((Workspace)softwareSystem.getUniqueExistingChild(Workspace.class))
                .getChildren(CSharpProjectFileBasedModule.class))
        {
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
            final ModuleSettingsSignatureWithTimestamp signatureWithTimestamp = moduleSettings
                    .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
            // During a refresh the stored timestamps are kept unchanged.
            if (signatureWithTimestamp != null && !onRefresh)
            {
                signatureWithTimestamp.setTimestamp(-1);
            }
        }
    }

    /**
     * A new mutable set holding every CSharpAnalyzerId value on each call.
     */
    public Set<IConfigurableAnalyzerId> getAnalyzerIds()
    {
        return new HashSet<IConfigurableAnalyzerId>(Arrays.asList(CSharpAnalyzerId.values()));
    }

    /**
     * Creates one adapter per licensed analyzer id, always in the same order: namespace cycles,
     * directory cycles, metrics, thresholds, duplicate code, unused code, architecture, script.
     * Unlicensed ids are skipped, so an empty license set yields an empty list.
     */
    public List<? extends AnalyzerAdapter> getAnalyzerAdapters(final AnalysisController controller, final Set<IConfigurableAnalyzerId> licensedAnalyzerIds)
    {
        assert controller != null : "Parameter 'controller' of method 'getAnalyzerAdapters' must not be null";
        assert licensedAnalyzerIds != null : "Parameter 'licensedAnalyzerIds' of method 'getAnalyzerAdapters' must not be null";

        final List<AnalyzerAdapter> result = new ArrayList<>();

        if (licensedAnalyzerIds.contains(CSharpNamespaceCycleAnalyzerAdapter.ANALYZER_ID))
        {
            result.add(new CSharpNamespaceCycleAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpDirectoryCycleAnalyzerAdapter.ANALYZER_ID))
        {
            result.add(new CSharpDirectoryCycleAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpMetricAnalyzerAdapter.ANALYZER_ID))
        {
            result.add(new CSharpMetricAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpThresholdAnalyzerAdapter.ANALYZER_ID))
        {
            result.add(new CSharpThresholdAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpDuplicateCodeAnalyzerAdapter.ANALYZER_ID))
        {
            result.add(new CSharpDuplicateCodeAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpUnusedCodeAnalyzerAdapter.ANALYZER_ID))
        {
            result.add(new CSharpUnusedCodeAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpArchitectureAnalyzerAdapter.ANALYZER_ID))
        {
            result.add(new CSharpArchitectureAnalyzerAdapter(controller));
        }
        if (licensedAnalyzerIds.contains(CSharpScriptAnalyzerAdapter.ANALYZER_ID))
        {
            result.add(new CSharpScriptAnalyzerAdapter(controller));
        }

        return result;
    }

    /**
     * A new mutable set with every CSharpIssueId value on each call.
     */
    public Set<IIssueId> getIssueIds()
    {
        return new HashSet<IIssueId>(Arrays.asList(CSharpIssueId.values()));
    }

    /**
     * Detaches modules from the external node before the inherited clearing removes it: internal
     * dependencies are dropped, and dependencies pointing at assemblies are retargeted to
     * unresolved placeholders so the module keeps the reference by name and id.
     */
    @Override
    protected void clearExternal(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'clearExternal' must not be null";
        final Workspace workspace = (Workspace)softwareSystem.getUniqueExistingChild(Workspace.class);

        for (final CSharpModule module : workspace.getChildren(CSharpModule.class))
        {
            // Internal dependencies are gathered first and removed after the loop, so the list
            // returned by getOutgoingWorkspaceDependencies is not changed while it is iterated.
            final List<WorkspaceDependency> dependenciesToRemove = new ArrayList<>();
            for (final WorkspaceDependency dependency : module.getOutgoingWorkspaceDependencies())
            {
                // Checked before the assembly case, so an internal dependency is always removed
                // and never retargeted.
                if (dependency instanceof CSharpInternalWorkspaceDependency)
                {
                    dependenciesToRemove.add(dependency);
                }
                else if (dependency.getTo() instanceof CSharpAssembly)
                {
                    // The placeholder is created from the assembly's short name and id, e.g. an
                    // assembly with short name "System" keeps a placeholder with that name and the
                    // same id.
                    final CSharpAssembly to = (CSharpAssembly)dependency.getTo();
                    final UnresolvedWorkspaceDependencyElement unresolved = Module.addUnresolvedWorkspaceDependencyElement(workspace,
                            to.getShortName(), to.getId());
                    // The dependency object itself stays on the module; only its target changes,
                    // and its issues are removed because they were about the old target.
                    dependency.setTo(unresolved);
                    dependency.removeIssues();
                }
            }
            for (final WorkspaceDependency dependency : dependenciesToRemove)
            {
                module.removeOutgoingWorkspaceDependency(dependency);
            }
        }

        // Outgoing dependencies of assemblies in the C# external node are cleared, so no link
        // among assemblies survives their removal.
        for (final CSharpAssembly assembly : ((CSharpExternal)workspace.getUniqueChild(CSharpExternal.class))
                .getChildren(CSharpAssembly.class))
        {
            assembly.clearOutgoingWorkspaceDependencies();
        }

        // The assembly manager is reset after the graph changes above, so its cached state cannot
        // refer to the removed assemblies.
        final AssemblyManager manager = (AssemblyManager)softwareSystem.getExtension(AssemblyManager.class);
        manager.reset();

        super.clearExternal(softwareSystem);
    }

    /**
     * Fills result with errors and modules to be deleted and sets whether the C# parser refresh
     * may run. Most checks only collect messages and clear refreshPossible, so all problems are
     * reported together; the one exception is the build-executable check, which returns at once.
     */
    public void checkRefreshPossible(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final PrepareRefreshResult result)
    {

        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'isRefreshPossible' must not be null";
        assert result != null : "Parameter 'result' of method 'isRefreshPossible' must not be null";

        final CSharpInstallationSettings instSettings = ((ISoftwareSystemProvider)softwareSystem.getExtension(ISoftwareSystemProvider.class))
                .getInstallation().getUniqueExistingChild(CSharpInstallationSettings.class);

        // An INVALID_BUILD_EXECUTABLE issue blocks the refresh only when the configured executor
        // is not the project file parser; with that parser the issue is ignored and the checks
        // continue.
        if (!instSettings.getIssues(CSharpIssueId.INVALID_BUILD_EXECUTABLE).isEmpty())
        {
            final BuildExecutorInfo executorInfo = instSettings.getUniqueExistingChild(BuildExecutorInfo.class);
            if (executorInfo.getExecutorType() != CSharpBuildExecutorType.PROJECT_FILE_PARSER)
            {
                result.addError(RefreshMessageCause.INSTALLATION_SETTINGS_HAVE_ERRORS,
                        "Please configure the MSBuild executable on the C# preference page.");
                result.setParserRefreshPossible(getLanguage(), false);
                return;
            }
        }

        // Starts true and is only ever switched to false by the checks below.
        boolean refreshPossible = true;
        final CSharpWorkspaceExtension workspaceExtension = (CSharpWorkspaceExtension)softwareSystem.getExtension(CSharpWorkspaceExtension.class);

        // A failed system configuration check disables the refresh but is only logged at debug
        // level, with no message added to result.
        final ValidationResult systemConfigValidationResult = workspaceExtension.validateSystemConfiguration(true, true);
        if (systemConfigValidationResult.isFailure())
        {
            refreshPossible = false;
            logger.debug("Validation of C# system configuration failed: {}", systemConfigValidationResult.toFormattedString());
        }

        final List<CSharpModule> csharpModules = ((Workspace)softwareSystem.getUniqueExistingChild(Workspace.class)).getChildren(CSharpModule.class);

        // The module validation messages are copied into result, while the per-module error issues
        // are checked separately in the loop below.
        final OperationResult validateModuleConfigurationsResult = workspaceExtension.validateModuleConfigurations(workerContext, true);
        result.addMessagesFrom(validateModuleConfigurationsResult);

        final CSharpSystemSettings systemSettings = ((Workspace)softwareSystem.getUniqueExistingChild(Workspace.class))
                .getUniqueChild(CSharpSystemSettings.class);
        // Any ERROR-severity issue on the C# system settings disables the refresh for the whole
        // system.
        if (systemSettings.getIssues().stream().filter(i -> i.getSeverity() == Severity.ERROR).count() > 0)
        {
            result.addError(RefreshMessageCause.SYSTEM_SETTINGS_HAVE_ERRORS,
                    "Check the Issues view for details and adapt the C# system configuration accordingly.");
            refreshPossible = false;
        }

        // Counts modules with no blocking problem; if none is left, the refresh is not possible
        // even when every system-level check passed.
        int numberOfModulesParticipatingInRefresh = 0;
        for (final Module module : csharpModules)
        {
            boolean canModuleBeRefreshed = true;
            // A module with ERROR issues gets one error whose text lists every issue of the
            // module, warnings included, through formatIssues.
            if (module.getIssues().stream().anyMatch(i -> i.getSeverity() == Severity.ERROR))
            {
                result.addError(RefreshMessageCause.MODULES_SETTINGS_HAVE_ERRORS, "Module '" + module.getName()
                        + "' has the following issues: " + StringUtility.LINE_SEPARATOR + formatIssues(module.getIssues()));
                canModuleBeRefreshed = false;
            }
            // A manual module that references nothing is reported as lacking a runtime profile.
            if (module instanceof CSharpManualModule && module.getReferenced().isEmpty())
            {
                result.addError(RefreshMessageCause.MODULE_HAS_NO_RUNTIME_PROFILE, "Module: " + module.getName());
                canModuleBeRefreshed = false;
            }
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
            final VsProjectImportModuleProfile moduleProfile = moduleSettings.getUniqueChild(VsProjectImportModuleProfile.class);
            // Only modules imported from project files carry this profile. A missing project file
            // or a duplicate assembly name marks the module for deletion; the else-if adds the
            // module once even if it has both issues.
            if (moduleProfile != null)
            {
                if (moduleProfile.getIssues(CSharpIssueId.CSHARP_PROJECT_FILE_MISSING).size() > 0)
                {
                    result.addAboutToBeDeleted(module);
                    canModuleBeRefreshed = false;
                }
                else if (moduleProfile.getIssues(CSharpIssueId.DUPLICATE_ASSEMBLY_NAME).size() > 0)
                {
                    result.addAboutToBeDeleted(module);
                    canModuleBeRefreshed = false;
                }
            }
            if (canModuleBeRefreshed)
            {
                ++numberOfModulesParticipatingInRefresh;
            }
        }

        if (numberOfModulesParticipatingInRefresh == 0)
        {
            refreshPossible = false;
        }

        // Counts only C# modules among the elements marked for deletion, including any marked
        // before this method; e.g. three modules with one marked leaves two remaining.
        final long aboutToBeDeletedModules = result.getAboutToBeDeletedElements().stream().filter(e -> e instanceof CSharpModule).count();
        final long numberOfRemainingModules = ((Workspace)softwareSystem.getUniqueExistingChild(Workspace.class)).getChildren(CSharpModule.class)
                .size() - aboutToBeDeletedModules;
        // Both conditions are needed: refreshPossible covers the checks above, while the remaining
        // count refuses a refresh that would delete every C# module.
        result.setParserRefreshPossible(getLanguage(), refreshPossible && numberOfRemainingModules > 0);
    }

    /**
     * Builds one line per issue as "presentation name: description" followed by the line
     * separator; an empty list gives an empty string.
     */
    private String formatIssues(final List<Issue> issues)
    {
        final StringBuilder issueInfo = new StringBuilder();
        for (final Issue next : issues)
        {
            issueInfo.append(next.getPresentationName(true)).append(": ").append(next.getDescription()).append(StringUtility.LINE_SEPARATOR);
        }
        return issueInfo.toString();
    }

    /**
     * The superclass runs first, then a new loader is created for the system with the diagnostics
     * folder and all module deltas; refreshDelta later sends each delta to that loader.
     */
    @Override
    public void startRefresh(final IWorkerContext workerContext, final SoftwareSystem system, final OperationResult result,
            final Set<IRefreshOption> refreshOptions, final List<ModuleDelta> moduleDeltas, final IFilePathListener listener)
    {
        super.startRefresh(workerContext, system, result, refreshOptions, moduleDeltas, listener);

        // Two refreshes cannot overlap: finishRefresh or clearSystem must have nulled the previous
        // loader.
        assert this.refreshJob == null : "Previous refresh job was not properly finished";
        refreshJob = new CSharpSystemLoader(this, system, diagnosticsDir, moduleDeltas);
    }

    /**
     * Clears the closure of every assembly in the external node and the loader registry only when
     * the system will not be cleared; in both cases the loader is dropped and the static pattern
     * cache in AssemblyManager is emptied.
     */
    @Override
    public boolean finishRefresh(final IWorkerContext workerContext, final SoftwareSystem system, final OperationResult result,
            final boolean systemWillBeCleared)
    {
        // When the system will be cleared, the closures are left alone, since clearing discards
        // the assemblies anyway.
        if (!systemWillBeCleared)
        {
            // getExternalClass gives CSharpExternal, and a missing external node skips the closure
            // reset.
            final External external = ((Workspace)system.getUniqueExistingChild(Workspace.class)).getUniqueChild(getExternalClass());
            if (external != null)
            {
                for (final CSharpAssembly nextAssembly : external.getChildren(CSharpAssembly.class))
                {
                    nextAssembly.clearClosure();
                }
            }
        }

        // resetRegistry is skipped when the system will be cleared, but the loader reference is
        // dropped either way so the next startRefresh starts clean.
        if (refreshJob != null)
        {
            if (!systemWillBeCleared)
            {
                refreshJob.resetRegistry();
            }

            refreshJob = null;
        }

        // The cache is static, so it is shared by every system and is emptied after each refresh.
        AssemblyManager.clearPatternCache();

        // The superclass result is returned unchanged.
        return super.finishRefresh(workerContext, system, result, systemWillBeCleared);
    }

    /**
     * Needs startRefresh to have created the loader for this refresh; the listener argument is not
     * passed on.
     */
    public void refreshDelta(final IWorkerContext workerContext, final ModuleDelta delta, final IFilePathListener listener, final OperationResult result)
    {
        assert refreshJob != null : "Previous refresh job was not properly initialized";

        refreshJob.refreshModule(workerContext, delta, result);
    }

    /**
     * Returns null for any module with an ERROR-severity issue, which leaves that module out of
     * the refresh; other modules get a DeltaDetector with the shared detector configuration.
     */
    public AbstractDeltaDetector createDeltaDetector(final IWorkerContext workerContext, final WorkspaceFilter filter, final Module module)
    {

        assert workerContext != null : "Parameter 'workerContext' of method 'createDeltaDetector' must not be null";
        assert filter != null : "Parameter 'filter' of method 'createDeltaDetector' must not be null";
        assert module != null && module instanceof CSharpModule : "Unexpected class in method 'createDeltaDetector': " + module;

        // Only ERROR severity counts here; modules with just warnings still get a detector.
        final List<Issue> errorIssues = module.getIssues().stream().filter(i -> i.getSeverity() == Severity.ERROR).collect(Collectors.toList());
        if (!errorIssues.isEmpty())
        {
            logger.info("Excluding module {} from refresh, because it has {} error issues", module.getName(), errorIssues.size());
            return null;
        }
        return new DeltaDetector(workerContext, this, filter, module, AbstractLanguageProvider.getDeltaDetectorConfiguration());
    }

    /**
     * True only when the untrimmed string lexes to exactly one name token followed by the two
     * token codes checked below. Leading or trailing whitespace fails at once, e.g. " Foo" returns
     * false without lexing.
     */
    public static boolean isIdentifier(final String identifier)
    {
        assert identifier != null : "Parameter 'identifier' of method 'isIdentifier' must not be null";
        if (!identifier.equals(identifier.trim()))
        {
            return false;
        }
        final Lexer lexer = new CSharpLexer();
        // The trim has no effect at this point, because strings that differ from their trimmed
        // form were already rejected.
        lexer.assignInput(new StringReader(identifier.trim()), "CSharpLanguageProvider.isIdentifier");
        try
        {
            final int token = lexer.nextToken();
            // The first token must have code 2 or be a weak token, the second must have code 171,
            // and the third code 0; any other sequence, such as two names in a row, returns false.
            if ((token == 2 || lexer.isWeakToken()) && (lexer.nextToken() == 171) && (lexer.nextToken() == 0))
            {
                return true;
            }
            return false;
        }
        catch (final IOException e1)
        {
            return false;
        }
    }

    /**
     * Accepts a chain of name tokens joined by the separator token checked below, and rejects any
     * whitespace anywhere in the input, since the collected lexemes are compared in length with
     * the untrimmed string.
     */
    public static boolean isNamespace(final String namespace)
    {
        assert namespace != null : "Parameter 'namespace' of method 'isNamespace' must not be null";

        final Lexer lexer = new CSharpLexer();
        lexer.assignInput(new StringReader(namespace.trim()), "CSharpLanguageProvider.isIdentifier");
        try
        {
            int nextToken;
            // Collects only the token lexemes, so its length equals the input length only when no
            // character of the input is left outside a token.
            final StringBuilder withoutWhitespace = new StringBuilder();
            // Each round needs a token of code 2 or a weak token first; anything else ends the
            // loop and returns false.
            while (((nextToken = lexer.nextToken()) == 2) || lexer.isWeakToken())
            {
                withoutWhitespace.append(lexer.getLexeme());
                nextToken = lexer.nextToken();
                // Code 171 ends the check successfully provided the length test passes; e.g. a
                // surrounding space makes the untrimmed input one character longer than the
                // lexemes and returns false.
                if (nextToken == 171)
                {
                    // Whitespace between the parts is not allowed
                    if (namespace.length() != withoutWhitespace.toString().length())
                    {
                        return false;
                    }
                    return true;
                }
                else if (nextToken != 114)
                {
                    return false;
                }
                withoutWhitespace.append(lexer.getLexeme());
            }
            // Reached when a name is expected but the next token is not one, e.g. for input that
            // ends right after a separator.
            return false;
        }
        catch (final IOException e1)
        {
            return false;
        }
    }

    /**
     * Turns raw source text into highlight regions: literals and comments are reported with their
     * offset and length, and words only when they are C# keywords. The file type is not used.
     */
    public void accept(final ISourceFileRegionVisitor visitor, final String content, final IFileType fileType)
    {

        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        assert content != null : "Parameter 'content' of method 'accept' must not be null";

        // A new processor per call, so calls do not share scanning state.
        final SourceLineProcessor sourceLineProcessor = new SourceLineProcessor();
        sourceLineProcessor.process(content, new ISourceLineVisitor()
        {
            public void visitCharLiteral(final int offset, final String c)
            {
                assert c != null : "Parameter 'c' of method 'visitCharLiteral' must not be null";

                // Character and string literals are both reported as plain literals, with the
                // callback text's length as the region length.
                visitor.visitLiteral(offset, c.length());
            }

            public void visitStringLiteral(final int offset, final String s)
            {
                assert s != null : "Parameter 's' of method 'visitStringLiteral' must not be null";

                visitor.visitLiteral(offset, s.length());
            }

            public void visitSingleLineComment(final int offset, final String comment)
            {
                assert comment != null : "Parameter 'comment' of method 'visitSingleLineComment' must not be null";

                // Single-line and multi-line comments both map to visitComment.
                visitor.visitComment(offset, comment.length());
            }

            public void visitMultiLineComment(final int offset, final String comment)
            {
                assert comment != null : "Parameter 'comment' of method 'visitMultiLineComment' must not be null";

                visitor.visitComment(offset, comment.length());
            }

            public void visitWord(final int offset, final String word)
            {
                assert word != null : "Parameter 'comment' of method 'word' must not be null";

                // Words outside the keyword set, such as identifiers, produce no region at all.
                if (keywords.contains(word))
                {
                    visitor.visitKeyword(offset, word.length());
                }
            }
        });
    }

    /**
     * A new persistence provider bound to the given installation on each call.
     */
    public IAdditionalFileInfoProvider createPersistenceProvider(final Installation installation)
    {
        return new CSharpPersistenceProvider(installation);
    }

    public IProviderId getProviderId()
    {
        return CSharpProviderId.INSTANCE;
    }

    /**
     * Attaches the per-system extensions after the inherited setup; the locator is created first
     * because the assembly manager is built on a file locator that wraps it.
     */
    @Override
    public void initializeSystem(final SoftwareSystem softwareSystem, final FinishModelProcessor finishModelProcessor)
    {
        super.initializeSystem(softwareSystem, finishModelProcessor);

        // Uses the installation stored by initialize, so initialize must have run before any
        // system is set up.
        final AssemblyLocator assemblyLocator = new AssemblyLocator(softwareSystem, (InstallationExtension)this.installation
                .getExtension(InstallationExtension.class));
        softwareSystem.addExtension(assemblyLocator);

        final CSharpWorkspaceExtension workspaceExtension = new CSharpWorkspaceExtension(softwareSystem, finishModelProcessor);
        softwareSystem.addExtension(workspaceExtension);

        // The assembly manager added here is what clearSystem, clearExternal and removeExternal
        // later reset.
        softwareSystem.addExtension(new AssemblyManager(softwareSystem, new AssemblyFileLocator(assemblyLocator)));
        softwareSystem.addExtension(new CSharpSystemSettingsExtension(softwareSystem, finishModelProcessor));
        // The workspace extension is also registered with the finish-model processor, so it takes
        // part in that processing as well as being an extension.
        finishModelProcessor.register(workspaceExtension);
    }

    /**
     * After a save-as, walks the workspace with a RebaseVisitor; the installation is only checked
     * for null.
     */
    public void finishSaveAs(final Installation installation, final SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'finishSaveSoftwareSystemAs' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishSaveSoftwareSystemAs' must not be null";

        final RebaseVisitor visitor = new RebaseVisitor();
        ((Workspace)softwareSystem.getUniqueExistingChild(Workspace.class)).accept(visitor);
    }

    /**
     * Restores dependencies not stored with the model: for each C# module it rebuilds profiles for
     * project-file modules, adds a dependency for each installation-profile assembly not already
     * linked, and adds the implicit core assemblies as virtual dependencies.
     */
    public void finishLoadFromPersistence(final Installation installation, final SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'finishLoadFromPersistence' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishLoadFromPersistence' must not be null";

        // System-level initialization happens once, before any module is handled.
        CSharpWorkspaceExtension.initializeSystem(installation, softwareSystem);

        final List<CSharpModule> modules = ((Workspace)softwareSystem.getUniqueChild(Workspace.class)).getChildren(CSharpModule.class);
        for (final CSharpModule module : modules)
        {
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
            final AbstractModuleProfile profile = moduleSettings.getUniqueChild(AbstractModuleProfile.class);
            // A new collector per module, built from the installation.
            final AssemblyReferenceCollector collector = new AssemblyReferenceCollector(installation);

            if (module instanceof CSharpProjectFileBasedModule)
            {
                CSharpSystemSettingsExtension.initializeProfiles(softwareSystem, (CSharpProjectFileBasedModule)module);
            }

            // The collector expands every installation profile id of the module's profile into
            // assembly references.
            for (final CSharpAssemblyReferenceInfo ref : collector.collect(profile.getAllInstallationProfileIds()))
            {
                // An existing dependency counts only when both the target id and the target name
                // match, so one matching only by id still gets a new dependency.
                final boolean matched = module.getOutgoingWorkspaceDependencies().stream().anyMatch(
                        dep -> dep.getToId().equals(ref.getId()) && dep.getTo().getName().equals(ref.getName()));
                if (!matched)
                {
                    module.addOutgoingWorkspaceDependency(createWorkspaceDependency(softwareSystem, module, ref.getId(), ref.getName(),
                            CSharpWorkspaceDependency.DependencyType.INSTALLATION_PROFILE_DEPENDENCY.getStandardName(),
                            new AdditionalDependencyData()));
                }
            }

            // The implicit core assemblies returned here are added without the match check used
            // above.
            final List<CSharpAssemblyReferenceInfo> addedDlls = CSharpSystemSettingsExtension.addImplicitCoreDllsToProfile(installation, profile);
            for (final CSharpAssemblyReferenceInfo ref : addedDlls)
            {
                module.addOutgoingWorkspaceDependency(createWorkspaceDependency(softwareSystem, module, ref.getId(), ref.getName(),
                        CSharpWorkspaceDependency.DependencyType.VIRTUAL_DEPENDENCY.getStandardName(), new AdditionalDependencyData()));
            }
        }
    }

    /**
     * Reconnects modules to their assemblies after a snapshot is applied, except when the system
     * itself was loaded from a snapshot; the inherited step runs in both cases.
     */
    @Override
    public void finishApplySnapshot(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final IFilePathListener listener)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishApplySnapshot' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishApplySnapshot' must not be null";

        if (softwareSystem.getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
        {
            final Workspace workspace = (Workspace)softwareSystem.getUniqueExistingChild(Workspace.class);
            final CSharpSystemSettingsExtension settingsExtension = (CSharpSystemSettingsExtension)softwareSystem
                    .getExtension(CSharpSystemSettingsExtension.class);

            for (final CSharpModule nextModule : workspace.getChildren(CSharpModule.class))
            {
                final ModuleSettings moduleSettings = nextModule.getUniqueExistingChild(ModuleSettings.class);
                final AbstractModuleProfile profile = moduleSettings.getUniqueChild(AbstractModuleProfile.class);
                // A module without a profile is only logged and skipped, so its assemblies are not
                // reconnected.
                if (profile == null)
                {
                    logger.info("Missing module profile for module '" + nextModule.getName() + "' of type '" + nextModule.getType().getStandardName()
                            + "', attached from snapshot");
                    continue;
                }
                IWorkspaceDependencyType type = null;
                AdditionalDependencyData dependencyData = null;
                // The dependency type and data depend on the profile kind; for any other profile
                // class both stay null and are used as such for non-virtual assemblies.
                if (profile instanceof ManualModuleProfile)
                {
                    type = CSharpWorkspaceDependency.DependencyType.MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY;
                    dependencyData = new ModuleToAssemblyDependencyData();
                }
                else if (profile instanceof VsProjectImportModuleProfile)
                {
                    type = CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY;
                    final ProjectToAssemblyDependencyData projectDependencyData = new ProjectToAssemblyDependencyData();
                    final VsProjectImportModuleProfile importProfile = (VsProjectImportModuleProfile)profile;
                    // Framework identifier and version are copied only when an identifier is set;
                    // otherwise the project data keeps its defaults.
                    if (importProfile.getTargetFrameworkIdentifier() != null)
                    {
                        projectDependencyData.setTargetFrameworkIdentifier(importProfile.getTargetFrameworkIdentifier());
                        projectDependencyData.setTargetFrameworkVersion(importProfile.getFrameworkVersion().getName());
                    }
                    dependencyData = projectDependencyData;
                }

                for (final CSharpAssemblyReferenceInfo nextInfo : profile.getAssemblies())
                {
                    IWorkspaceDependencyType actualType = null;
                    AdditionalDependencyData actualDependencyData = null;
                    // Virtual assemblies always use the virtual dependency type with plain data,
                    // whatever the profile kind.
                    if (nextInfo.isVirtual())
                    {
                        actualType = CSharpWorkspaceDependency.DependencyType.VIRTUAL_DEPENDENCY;
                        actualDependencyData = new AdditionalDependencyData();
                    }
                    else
                    {
                        actualType = type;
                        actualDependencyData = dependencyData;
                    }
                    // The lower-cased name is passed as the id and the original name as the name,
                    // e.g. "System.Core" is looked up with id "system.core"; the search also
                    // accepts unresolved elements but only endpoints the module already depends
                    // on.
                    final IWorkspaceDependencyElement endpoint = findDependencyEndpoint(workspace, nextModule, actualType, nextInfo.getName()
                            .toLowerCase(), nextInfo.getName(), actualDependencyData);
                    // Only resolved assemblies are passed to the settings extension; unresolved
                    // placeholders and modules are skipped.
                    if (endpoint != null && endpoint instanceof CSharpAssembly)
                    {
                        final CSharpAssembly assembly = (CSharpAssembly)endpoint;
                        settingsExtension.finishApplySnapshot(nextInfo, assembly);
                    }
                }
            }
        }

        super.finishApplySnapshot(workerContext, softwareSystem, listener);
    }

    /**
     * Adds the C# external node after the inherited step, and initializes the system settings when
     * the workspace has none yet.
     */
    @Override
    public void addExternal(final SoftwareSystem softwareSystem)
    {
        super.addExternal(softwareSystem);

        final Workspace workspace = (Workspace)softwareSystem.getUniqueExistingChild(Workspace.class);
        // Calling this twice without removeExternal in between would break this assert.
        assert !workspace.hasChildren(false, CSharpExternal.class) : "Already created external node";
        workspace.addChild(new CSharpExternal(workspace));

        // The settings check comes after the external node is added, so the initialization sees
        // the new node.
        final CSharpSystemSettings settings = workspace.getUniqueChild(CSharpSystemSettings.class);
        if (settings == null)
        {
            CSharpWorkspaceExtension.initializeSystem(installation, softwareSystem);
        }

    }

    /**
     * Resets the assembly manager before removing the external node, so it drops its assembly
     * state as the assemblies go.
     */
    @Override
    public void removeExternal(final SoftwareSystem softwareSystem)
    {
        super.removeExternal(softwareSystem);

        final AssemblyManager manager = (AssemblyManager)softwareSystem.getExtension(AssemblyManager.class);
        manager.reset();

        final CSharpExternal external = ((Workspace)softwareSystem.getUniqueExistingChild(Workspace.class)).getUniqueChild(CSharpExternal.class);
        external.remove();
    }

    /**
     * Maps a standard name to a module type; unknown names yield null instead of an exception.
     */
    protected IModuleType getModuleType(final String moduleTypeStandardName)
    {
        assert moduleTypeStandardName != null : "Parameter 'moduleTypeStandardName' of method 'getModuleType' must not be null";

        CSharpModuleType moduleType = null;
        try
        {
            moduleType = CSharpModuleType.fromStandardName(moduleTypeStandardName);
        }
        catch (final IllegalArgumentException e1)
        {
            // Unknown module types yield null
        }
        return moduleType;
    }

    /**
     * Supports only manual and project-file-import modules. Settings are attached and initialized
     * before the module is added to the workspace, so it is complete once it appears there.
     */
    protected Module createSpecificModule(final SoftwareSystem softwareSystem, final IModuleType type, final String id, final String name,
            final String description)
    {
        assert softwareSystem != null : "Parameter 'system' of method 'createSpecificModule' must not be null";
        assert type != null : "Parameter 'type' of method 'createModule' must not be null";
        assert type instanceof CSharpModuleType : "Not a C# module type: " + type.getClass().getSimpleName();
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'createModule' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createModule' must not be empty";

        final Workspace workspace = (Workspace)softwareSystem.getUniqueExistingChild(Workspace.class);

        CSharpModule module = null;
        // Any other C# module type leaves module null and only fails the asserts; with assertions
        // off the next line would fail with a null reference.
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
        assert module != null;

        final ModuleSettings moduleSettings = new ModuleSettings(module);
        module.addChild(moduleSettings);

        // Needs the ModuleSettings child added above and the installation stored by initialize.
        CSharpWorkspaceExtension.initModule(module, installation);

        // A null description keeps the module's default description.
        if (description != null)
        {
            module.setDescription(description);
        }

        workspace.addChild(module);
        return module;
    }

    /**
     * Resolves the type name, looks for an existing endpoint without unresolved elements or
     * existing-dependency check, and builds the dependency; an unknown type name is logged and
     * gives null, which the caller must handle.
     */
    public WorkspaceDependency createWorkspaceDependency(final SoftwareSystem softwareSystem, final IWorkspaceDependencyElement from,
            final String toId, final String toName, final String type, final AdditionalDependencyData dependencyData)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createWorkspaceDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'createWorkspaceDependency' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'createWorkspaceDependency' must not be empty";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'createWorkspaceDependency' must not be empty";
        assert dependencyData != null : "Parameter 'dependencyData' of method 'createWorkspaceDependency' must not be null";

        final IWorkspaceDependencyType dependencyType = getWorkspaceDependencyType(type);
        if (dependencyType == null)
        {
            logger.error("Dependency type '{}' is not valid", type);
            return null;
        }

        // The cast holds because getWorkspaceDependencyType only returns C# dependency types or
        // null, and null was handled above.
        final DependencyType csharpDependencyType = (CSharpWorkspaceDependency.DependencyType)dependencyType;
        // The endpoint found may be null; it is passed on to the workspace extension together with
        // the target id and name.
        final IWorkspaceDependencyElement endpoint = findDependencyEndpointForReparse((Workspace)softwareSystem
                .getUniqueExistingChild(Workspace.class), from, csharpDependencyType, toId, toName, dependencyData, false);
        final WorkspaceDependency workspaceDependency = CSharpWorkspaceExtension.createWorkspaceDependency2(from, endpoint, toId, toName,
                csharpDependencyType, dependencyData);
        return workspaceDependency;
    }

    /**
     * Unknown standard names come back as null, the same way getModuleType treats unknown module
     * types.
     */
    private DependencyType getWorkspaceDependencyType(final String workspaceDependencyStandardName)
    {
        assert workspaceDependencyStandardName != null : "Parameter 'workspaceDependencyStandardName' of method 'getWorkspaceDependencyType' must not be null";

        DependencyType dependencyType = null;
        try
        {
            dependencyType = DependencyType.fromStandardName(workspaceDependencyStandardName);
        }
        catch (final IllegalArgumentException e1)
        {
            // Unknown dependency types yield null
        }
        return dependencyType;
    }

    /**
     * Finds one dependency target by name or by id. A source outside the external nodes first
     * searches the workspace's direct children, then every external node; several external matches
     * are logged and the first is used, and no match gives null.
     */
    private IWorkspaceDependencyElement findEndpointCandidate(final Workspace workspace, final IWorkspaceDependencyElement from,
            final String identifier, final boolean isId, final IWorkspaceDependencyFilter additionalFilter, final boolean includeUnresolved,
            final boolean checkForExistingEndpoint)
    {
        // Id lookups use the C# id filter and name lookups the generic name filter; both honour
        // includeUnresolved.
        IFilter filter = null;
        if (isId)
        {
            filter = new CSharpWorkspaceDependencyIdFilter(identifier, includeUnresolved);
        }
        else
        {
            filter = new WorkspaceDependencyElementNameFilter(identifier, includeUnresolved);
        }

        // Elements outside of the external nodes are first looked up in the workspace itself
        if (((NamedElement)from).getParent(External.class) == null)
        {
            IWorkspaceDependencyElement module = null;
            // With checkForExistingEndpoint, only an element the source already depends on is
            // accepted, so a plain name or id match without a dependency does not count.
            if (checkForExistingEndpoint)
            {
                for (final IWorkspaceDependencyElement next : workspace.getChildren(filter, IWorkspaceDependencyElement.class))
                {
                    if (from.getOutgoingWorkspaceDependency(next) != null)
                    {
                        module = next;
                        break;
                    }
                }
            }
            else
            {
                // When unresolved elements may match, several hits are possible, so the first is
                // taken instead of requiring a unique child.
                if (includeUnresolved)
                {
                    module = workspace.getFirstChild(filter, IWorkspaceDependencyElement.class);
                }
                else
                {
                    module = workspace.getUniqueChild(filter, IWorkspaceDependencyElement.class);
                }
            }

            if (module != null)
            {
                return module;
            }
        }

        // Every external node is searched, not only the C# one.
        final List<IWorkspaceDependencyElement> matches = new ArrayList<>();
        for (final External nextExternal : workspace.getChildren(External.class))
        {
            final List<IWorkspaceDependencyElement> candidates = nextExternal.getChildren(filter, IWorkspaceDependencyElement.class);
            for (final IWorkspaceDependencyElement nextCandidate : candidates)
            {
                // The existing-endpoint check applies only when an additional filter is given;
                // without one, every name or id match is collected.
                if (additionalFilter != null)
                {
                    if (additionalFilter.accept(nextCandidate))
                    {
                        if (!checkForExistingEndpoint)
                        {
                            matches.add(nextCandidate);
                        }
                        else if (from.getOutgoingWorkspaceDependency(nextCandidate) != null)
                        {
                            matches.add(nextCandidate);
                        }
                    }
                }
                else
                {
                    matches.add(nextCandidate);
                }
            }
        }
        // e.g. two external assemblies with the same name give an error log and the first match in
        // iteration order.
        if (matches.size() > 1)
        {
            logger.error("More than one child found in external node with " + (isId ? "id" : "name") + "=" + identifier + ", from=" + from
                    + ", additionalFilter=" + additionalFilter + ", checkForExistingEndpoint=" + checkForExistingEndpoint + ", matches=" + matches);
            logger.error("Using the first child: {}", matches.get(0));
            return matches.get(0);
        }
        else if (matches.size() == 1)
        {
            return matches.get(0);
        }
        return null;
    }

    /**
     * Used where existing links must be found again: includes unresolved elements and accepts only
     * targets the source already depends on, trying the name before the id.
     */
    public IWorkspaceDependencyElement findDependencyEndpoint(final Workspace workspace, final IWorkspaceDependencyElement fromElement,
            final IWorkspaceDependencyType type, final String toId, final String toName, final AdditionalDependencyData additionalDependencyData)
    {
        assert workspace != null : "Parameter 'workspace' of method 'findDependencyEndpoint' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'findDependencyEndpoint' must not be null";
        assert fromElement instanceof NamedElement : "Unexpected class: " + fromElement.getClass().getName();
        assert type != null : "Parameter 'type' of method 'findDependencyEndpoint' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'findDependencyEndpoint' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'findDependencyEndpoint' must not be empty";
        assert additionalDependencyData != null : "Parameter 'additionalDependencyData' of method 'findDependencyEndpoint' must not be null";

        // The filter is built with the reparse flag false, unlike findDependencyEndpointForReparse
        // where the caller chooses it.
        final IWorkspaceDependencyFilter dependencyFilter = CSharpWorkspaceExtension.createWorkspaceDependencyFilter(type, additionalDependencyData, false);
        final IWorkspaceDependencyElement referenced = findEndpointCandidate(workspace, fromElement, toName, false, dependencyFilter, true, true);
        if (referenced != null)
        {
            return referenced;
        }

        // The id lookup is only tried when the name lookup gives nothing.
        return findEndpointCandidate(workspace, fromElement, toId, true, dependencyFilter, true, true);
    }

    /**
     * Used when new links are made: unresolved elements are excluded and no existing dependency is
     * required, and the caller's needsReparse goes into the filter.
     */
    public IWorkspaceDependencyElement findDependencyEndpointForReparse(final Workspace workspace, final IWorkspaceDependencyElement fromElement,
            final IWorkspaceDependencyType type, final String toId, final String toName, final AdditionalDependencyData additionalDependencyData,
            final boolean needsReparse)
    {
        assert workspace != null : "Parameter 'workspace' of method 'findDependencyEndpoint' must not be null";
        assert fromElement != null : "Parameter 'fromElement' of method 'findDependencyEndpoint' must not be null";
        assert fromElement instanceof NamedElement : "Unexpected class: " + fromElement.getClass().getName();
        assert type != null : "Parameter 'type' of method 'findDependencyEndpoint' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'findDependencyEndpoint' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'findDependencyEndpoint' must not be empty";
        assert additionalDependencyData != null : "Parameter 'additionalDependencyData' of method 'findDependencyEndpoint' must not be null";

        final IWorkspaceDependencyFilter dependencyFilter = CSharpWorkspaceExtension.createWorkspaceDependencyFilter(type, additionalDependencyData,
                needsReparse);
        // Name first, then id, as in findDependencyEndpoint, but with both flags false.
        final IWorkspaceDependencyElement referenced = findEndpointCandidate(workspace, fromElement, toName, false, dependencyFilter, false, false);
        if (referenced != null)
        {
            return referenced;
        }

        return findEndpointCandidate(workspace, fromElement, toId, true, dependencyFilter, false, false);
    }

    protected Class<? extends External> getExternalClass()
    {
        return CSharpExternal.class;
    }

    protected Class<? extends Module> getModuleClass()
    {
        return CSharpModule.class;
    }

    /**
     * A new scanner info per call, built from relevantKeywords.
     */
    protected ScannerInfo getScannerInfo()
    {
        return new ScannerInfo(relevantKeywords);
    }

    /**
     * After the inherited merge, moves the C# system settings from the source to the target
     * workspace and reconciles modules by name; with no source settings, only the inherited result
     * is returned.
     */
    @Override
    protected EnumSet<Modification> mergeWorkspaces(final Workspace sourceWorkspace, final Workspace targetWorkspace)
    {
        final EnumSet<Modification> modifications = super.mergeWorkspaces(sourceWorkspace, targetWorkspace);
        final SystemSettings sourceSystemSettings = sourceWorkspace.getUniqueChild(CSharpSystemSettings.class);
        if (sourceSystemSettings != null)
        {
            // Always true here, since the enclosing if already excludes null.
            assert sourceSystemSettings != null : "'sourceSystemSettings' must not be null";
            // Target settings are removed first so the target ends up with exactly the source's
            // settings.
            final SystemSettings targetSystemSettings = (SystemSettings)targetWorkspace.getUniqueChild(CSharpSystemSettings.class);
            if (targetSystemSettings != null)
            {
                targetSystemSettings.remove();
            }
            // The settings node is re-parented, not copied, so the source workspace no longer has
            // it afterwards.
            sourceSystemSettings.changeParent(targetWorkspace, true);

            final List<Module> noLongerPresentModules = new ArrayList<>();
            for (final Module sourceModule : sourceWorkspace.getChildren(CSharpModule.class))
            {
                // Modules are matched only by name; a module renamed between the two workspaces
                // counts as no longer present.
                final Module targetModule = (Module)targetWorkspace.getUniqueChild(new NameFilter(sourceModule.getName()), CSharpModule.class);
                if (targetModule == null)
                {
                    noLongerPresentModules.add(sourceModule);
                }
                else
                {
                    CSharpWorkspaceExtension.moveElements(sourceModule, targetModule);
                }
            }

            // Unmatched source modules are collected during the loop and removed afterwards, and
            // their removal marks the workspace as modified.
            if (!noLongerPresentModules.isEmpty())
            {
                modifications.add(Modification.WORKSPACE_MODIFIED);
                noLongerPresentModules.forEach(m -> m.remove());
            }
            return modifications;
        }
        return modifications;
    }

    protected List<IStructureItem> getStructureItems()
    {
        return Arrays.asList(CSharpStructureItem.values());
    }

    /**
     * The metric accessor comes from the installation's extensions, not from the given system.
     */
    protected CoreAccess getSystemAccess(final Installation installation, final SoftwareSystem system, final IMetricIdProvider metricIdProvider,
            final ScriptApi api)
    {
        assert installation != null : "Parameter 'installation' of method 'getSystemAccess' must not be null";
        assert system != null : "Parameter 'system' of method 'getSystemAccess' must not be null";
        return new CSharpAccess(system, metricIdProvider, api, (IMetricAccessor)installation.getExtension(MetricAccessor.class));
    }

    public LogicalSystemNamespace createSystemNamespace(final NamedElement parent, final String name)
    {
        return new CSharpLogicalSystemNamespace(parent, name);
    }

    public LogicalModuleNamespace createModuleNamespace(final NamedElement parent, final String name)
    {
        return new CSharpLogicalModuleNamespace(parent, name);
    }

    /**
     * Fixed plugin id string returned for this provider.
     */
    public String getPluginId()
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
     * A new list of five retriever instances on each call.
     */
    public List<IAssignableAttributeRetriever> createAttributeRetrievers()
    {
        return Arrays.asList(new IAssignableAttributeRetriever[]
        { new ExtendsClassAttribute(), new ImplementsInterfaceAttribute(), new TypeOfAttribute(), new BaseTypeAttribute(),
                new DerivedTypeAttribute() });
    }

    public LogicalNamespaceRoot createLogicalNamespaceRoot(final NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createLogicalNamespaceRoot' must not be null";
        return new CSharpLogicalNamespaceRoot(parent);
    }

    public ExternalLogicalNamespaceRoot createExternalNamespaceRoot(final NamedElement parent, final NamedElement external,
            final boolean isSystemScope)
    {
        assert parent != null : "Parameter 'parent' of method 'createExternalLogicalNamespaceRoot' must not be null";
        assert external != null : "Parameter 'external' of method 'createExternalLogicalNamespaceRoot' must not be null";

        return new CSharpExternalLogicalNamespaceRoot(parent, external, isSystemScope);
    }

    /**
     * Derives the maintainability level from the module's relative namespace cyclicity and its
     * count of fully analyzed namespaces; if either metric has no value the result is null.
     */
    public Double computeMaintainabilityLevel(final SoftwareSystem system, final Module module)
    {
        assert system != null : "Parameter 'system' of method 'computeLanguageSpecificMaintainabilityLevel' must not be null";
        assert module != null : "Parameter 'module' of method 'computeLanguageSpecificMaintainabilityLevel' must not be null";

        // The accessor is taken from the installation reached through the system's provider
        // extension.
        final IMetricAccessor ma = (IMetricAccessor)((ISoftwareSystemProvider)system.getExtension(ISoftwareSystemProvider.class)).getInstallation()
                .getExtension(IMetricAccessor.class);
        final Number relativeNamespaceCyclicity = ma.getMetricValue(system, module, CoreMetricLevel.MODULE,
                CSharpMetricId.CS_RELATIVE_CYCLICITY_NAMESPACES, false);
        if (relativeNamespaceCyclicity == null)
        {
            return null;
        }
        final Number numberOfNamespaces = ma.getMetricValue(system, module, CoreMetricLevel.MODULE, CSharpMetricId.CS_NAMESPACES_FULLY_ANALYZED,
                false);
        if (numberOfNamespaces == null)
        {
            return null;
        }
        // Starts from 100 minus the cyclicity; e.g. cyclicity 30 with 5 namespaces gives 70, then
        // 100*15/20 + 5/20*70 = 75 + 17.5 = 92.5, while 20 or more namespaces keep 70 and 0
        // namespaces give 100.
        double ml = 100 - relativeNamespaceCyclicity.doubleValue();
        final double np = numberOfNamespaces.doubleValue();
        // Modules with fewer than 20 namespaces are weighted towards 100
        if (np < 20)
        {
            ml = 100 * (20.0 - np) / 20 + (np / 20 * ml);
        }
        return ml;
    }

    public IMetricLevel getNamespaceMetricLevel()
    {
        return CSharpMetricLevel.CS_NAMESPACE;
    }

    public IMetricId getNamespaceMetricId()
    {
        return CSharpMetricId.CS_NAMESPACES;
    }

    public IMetricId getFullyAnalyzedNamespacesMetricId()
    {
        return CSharpMetricId.CS_NAMESPACES_FULLY_ANALYZED;
    }

    public IMetricLevel getDirectoryMetricLevel()
    {
        return CSharpMetricLevel.CS_DIRECTORY;
    }

    public IMetricId getDirectoriesMetricId()
    {
        return CSharpMetricId.CS_DIRECTORIES;
    }

    public IMetricId getFullyAnalyzedDirectoriesMetricId()
    {
        return CSharpMetricId.CS_DIRECTORIES_FULLY_ANALYZED;
    }

    /**
     * Copies the source file extensions into a new list, so callers may change it without
     * affecting the file type.
     */
    public Collection<String> getSourceFileExtensions()
    {
        final List<String> extensions = new ArrayList<>();

        for (final String ext : CSharpFileType.SOURCE_FILE.getExtensions())
        {
            extensions.add(ext);
        }

        return extensions;
    }

    /**
     * Despite its name, the result averages the system's directory and namespace relative
     * cyclicity; it is null unless both values exist.
     */
    public Number getRelativeNamespaceCyclicity(final SoftwareSystem softwareSystem)
    {

        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getRelativeNamespaceCyclicityMetricValue' must not be null";
        final IMetricAccessor metricAccessor = (IMetricAccessor)((ISoftwareSystemProvider)softwareSystem.getExtension(ISoftwareSystemProvider.class))
                .getInstallation().getExtension(IMetricAccessor.class);

        final Number relativeDirectoryCyclicity = metricAccessor.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM,
                CSharpMetricId.CS_RELATIVE_CYCLICITY_DIRECTORIES, false);
        final Number relativeNamespaceCyclicity = metricAccessor.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM,
                CSharpMetricId.CS_RELATIVE_CYCLICITY_NAMESPACES, false);
        if (relativeDirectoryCyclicity != null && relativeNamespaceCyclicity != null)
        {
            // The average is computed in float; e.g. 10 and 30 give 20.0, returned as a boxed
            // Float.
            final float relativeCyclicity = ((relativeDirectoryCyclicity.floatValue() + relativeNamespaceCyclicity.floatValue()) / 2);
            return relativeCyclicity;
        }
        return null;
    }

    /**
     * Registers the C# plugin access under the C# access interface, replacing any earlier entry
     * for that key in the map.
     */
    public void addPluginAccess(final SoftwareSystem softwareSystem, final IMetricAccessor metricAccessor,
            final Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access)
    {

        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'addPluginAccess' must not be null";
        assert metricAccessor != null : "Parameter 'metricAccessor' of method 'addPluginAccess' must not be null";
        assert access != null : "Parameter 'access' of method 'addPluginAccess' must not be null";

        access.put(IPluginCSharpAccess.class, new CSharpPluginAccess(softwareSystem, metricAccessor));
    }

    /**
     * Delegates to createDeltaDetector, so it also returns null for modules with error issues.
     */
    public IDeltaDetector createDetector(final IWorkerContext context, final WorkspaceFilter filter, final Module module)
    {
        return createDeltaDetector(context, filter, module);
    }
}
