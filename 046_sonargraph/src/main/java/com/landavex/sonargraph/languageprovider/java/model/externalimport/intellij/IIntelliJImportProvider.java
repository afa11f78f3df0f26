/*
 * Declares the extension contract for importing IntelliJ projects. The Mode passed to
 * getIntelliJImportCandidates says how its single TFile argument is to be read: as a project file,
 * a project directory or a directory to scan. Each mode has its own path validator, and
 * getValidators returns a list of validators. IntelliJFileType describes the module and project
 * file kinds through the generic IFileType interface.
 */
package com.landavex.sonargraph.languageprovider.java.model.externalimport.intellij;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Set;

public interface IIntelliJImportProvider extends IExtension
    {
    public static enum Mode
        {
        PROJECT_FILE, PROJECT_DIRECTORY, DIRECTORY_SCAN
        }

    public IPathValidator getProjectFileValidator();

    public IPathValidator getProjectDirectoryValidator();

    public IPathValidator getDirectoryScanValidator();

    public List<IPathValidator> getValidators();

    /**
     * The same TFile parameter carries either a project file or a directory, depending on mode, so
     * the mode and the path must agree.
     */
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getIntelliJImportCandidates(Mode mode, IWorkerContext workerContext,
            TFile intellijProjectOrDirectoryToScan);

    /**
     * Declared inside an interface, this enum is implicitly public and static. Each constant has
     * exactly one extension, and unlike the Maven settings file type, the constructor checks no
     * argument.
     */
    enum IntelliJFileType implements IFileType
        {
        IML("IntelliJ Module File", ".iml"), IPR("IntelliJ Project File", ".ipr");

        private final String m_presentationName;
        private final String[] m_extensions;

        IntelliJFileType(String presentationName, String... extensions)
            {
            m_presentationName = presentationName;
            m_extensions = extensions;
            }

        @Override
        public String getStandardName()
            {
            return StringUtility.convertConstantNameToStandardName(name());
            }

        @Override
        public String getPresentationName()
            {
            return m_presentationName;
            }

        @Override
        public String[] getExtensions()
            {
            return m_extensions;
            }
        }
    }
