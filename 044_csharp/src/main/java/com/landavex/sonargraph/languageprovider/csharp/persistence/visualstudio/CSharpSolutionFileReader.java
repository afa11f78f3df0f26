/*
 * Provides the C#-specific overrides of SolutionFileReader's protected hooks, for reading a Visual
 * Studio solution or a solution filter file. Each project entry becomes a
 * CSharpProjectReferenceInfo. For a regular project, the project file is parsed through
 * CSharpProjectFileConfigurationReader in FULL mode so the reference also gets its assembly name.
 * Shared projects are passed through without parsing. Validation runs the inherited checks and
 * then reports any assembly name used by more than one project. Name, assembly-name and
 * project-key clashes are detected against C# references that are already in the solution.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.model.system.settings.VisualStudioProjectType;
import com.landavex.sonargraph.core.persistence.system.settings.SolutionFileFilterParser;
import com.landavex.sonargraph.core.persistence.system.settings.SolutionFileReader;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectBasicConfigurationInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class CSharpSolutionFileReader extends SolutionFileReader
{
    /**
     * Set only by the filter constructor. While it is null, isAcceptedByFilter uses the inherited
     * behaviour.
     */
    private SolutionFileFilterParser.SolutionFilterFile m_filter;

    public CSharpSolutionFileReader(TFile solutionFile)
    {
        super(solutionFile);
    }

    /**
     * Reads the solution that the filter file names and keeps the filter, so that only projects it
     * accepts are taken.
     */
    public CSharpSolutionFileReader(SolutionFileFilterParser.SolutionFilterFile filter)
    {
        super(filter.getSolutionFile());
        m_filter = filter;
    }

    @Override
    protected IVisualStudioProjectReferenceInfo createProjectReference(IVisualStudioProjectType type, String name, TFile projectFile,
            String projectFilePathWithEscapedEnvVars)
    {
        assert type != null : "Parameter 'type' of method 'createProjectReference' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createProjectReference' must not be empty";
        assert projectFile != null : "Parameter 'projectFile' of method 'createProjectReference' must not be null";
        final CSharpProjectReferenceInfo reference;
        // The environment-variable form of the path is passed on only when the caller supplied
        // one.
        if (projectFilePathWithEscapedEnvVars != null)
        {
            reference = new CSharpProjectReferenceInfo(name, projectFile, projectFilePathWithEscapedEnvVars);
        }
        else
        {
            reference = new CSharpProjectReferenceInfo(name, projectFile);
        }
        reference.setProjectType(type);

        final String referenceFileExtension = FileUtility.getExtension(reference.getFile());

        // For shared projects setAssemblyName is never called and their project file is not parsed
        // at all.
        if (referenceFileExtension.equals(CSharpFileType.SHARED_PROJECT_FILE.getDefaultExtension()))
        {
            /* Shared projects are returned without reading their configuration */
            return reference;
        }

        // A failed read or an empty outcome is not reported here. The reference is still returned,
        // only without an assembly name.
        final CSharpProjectFileConfigurationReader configReader = new CSharpProjectFileConfigurationReader(projectFile);
        final OperationResultWithOutcome<VsProjectBasicConfigurationInfo> result = configReader
                .read(CSharpVisualStudioFileConfigProcessor.ProcessingType.FULL);
        if (result.isSuccess() && result.getOutcome() != null)
        {
            final VsProjectBasicConfigurationInfo config = result.getOutcome();

            // Only a non-null assembly name is copied, so a project file without an assemblyname
            // element leaves the reference unchanged.
            if (config.getAssemblyName() != null)
            {
                reference.setAssemblyName(config.getAssemblyName());
            }
        }

        return reference;
    }

    @Override
    protected boolean isAcceptedByFilter(TFile file)
    {
        if (m_filter == null)
        {
            return super.isAcceptedByFilter(file);
        }
        return m_filter.accept(file);
    }

    @Override
    protected void validate(SolutionFileInfo solutionInfo, OperationResult result)
    {
        // The inherited checks run first. The duplicate check below only adds errors to the same
        // result and never clears earlier ones.
        super.validate(solutionInfo, result);

        // LinkedHashMap keeps the order in which assembly names first appear, so errors are
        // reported in solution order. Example: A.csproj and B.csproj both named "Core" produce the
        // entry "Core" -> [A, B].
        final Map<String, List<IVisualStudioProjectReferenceInfo>> map = new LinkedHashMap<>();
        for (final IVisualStudioProjectReferenceInfo nextRef : solutionInfo.getProjectReferences())
        {
            final String assemblyName = nextRef.getAssemblyName();
            // References without an assembly name, such as shared projects or projects whose file
            // could not be read, are never reported as duplicates.
            if (assemblyName == null)
            {
                continue;
            }

            final List<IVisualStudioProjectReferenceInfo> projects = map.get(assemblyName);
            if (projects == null)
            {
                final List<IVisualStudioProjectReferenceInfo> list = new ArrayList<>();
                list.add(nextRef);
                map.put(assemblyName, list);
            }
            else
            {
                projects.add(nextRef);
            }
        }

        for (final Map.Entry<String, List<IVisualStudioProjectReferenceInfo>> nextEntry : map.entrySet())
        {
            // One error per clashing name. In the "Core" example this gives a single error listing
            // A.csproj and B.csproj, each on a new indented line.
            if (nextEntry.getValue().size() > 1)
            {
                // Only file names are listed, not full paths, so two projects in different folders
                // can appear with the same text.
                final List<String> projectFiles = nextEntry.getValue().stream().map(ref -> ref.getFile().getName())
                        .collect(Collectors.toList());

                result.addError(CSharpCauses.DUPLICATE_ASSEMBLY_NAME_FOR_PROJECT,
                        "Project file(s) with identical assembly name '" + nextEntry.getKey() + "': "
                                + StringUtility.concat(projectFiles, "\n   "));
            }
        }

    }

    @Override
    protected boolean isValidProjectType(IVisualStudioProjectReferenceInfo reference)
    {
        assert reference != null : "Parameter 'reference' of method 'isValidProjectType' must not be null";
        assert reference instanceof CSharpProjectReferenceInfo : "Unexpected class: " + reference.getClass().getName();

        // A reference passes if its type is one of the VisualStudioProjectType constants. An
        // unknown type is still accepted when the file has the regular C# project extension, so
        // only an unknown type combined with any other extension returns false.
        if (!Arrays.asList(VisualStudioProjectType.values()).contains(reference.getProjectType()))
        {
            if (!FileUtility.getExtension(reference.getFile()).equals(CSharpFileType.PROJECT_FILE.getDefaultExtension()))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    protected IVisualStudioProjectType getProjectType(String id)
    {
        return VisualStudioProjectType.getType(id);
    }

    @Override
    protected boolean isSharedProject(IVisualStudioProjectReferenceInfo reference)
    {
        return FileUtility.getExtension(reference.getFile()).equals(CSharpFileType.SHARED_PROJECT_FILE.getDefaultExtension());
    }

    @Override
    protected boolean isValidProjectFileExtension(String extension)
    {
        assert extension != null && extension.length() > 0 : "Parameter 'extension' of method 'isValidProjectFileExtension' must not be empty";

        // Exactly two extensions are accepted: the regular C# project extension and the shared
        // project extension.
        if (!extension.equals(CSharpFileType.PROJECT_FILE.getDefaultExtension()))
        {
            if (!extension.equals(CSharpFileType.SHARED_PROJECT_FILE.getDefaultExtension()))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean isDuplicateNameOrAssemblyNameOrProjectKey(SolutionFileInfo solution, IVisualStudioProjectReferenceInfo projectReference)
    {
        // Compares against every reference already in the solution. Only
        // CSharpProjectReferenceInfo entries are checked, and the three criteria are independent,
        // so a match on any one returns true. A null or empty value on the existing reference
        // never matches, even if the new reference's value is also empty.
        for (final IVisualStudioProjectReferenceInfo next : solution.getProjectReferences())
        {
            if (next instanceof CSharpProjectReferenceInfo)
            {
                final CSharpProjectReferenceInfo existingProjectReference = (CSharpProjectReferenceInfo) next;

                final String name = existingProjectReference.getName();
                if (name != null && !name.isEmpty() && name.equals(projectReference.getName()))
                {
                    return true;
                }

                final String assemblyName = existingProjectReference.getAssemblyName();
                if (assemblyName != null && !assemblyName.isEmpty() && assemblyName.equals(projectReference.getAssemblyName()))
                {
                    return true;
                }

                final String projectKey = existingProjectReference.getProjectKey();
                if (projectKey != null && !projectKey.isEmpty() && projectKey.equals(projectReference.getProjectKey()))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
