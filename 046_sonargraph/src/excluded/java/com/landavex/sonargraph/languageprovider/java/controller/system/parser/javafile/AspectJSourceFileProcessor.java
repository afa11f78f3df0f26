/*
 * Links an AspectJ source file found under a source root to the types already known to the
 * registry. The file's path relative to its root is the key. If a compilation unit already exists
 * for that key, the file is recorded with a duplicate issue. Otherwise the matching types are
 * attached to a new source file, or the file gets a missing-class-file issue when none match.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ModelBuilder;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeRegistry;
import com.landavex.sonargraph.languageprovider.java.model.element.AspectJFileCorrespondingClassFileMissing;
import com.landavex.sonargraph.languageprovider.java.model.element.AspectJFileDuplicate;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class AspectJSourceFileProcessor extends AbstractJavaFileProcessor
{
    /**
     * Passes all three collaborators unchanged to the base processor.
     */
    public AspectJSourceFileProcessor(ModelBuilder javaProgrammingModel, TypeRegistry moduleModel, IFilePathListener listener)
    {
        super(javaProgrammingModel, moduleModel, listener);
    }

    @Override
    public void process(JavaSourceRootDirectoryPath sourceRootDirectory, TFile file)
    {
        // These checks run only with assertions enabled, and the type check goes by file name
        // alone.
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'process' must not be null";
        assert file != null : "Parameter 'file' of method 'process' must not be null";
        assert JavaFileType.determine(file.getName()) == JavaFileType.ASPECTJ_FILE : "Parameter 'file' of method 'process' must be an AspectJ file: "
                + file;

        // The same relative path under two roots gives one key, which lets the duplicate check
        // below fire.
        final String relPath = FileUtility.calculateRelativePath(file, sourceRootDirectory.getFile());
        final JavaInternalCompilationUnit javaInternalCompilationUnit = getModuleModel().findUnit(relPath);
        if (javaInternalCompilationUnit != null)
        {
            // The second occurrence still gets a source file so the issue has an element to attach
            // to; the early return skips the type lookup.
            JavaSourceFile javaSourceFile = createSourceFileForPath(JavaFileType.ASPECTJ_FILE, sourceRootDirectory, file);
            javaSourceFile.addIssue(new AspectJFileDuplicate(javaSourceFile, "AspectJ file already added for relative path '" + relPath
                    + "' from '" + javaInternalCompilationUnit.getAbsolutePath() + "'"));
            return;
        }

        // The result is tested with isEmpty, so it must not be null.
        final List<? extends JavaElement> javaTypes = getModuleModel().findTypesByShortName(relPath);
        if (!javaTypes.isEmpty())
        {
            createSourceFileFromElements(JavaFileType.ASPECTJ_FILE, sourceRootDirectory, file, javaTypes);
        }
        else
        {
            // With no matching types the file is still recorded, carrying the missing-class-file
            // issue.
            final JavaSourceFile javaSourceFile = createSourceFileForPath(JavaFileType.ASPECTJ_FILE, sourceRootDirectory, file);
            javaSourceFile.addIssue(new AspectJFileCorrespondingClassFileMissing(javaSourceFile));
        }
    }
}
