/*
 * Applies a module delta to the existing model. Deleted file paths are removed, modified Python
 * source files are reset, and added files are ignored.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import de.schlichtherle.truezip.file.TFile;

final class CleanupVisitor implements ModuleDelta.IVisitor
{
    /**
     * May be null, in which case deletions are not reported to anyone.
     */
    private final IFilePathListener m_listener;
    private final IModelServiceProvider m_modelServiceProvider;

    CleanupVisitor(final IModelServiceProvider modelServiceProvider, final IFilePathListener listener)
    {
        assert modelServiceProvider != null : "Parameter 'modelServiceProvider' of method 'CleanupVisitor' must not be null";

        m_modelServiceProvider = modelServiceProvider;
        m_listener = listener;
    }

    @Override
    public void deleted(final ModuleDelta delta, final FilePath filePath)
    {
        if (m_listener != null)
        {
            m_listener.filePathDeleted(delta.getModule(), filePath);
        }
        // Removal happens after notification, so the listener receives the path while it is still
        // part of the model.
        filePath.remove();
    }

    @Override
    public void modified(final ModuleDelta delta, final FilePath filePath)
    {
        assert filePath != null : "Parameter 'filePath' of method 'modified' must not be null";
        // Other modified file types are left untouched; only Python source files are reset, using
        // the model service provider.
        if (filePath instanceof PythonSourceFile)
        {
            ((PythonSourceFile) filePath).reset(m_modelServiceProvider);
        }
    }

    @Override
    public void added(final RootDirectoryPath root, final IFileType fileType, final TFile file)
    {
        // do nothing, only do cleanup
    }
}
