/*
 * Reads a project.assets.json file and builds a ProjectAssetsFile that lists the assembly files a
 * project compiles against for one target framework. parse first checks that the top-level
 * 'project', 'packageFolders', 'targets' and 'libraries' elements exist. It then runs four steps
 * in a fixed order and stops as soon as the shared result reports failure. processProjectInfo
 * creates the ProjectAssetsFile and its package folders, processLibraries registers every entry of
 * 'libraries', processTargets picks the matching target framework and adds its libraries, and
 * resolveAssemblies turns each DLL path into a file under one of the package folders. All errors
 * and warnings are collected in the one OperationResultWithOutcome passed through these steps.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.DotNetFrameworkMajorMinorVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.projectassets.DotNetLibrary;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.projectassets.ProjectAssetsFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.projectassets.TargetFramework;

import de.schlichtherle.truezip.file.TFile;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectAssetsParser
{
    /**
     * Single cause attached to every error and warning this parser reports.
     */
    private static final CSharpCauses PROJECT_ASSETS_CAUSE = CSharpCauses.PROJECT_ASSETS_JSON_FILE_PROCESSING_FAILED;

    /**
     * Used only when a target library has no matching entry in 'libraries'.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ProjectAssetsParser.class);

    /**
     * Returns a result whose outcome is the filled ProjectAssetsFile; the outcome is created by
     * processProjectInfo, so on an early failure it may be unset. I/O and JSON syntax failures are
     * not thrown but recorded as errors on the result.
     */
    public OperationResultWithOutcome<ProjectAssetsFile> parse(String targetFrameworkIdentifier,
            DotNetFrameworkMajorMinorVersion targetFrameworkVersion, TFile projectAssetsJson)
    {
        assert projectAssetsJson != null : "Parameter 'projectAssetsJson' of method 'parse' must not be null";

        final OperationResultWithOutcome<ProjectAssetsFile> result = new OperationResultWithOutcome<>(
                "Extracting assembly references from project.assets.json file");
        final JSONParser parser = new JSONParser();

        // try-with-resources closes the reader on every return path, including the early returns
        // after a missing element.
        try (FileReader fileReader = new FileReader(projectAssetsJson))
        {
            final Object parsedResult = parser.parse(fileReader);
            // A file whose top level is an array or a plain value is rejected here, before any
            // element lookup.
            if (!(parsedResult instanceof JSONObject))
            {
                result.addError(PROJECT_ASSETS_CAUSE, "Invalid JSON file");
                return result;
            }

            final JSONObject content = (JSONObject) parsedResult;
            // The four top-level elements are checked in this order, and only the first missing
            // one is reported before returning.
            final Object project = content.get("project");
            if (project == null)
            {
                result.addError(PROJECT_ASSETS_CAUSE, "Failed to determine 'project' element");
                return result;
            }
            final Object packageFolders = content.get("packageFolders");
            if (packageFolders == null)
            {
                result.addError(PROJECT_ASSETS_CAUSE, "Failed to determine 'packageFolders'");
                return result;
            }
            final Object targets = content.get("targets");
            if (targets == null)
            {
                result.addError(PROJECT_ASSETS_CAUSE, "Failed to determine 'targets'");
                return result;
            }
            final Object libraries = content.get("libraries");
            if (libraries == null)
            {
                result.addError(PROJECT_ASSETS_CAUSE, "Failed to determine 'libraries'");
                return result;
            }

            // processProjectInfo is the step that creates the ProjectAssetsFile and stores it as
            // the outcome, so it must run before anything reads getOutcome.
            processProjectInfo(projectAssetsJson, project, result);
            if (result.isFailure())
            {
                return result;
            }

            final ProjectAssetsFile projectManifest = result.getOutcome();
            assert projectManifest != null : "Missing outcome for result";

            // Libraries must be registered before targets are processed, because processLibrary
            // looks up each target library and each dependency by identifier among them.
            processLibraries(projectManifest, libraries, result);
            if (result.isFailure())
            {
                return result;
            }

            processTargets(projectManifest, targets, targetFrameworkIdentifier, targetFrameworkVersion, result);
            if (result.isFailure())
            {
                return result;
            }

            // Only reached when every earlier step left the result without failure.
            resolveAssemblies(projectManifest, result);
            if (result.isSuccess())
            {
                // The same object was already stored by processProjectInfo; it is set again only
                // when assembly resolution left the result a success.
                result.setOutcome(projectManifest);
            }
        }
        catch (IOException | ParseException ex)
        {
            result.addError(PROJECT_ASSETS_CAUSE, ex);
        }
        return result;
    }

    /**
     * The new ProjectAssetsFile becomes the outcome only when 'restore' holds a string
     * 'packagesPath'; any other case leaves an error and no outcome.
     */
    private void processProjectInfo(TFile projectAssetsFile, Object projectObject, OperationResultWithOutcome<ProjectAssetsFile> result)
    {
        assert projectObject != null && projectObject instanceof JSONObject : "Unexpected class in method 'processProjectInfo': "
                + projectObject;
        assert result != null : "Parameter 'projectAssets' of method 'processProjectInfo' must not be null";

        final ProjectAssetsFile projectAssets = new ProjectAssetsFile(projectAssetsFile);
        final JSONObject jsonObject = (JSONObject) projectObject;
        final Object restore = jsonObject.get("restore");
        if (restore == null)
        {
            result.addError(PROJECT_ASSETS_CAUSE, "No 'restore' element found");
            return;
        }

        final JSONObject restoreObject = (JSONObject) restore;
        final Object packagesPath = restoreObject.get("packagesPath");
        if (packagesPath != null && packagesPath instanceof String)
        {
            // The packages path is added before any fallback folder, so it is the first folder
            // added to the list that resolveAssemblies searches.
            projectAssets.addPackageFolder(new TFile((String) packagesPath));

            final Object fallbackFoldersObject = restoreObject.get("fallbackFolders");
            if (fallbackFoldersObject != null && fallbackFoldersObject instanceof JSONArray)
            {
                final JSONArray fallbackFolders = (JSONArray) fallbackFoldersObject;
                for (final Object nextFallbackFolder : fallbackFolders)
                {
                    // Each entry is used by its text form, so non-string array items still become
                    // folder paths.
                    final TFile fallbackFolder = new TFile(nextFallbackFolder.toString());
                    projectAssets.addPackageFolder(fallbackFolder);
                }
            }
            result.setOutcome(projectAssets);
        }
        else
        {
            result.addError(PROJECT_ASSETS_CAUSE, "No 'packagesPath' element found");
        }
    }

    /**
     * Only the 'targets' key equal to the name built from the identifier and version is read; the
     * libraries of every other target framework are ignored.
     */
    private void processTargets(ProjectAssetsFile projectAssetsFile, Object object, String targetFrameworkIdentifier,
            DotNetFrameworkMajorMinorVersion dotNetFrameworkMajorMinorVersion, OperationResult result)
    {
        assert projectAssetsFile != null : "Parameter 'projectAssetsFile' of method 'processTargets' must not be null";
        assert object != null : "Parameter 'object' of method 'processTargets' must not be null";
        assert targetFrameworkIdentifier != null
                && targetFrameworkIdentifier.length() > 0 : "Parameter 'targetFrameworkIdentifier' of method 'processTargets' must not be empty";
        assert dotNetFrameworkMajorMinorVersion != null : "Parameter 'dotNetFrameworkMajorMinorVersion' of method 'processTargets' must not be null";
        assert result != null : "Parameter 'result' of method 'processTargets' must not be null";

        // The TargetFramework is created up front, but it is added to the ProjectAssetsFile only
        // when a key with the same name is found.
        final TargetFramework targetFramework = new TargetFramework(targetFrameworkIdentifier,
                dotNetFrameworkMajorMinorVersion.getName());
        final String targetFrameworkName = targetFramework.getName();

        if (object instanceof JSONObject)
        {
            final JSONObject targets = (JSONObject) object;
            // The collected names serve only the emptiness check below: the error is raised only
            // when 'targets' has no keys at all.
            final List<String> targetFrameworks = new ArrayList<String>();
            for (final Object nextTargetFramework : targets.keySet())
            {
                targetFrameworks.add(nextTargetFramework.toString());
                if (nextTargetFramework.equals(targetFrameworkName))
                {
                    projectAssetsFile.addTargetFramework(targetFramework);
                    final Object targetObject = targets.get(nextTargetFramework);
                    if (targetObject instanceof JSONObject)
                    {
                        final JSONObject target = (JSONObject) targetObject;
                        for (final Object nextLibraryName : target.keySet())
                        {
                            final Object libraryObject = target.get(nextLibraryName);
                            processLibrary(projectAssetsFile, targetFramework, nextLibraryName.toString(), libraryObject, result);
                        }
                    }
                }
            }
            if (targetFrameworks.isEmpty())
            {
                result.addError(PROJECT_ASSETS_CAUSE, "No 'targets' defined");
            }
        }
        else
        {
            result.addError(PROJECT_ASSETS_CAUSE, "Failed to process 'targets' element");
        }
    }

    /**
     * Adds one target library to the target framework, taking its DLL list from 'compile' and its
     * folder from the matching 'libraries' entry, and also adds its dependencies. Entries whose
     * 'type' is anything other than "package" (compared ignoring case) are skipped entirely.
     */
    private void processLibrary(ProjectAssetsFile projectAssetsFile, TargetFramework targetFramework, String libraryIdentifier,
            Object libraryObject, OperationResult result)
    {
        assert projectAssetsFile != null : "Parameter 'projectAssetsFile' of method 'processLibrary' must not be null";
        assert targetFramework != null : "Parameter 'targetFramework' of method 'processLibrary' must not be null";
        assert libraryIdentifier != null && libraryIdentifier.length() > 0 : "Parameter 'libraryIdentifier' of method 'processLibrary' must not be empty";
        assert libraryObject != null : "Parameter 'libraryObject' of method 'processLibrary' must not be null";
        assert result != null : "Parameter 'result' of method 'processLibrary' must not be null";

        if (libraryObject instanceof JSONObject)
        {
            final JSONObject library = (JSONObject) libraryObject;
            if (!library.get("type").toString().equalsIgnoreCase("package"))
            {
                return;
            }
            // The identifier has the form name/version; for example "Foo/1.0.0" gives name "Foo"
            // and version "1.0.0".
            final String[] parts = libraryIdentifier.split("/");
            final Object dlls = library.get("compile");
            if (dlls instanceof JSONObject)
            {
                final DotNetLibrary libraryDto = new DotNetLibrary(parts[0], parts[1]);
                final JSONObject dllsObject = (JSONObject) dlls;
                for (final Object dll : dllsObject.keySet())
                {
                    final String dllPath = dll.toString();
                    // Only keys ending in the assembly extension are kept, so other files listed
                    // under 'compile' are dropped.
                    if (dllPath.endsWith(CSharpFileType.ASSEMBLY.getDefaultExtension()))
                    {
                        libraryDto.addDllPath(dllPath);
                    }
                }
                final DotNetLibrary reference = projectAssetsFile.getLibrary(libraryIdentifier);
                if (reference != null)
                {
                    // The folder comes from the 'libraries' entry with the same identifier. If
                    // 'compile' gave no assemblies, that entry's DLL list from 'files' is used
                    // instead.
                    libraryDto.setPath(reference.getPath());
                    if (libraryDto.getDllPaths().isEmpty())
                    {
                        reference.getDllPaths().stream().forEach(path -> libraryDto.addDllPath(path));
                    }
                }
                else
                {
                    LOGGER.warn("{} not found in 'libraries', using its identifier as path", libraryIdentifier);
                    // Without a 'libraries' entry, the lowercased identifier serves as the folder;
                    // for example "Foo/1.0.0" becomes "foo/1.0.0".
                    libraryDto.setPath(libraryIdentifier.toLowerCase());
                }
                targetFramework.addLibrary(libraryDto);
            }
            final Object dependencies = library.get("dependencies");
            if (dependencies instanceof JSONArray)
            {
                // Each dependency is looked up by its text among the registered libraries. When it
                // is found, that registered entry itself is added to the target framework, with
                // the folder and DLL paths taken from 'path' and 'files'.
                for (final Object nextLibraryDependency : (JSONArray) dependencies)
                {
                    final String nextDependencyIdentifier = nextLibraryDependency.toString();
                    final DotNetLibrary dependencyLibrary = projectAssetsFile.getLibrary(nextDependencyIdentifier);
                    if (dependencyLibrary != null)
                    {
                        targetFramework.addLibrary(dependencyLibrary);
                    }
                    else
                    {
                        result.addWarning(PROJECT_ASSETS_CAUSE,
                                "Library dependency '" + nextDependencyIdentifier + "' not defined as library in file");
                    }
                }
            }
        }
    }

    /**
     * Registers one DotNetLibrary per entry of 'libraries', with its folder taken from 'path' and
     * its assembly files taken from 'files'. A non-object entry records an error, but the loop
     * goes on with the remaining entries.
     */
    private void processLibraries(ProjectAssetsFile projectAssetsFile, Object librariesObject, OperationResult result)
    {
        if (librariesObject instanceof JSONObject)
        {
            final JSONObject libraries = (JSONObject) librariesObject;
            for (final Object nextLibrary : libraries.keySet())
            {
                final String libraryIdentifier = nextLibrary.toString();
                final Object libraryObject = libraries.get(nextLibrary);
                if (libraryObject instanceof JSONObject)
                {
                    final String[] nameAndVersion = libraryIdentifier.split("/");
                    // Only identifiers with exactly one '/' are registered; for example "Foo" or
                    // "Foo/1.0/x" produce a warning and no library.
                    if (nameAndVersion.length != 2)
                    {
                        result.addWarning(PROJECT_ASSETS_CAUSE, "Unexpected library identifier {}", libraryIdentifier);
                        continue;
                    }
                    final DotNetLibrary libraryDto = new DotNetLibrary(nameAndVersion[0], nameAndVersion[1]);
                    projectAssetsFile.addLibrary(libraryDto);

                    final JSONObject library = (JSONObject) libraryObject;
                    final Object path = library.get("path");
                    // A missing 'path' only warns; the library is still registered, just without a
                    // folder.
                    if (path != null)
                    {
                        libraryDto.setPath(path.toString());
                    }
                    else
                    {
                        result.addWarning(PROJECT_ASSETS_CAUSE, "No 'path' element specified for library '" + libraryIdentifier + "'");
                    }

                    final Object filesObject = library.get("files");
                    if (filesObject instanceof JSONArray)
                    {
                        for (final Object nextDll : (JSONArray) filesObject)
                        {
                            final String dllPath = nextDll.toString();
                            // Only entries ending in the assembly extension become DLL paths; a
                            // missing 'files' element is accepted silently, and any other
                            // non-array value produces a warning.
                            if (dllPath.endsWith(CSharpFileType.ASSEMBLY.getDefaultExtension()))
                            {
                                libraryDto.addDllPath(dllPath);
                            }
                        }
                    }
                    else
                    {
                        if (filesObject != null)
                        {
                            result.addWarning(PROJECT_ASSETS_CAUSE,
                                    "'files' element of library '" + libraryIdentifier + "' is of unexpected type: " + filesObject);
                        }
                    }
                }
                else
                {
                    result.addError(PROJECT_ASSETS_CAUSE, "Library '" + libraryIdentifier + "' has unexpected type: " + libraryObject);
                }
            }
        }
        else
        {
            result.addError(PROJECT_ASSETS_CAUSE, "Element 'libraries' is of wrong type: " + librariesObject);
        }
    }

    /**
     * Joins each library folder with each of its DLL paths and looks for the result under the
     * package folders, adding every DLL to the ProjectAssetsFile in universal path form.
     */
    private void resolveAssemblies(ProjectAssetsFile projectAssetsFile, OperationResult result)
    {
        assert projectAssetsFile != null : "Parameter 'projectAssetsFile' of method 'resolveAssemblies' must not be null";
        assert result != null : "Parameter 'result' of method 'resolveAssemblies' must not be null";

        // The LinkedHashSet drops a DLL reached through more than one library while keeping
        // first-seen order; libraries added both directly and as dependencies therefore produce
        // one entry.
        final Set<String> dllPaths = new LinkedHashSet<String>();

        final TargetFramework target = projectAssetsFile.getTargetFramework();
        for (final DotNetLibrary nextLibrary : target.getLibraries())
        {
            final String librarySubDirectory = nextLibrary.getPath();
            for (final String dllPath : nextLibrary.getDllPaths())
            {
                // For example, folder "foo/1.0.0" and DLL path "lib/netstandard2.0/foo.dll" give
                // "foo/1.0.0/lib/netstandard2.0/foo.dll".
                dllPaths.add(librarySubDirectory + "/" + dllPath);
            }
        }

        for (final String nextDllPath : dllPaths)
        {
            TFile resolvedDll = null;
            // Folders are tried in the order the ProjectAssetsFile returns them, and the first
            // folder that contains the file wins.
            for (final TFile folder : projectAssetsFile.getPackageFolders())
            {
                final TFile candidate = new TFile(folder, nextDllPath);
                if (candidate.exists())
                {
                    resolvedDll = candidate;
                    break;
                }
            }

            if (resolvedDll != null)
            {
                // A found DLL is stored by its canonical path converted to universal form.
                projectAssetsFile.addDll(FileUtility.convertPathToUniversalForm(FileUtility.getCanonicalFilePath(resolvedDll)));
            }
            else
            {
                result.addWarning(PROJECT_ASSETS_CAUSE, "Failed to resolve " + nextDllPath);
                // An unresolved DLL still gets added, but as the relative library path, so the
                // list keeps one entry per DLL path, each with a warning.
                projectAssetsFile.addDll(FileUtility.convertPathToUniversalForm(nextDllPath));
            }
        }
    }
}
