/*
 * Adapts the generic Visual Studio solution reader to C++ projects. The base reader calls these
 * hooks while parsing a solution file: it maps type id strings to project types, filters entries
 * by type id and project file extension, and builds C++ project reference objects. The class
 * declares no fields; the solution file goes to the base reader.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.visualstudio;

import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.model.system.settings.VisualStudioProjectType;
import com.landavex.sonargraph.core.persistence.system.settings.SolutionFileReader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusProjectReferenceInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.Arrays;

public class CPlusPlusSolutionFileReader extends SolutionFileReader
{

    public CPlusPlusSolutionFileReader(TFile solutionFile)
    {
        super(solutionFile);
    }

    @Override
    protected boolean isValidProjectType(IVisualStudioProjectReferenceInfo reference)
    {
        assert reference != null : "Parameter 'reference' of method 'isValidProjectType' must not be null";

        // A reference counts as valid when its type id equals the id of any known
        // VisualStudioProjectType constant; the match uses equals, so the ids must be identical,
        // and the reference must already carry a project type.
        final boolean match = Arrays.asList(VisualStudioProjectType.values()).stream().anyMatch(t -> t.getProjectTypeId().equals(reference.getProjectType().getProjectTypeId()));
        return match;
    }

    @Override
    protected IVisualStudioProjectReferenceInfo createProjectReference(IVisualStudioProjectType type, String name, TFile projectFile,
            String projectFilePathWithEscapedEnvVars)
    {
        assert type != null : "Parameter 'type' of method 'createProjectReference' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createProjectReference' must not be empty";
        assert projectFile != null : "Parameter 'projectFile' of method 'createProjectReference' must not be null";

        final CPlusPlusProjectReferenceInfo reference = new CPlusPlusProjectReferenceInfo(projectFile, name, projectFilePathWithEscapedEnvVars);
        // The constructor takes only the file, the name and the escaped path, so the type is set
        // right after it.
        reference.setProjectType(type);
        return reference;
    }

    @Override
    protected IVisualStudioProjectType getProjectType(String type)
    {
        assert type != null : "Parameter 'type' of method 'getProjectType' must not be null";

        return VisualStudioProjectType.getType(type);
    }

    @Override
    protected boolean isValidProjectFileExtension(String extension)
    {
        assert extension != null && extension.length() > 0 : "Parameter 'extension' of method 'isValidProjectFileExtension' must not be empty";

        // Only the default extension of the Visual Studio project file type passes, compared
        // case-sensitively.
        return extension.equals(CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE.getDefaultExtension());
    }

    @Override
    protected boolean isDuplicateNameOrAssemblyNameOrProjectKey(SolutionFileInfo solution, IVisualStudioProjectReferenceInfo projectReference)
    {
        // Reports no duplicate for any solution and reference, so this check never excludes a C++
        // project.
        return false;
    }

}
