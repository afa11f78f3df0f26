/*
 * Turns a build tool's description of a software system into the inputs Sonargraph needs to open
 * it, and creates a command that opens the system without asking a user anything.
 * convertSystemInfo maps each module's language to an info provider, which supplies the module
 * type and the root path types, and builds a DynamicSystemInfo from the result.
 * determineQualityModelFile accepts either a plain file or a "Sonargraph:"-prefixed name, which it
 * looks up among quality models shipped in installed bundles. createOpenCommand ties these
 * together: its interaction callback hands over the location, profile, quality model and dynamic
 * system when the command collects open data. It also merges the open outcome into the caller's
 * OperationResult, where most problems are recorded as errors.
 */
package com.landavex.sonargraph.build.service.impl;

import com.landavex.sonargraph.build.api.RootPathInfo;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.ui.BuildUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.AbstractOpenCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.OpenSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;
import com.landavex.sonargraph.core.model.path.ResolvedQualityModelDescriptorFile;
import com.landavex.sonargraph.core.model.system.IAdditionalDynamicInfoProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SonargraphBuildSystemOpener
{
    /**
     * Used when a bundled quality model file cannot be located and when the command refuses to
     * close an already open system.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphBuildSystemOpener.class);

    /**
     * Works in two passes over the modules. The first creates every ModuleInfo and returns null,
     * with an error on result, at the first module whose language has no provider; modules built
     * before that point are discarded. The second pass adds dependencies and root paths. For
     * example, if module A depends on B and B is listed after A, B already exists by the time A's
     * dependency is added.
     */
    static DynamicSystemInfo convertSystemInfo(Map<String, IAdditionalDynamicInfoProvider> infoProviders,
            com.landavex.sonargraph.build.api.SystemInfo system, OperationResult result)
    {
        assert infoProviders != null : "Parameter 'infoProviders' of method 'convertSystemInfo' must not be null";
        assert system != null : "Parameter 'system' of method 'convertSystemInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'convertSystemInfo' must not be null";

        DynamicSystemInfo info = new DynamicSystemInfo(system.getId(), system.getName(), system.getDescription());

        // Keyed by module id so the second pass can resolve dependencies by id; if two modules
        // share an id, the later one replaces the earlier entry here.
        Map<String, ModuleInfo> modules = new HashMap<>();
        // These three values are copied as given, with no checks.
        info.setTsConfigFile(system.getTsConfigFile());
        info.setPythonRoot(system.getPythonRoot());
        info.setPythonVirtualEnvironment(system.getPythonVirtualEnvironment());

        for (com.landavex.sonargraph.build.api.ModuleInfo nextModule : system.getModules())
        {
            // The lookup key is the module's language string; a single unknown language stops the
            // whole conversion.
            IAdditionalDynamicInfoProvider infoProvider = infoProviders.get(nextModule.getLanguage());
            if (infoProvider == null)
            {
                result.addError(SoftwareSystemMessageCause.FAILED_TO_CREATE_MODULE,
                        String.format("Module '%s' of language '%s' is not supported for dynamic creation!", nextModule.getName(),
                                nextModule.getLanguage()));
                return null;
            }
            String moduleType = infoProvider.getDynamicModuleType();
            ModuleInfo module = new ModuleInfo(nextModule.getId(), nextModule.getName(), nextModule.getDescription(),
                    nextModule.getLanguage(), moduleType);
            info.addModule(module);
            modules.put(module.getId(), module);
        }

        for (com.landavex.sonargraph.build.api.ModuleInfo nextModule : system.getModules())
        {
            ModuleInfo module = modules.get(nextModule.getId());
            for (com.landavex.sonargraph.build.api.ModuleInfo nextDep : nextModule.getDependsUpon())
            {
                ModuleInfo dep = modules.get(nextDep.getId());
                // Every dependency must name a module of this same system, otherwise dep is null.
                assert dep != null : "Dependency to module '" + nextDep.getId() + "' cannot be created";
                module.addDependsOn(dep);
            }

            // Cannot be null here, because the first pass would already have returned null for an
            // unknown language.
            IAdditionalDynamicInfoProvider infoProvider = infoProviders.get(nextModule.getLanguage());
            RootPathType outPathType = infoProvider.getCompileDirectoryRootPathType();
            RootPathType sourcePathType = infoProvider.getSourceDirectoryRootPathType();

            // Output roots use the provider's compile directory type and the two-argument
            // constructor. Plain and generated sources both use the source directory type and
            // differ only in the boolean flag: false for plain sources, true for generated ones.
            for (RootPathInfo nextRoot : nextModule.getRootPathsByCategory(RootPathInfo.Category.OUT))
            {
                com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo rootPathInfo = new com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo(
                        nextRoot.getAbsolutePath(), outPathType);
                module.addRootPath(rootPathInfo);
            }
            for (RootPathInfo nextRoot : nextModule.getRootPathsByCategory(RootPathInfo.Category.SOURCE))
            {
                com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo rootPathInfo = new com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo(
                        nextRoot.getAbsolutePath(), sourcePathType, false);
                module.addRootPath(rootPathInfo);
            }
            for (RootPathInfo nextRoot : nextModule.getRootPathsByCategory(RootPathInfo.Category.GENERATED_SOURCE))
            {
                com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo rootPathInfo = new com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo(
                        nextRoot.getAbsolutePath(), sourcePathType, true);
                module.addRootPath(rootPathInfo);
            }
        }

        return info;
    }

    /**
     * A path without the prefix is checked and returned even when an error was added, so callers
     * must inspect result. A prefixed name is resolved against the installation's bundled quality
     * models; null is returned, with a FILE_NOT_FOUND error, when none matches.
     */
    static TFile determineQualityModelFile(ISoftwareSystemProvider systemProvider, TFile qualityModelFile, OperationResult result)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'determineQualityModelFile' must not be null";
        assert qualityModelFile != null : "Parameter 'qualityModelFile' of method 'determineQualityModelFile' must not be null";
        assert result != null : "Parameter 'result' of method 'determineQualityModelFile' must not be null";

        String path = qualityModelFile.getPath();
        // Paths with this prefix refer to quality models shipped with the installation
        if (!path.startsWith("Sonargraph:"))
        {
            // A user-supplied file must exist and must be reported by TFile as both a directory
            // and an archive; either failure adds one error.
            if (!qualityModelFile.exists())
            {
                result.addError(IOMessageCause.FILE_NOT_FOUND,
                        "Quality model '" + qualityModelFile.getNormalizedAbsolutePath() + "' does not exist!");
            }
            else if (!qualityModelFile.isDirectory() || !qualityModelFile.isArchive())
            {
                result.addError(IOMessageCause.WRONG_FORMAT,
                        "Quality model '" + qualityModelFile.getNormalizedAbsolutePath() + "' is not a an archive!");
            }
            return qualityModelFile;
        }

        // For "Sonargraph:Java", identifier is "Java", and the quality model default extension is
        // appended; a name already ending in that extension is used unchanged.
        String identifier = path.substring("Sonargraph:".length(), path.length());
        final String actualIdentifier;
        if (!identifier.endsWith(CoreFileType.QUALITY_MODEL.getDefaultExtension()))
        {
            actualIdentifier = identifier + CoreFileType.QUALITY_MODEL.getDefaultExtension();
        }
        else
        {
            actualIdentifier = identifier;
        }

        // loadQualityModelFiles asserts that this list is not empty.
        List<QualityModelFileDescriptor> descriptors = CreateSoftwareSystemCommand.getQualityModelFileDescriptors(systemProvider);

        List<ResolvedQualityModelDescriptorFile> resolved = loadQualityModelFiles(descriptors, result);
        // Compares only the resolved file name, ignoring case; if several descriptors match, the
        // first in descriptor order wins.
        Optional<ResolvedQualityModelDescriptorFile> match = resolved.stream()
                .filter(r -> r.getResolvedFile().getName().equalsIgnoreCase(actualIdentifier)).findFirst();

        if (match.isPresent())
        {
            return match.get().getResolvedFile();
        }
        result.addError(IOMessageCause.FILE_NOT_FOUND, "Failed to load quality model '" + actualIdentifier + "' from installation!");
        return null;
    }

    /**
     * Each descriptor names a bundle id and a resource inside that bundle. Descriptors whose
     * bundle is not installed are skipped without any message. A resource that resolves to a
     * missing file adds an error but is still returned. Any exception is logged and that
     * descriptor is left out, so the result can be shorter than the input.
     */
    private static List<ResolvedQualityModelDescriptorFile> loadQualityModelFiles(
            List<QualityModelFileDescriptor> qualityModelFileDescriptors, OperationResult result)
    {
        assert qualityModelFileDescriptors != null
                && !qualityModelFileDescriptors.isEmpty() : "Parameter 'qualityModelFileDescriptors' of method 'loadQualityModelFiles' must not be empty";

        List<ResolvedQualityModelDescriptorFile> resolvedDescriptors = new ArrayList<>(qualityModelFileDescriptors.size());
        for (QualityModelFileDescriptor nextQMFileDescriptor : qualityModelFileDescriptors)
        {
            Bundle bundle = Platform.getBundle(nextQMFileDescriptor.getBundleId());
            if (bundle != null)
            {
                try
                {
                    URL configURL = bundle.getResource(nextQMFileDescriptor.getFileName());

                    // FileLocator.toFileURL turns the bundle resource URL into a file: URL, whose
                    // path can then back a TFile.
                    TFile resourceFile = new TFile(FileLocator.toFileURL(configURL).getPath());
                    if (!resourceFile.exists())
                    {
                        result.addError(IOMessageCause.FILE_NOT_FOUND,
                                "QualityModel file '" + nextQMFileDescriptor.getFileName() + "' does not exist!");
                    }

                    resolvedDescriptors.add(new ResolvedQualityModelDescriptorFile(nextQMFileDescriptor, resourceFile));
                }
                catch (Exception ex)
                {
                    LOGGER.error("Cannot get quality model file", ex);
                }
            }
        }
        return resolvedDescriptors;
    }

    /**
     * Only builds the command and does not run it. openResult collects both the quality model
     * errors and the outcome of the open. A null workspaceProfile, qualityModelFile or
     * dynamicSystem leaves that part of the open data unset.
     */
    static OpenSoftwareSystemCommand createOpenCommand(ISoftwareSystemProvider systemProvider, File systemDirectory,
            String workspaceProfile, File qualityModelFile, DynamicSystemInfo dynamicSystem, OperationResult openResult)
    {
        assert systemProvider != null : "Parameter 'systemProvider' of method 'createOpenCommand' must not be null";
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'createOpenCommand' must not be null";

        final OpenSoftwareSystemCommand open = new OpenSoftwareSystemCommand(systemProvider,
                new AbstractOpenCommand.IOpenInteraction()
                {
                    @Override
                    public Map<IModifiableFile, IModificationOnSave> aboutToSave(SoftwareSystem system, List<IModifiableFile> toBeSaved)
                    {
                        assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                        assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";

                        return Collections.emptyMap();
                    }

                    @Override
                    public boolean closeSoftwareSystem()
                    {
                        LOGGER.error("There is already an open software system.");
                        return false;
                    }

                    @Override
                    public boolean collectSaveData(SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
                    {
                        return true;
                    }

                    @Override
                    public boolean processSaveResult(OperationResult result)
                    {
                        return true;
                    }

                    @Override
                    public INavigationState getNavigationState()
                    {
                        return null;
                    }

                    @Override
                    public boolean collectOpenData(AbstractOpenCommand.OpenData data)
                    {
                        data.setLocation(new TFile(systemDirectory));
                        if (workspaceProfile != null)
                        {
                            data.setWorkspaceProfileName(workspaceProfile);
                        }
                        if (qualityModelFile != null)
                        {
                            data.setQualityModelFile(determineQualityModelFile(systemProvider, new TFile(qualityModelFile), openResult));
                        }

                        if (dynamicSystem != null)
                        {
                            data.setDynamicSystemInfo(dynamicSystem);
                        }
                        return true;
                    }

                    @Override
                    public void processOpenResult(OperationResult result)
                    {
                        BuildUserInterfaceAdapter.getInstance().process(result);
                        openResult.addMessagesFromAndSetOutcome(result);
                    }

                    @Override
                    public boolean confirmSystemSaveDueToExternalFileChangesOnOpen(boolean hasUndoHistory)
                    {
                        return false;
                    }

                    @Override
                    public void processSaveResultDueToExternalFileChangesOnOpen(OperationResult saveResult)
                    {
                        BuildUserInterfaceAdapter.getInstance().process(saveResult);
                    }
                }, false);

        return open;
    }
}
