/*
 * Registers an AspectJ source file with the module model, choosing one of three outcomes from its
 * path relative to its source root. If a compilation unit is already known for that relative path,
 * the file is added without types and gets a duplicate issue. Otherwise the AspectJ types the
 * module model holds for that path are attached to the new source file. If there are none, the
 * file is added bare with an issue saying its class file is missing. Source-file creation and
 * model access come from the JavaFileProcessor base class.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.model.element.AspectJFileCorrespondingClassFileMissing;
import com.landavex.sonargraph.languageprovider.java.model.element.AspectJFileDuplicate;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class AspectJFileProcessor extends JavaFileProcessor
{
    public AspectJFileProcessor(IJavaGlobalModel javaProgrammingModel, IJavaModuleModel moduleModel, IFilePathListener listener)
    {
        super(javaProgrammingModel, moduleModel, listener);
    }

    public void process(JavaSourceRootDirectoryPath sourceRootDirectory, TFile file)
    {
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'process' must not be null";
        assert file != null : "Parameter 'file' of method 'process' must not be null";
        assert JavaFileType.determine(file.getName()) == JavaFileType.ASPECTJ_FILE : "Parameter 'file' of method 'process' must be an AspectJ file: " + file;

        // The relative path, not the absolute file, is the key for both model lookups below, so
        // files under different roots with equal relative paths collide.
        final String relPath = FileUtility.calculateRelativePath(file, sourceRootDirectory.getFile());

        final JavaInternalCompilationUnit javaInternalCompilationUnit = getModuleModel().getInternalCompilationUnit(relPath);
        // A known unit means this relative path was already registered; a source file is still
        // created so the duplicate issue has an owner, and the message names the earlier file's
        // absolute path.
        if (javaInternalCompilationUnit != null)
        {
            final JavaSourceFile javaSourceFile = createSourceFile(JavaFileType.ASPECTJ_FILE, sourceRootDirectory, file);
            javaSourceFile.addIssue(new AspectJFileDuplicate(javaSourceFile, "AspectJ file already added for relative path '" + relPath + "' from '"
                    + javaInternalCompilationUnit.getAbsolutePath() + "'"));
        }
        else
        {
            final List<? extends JavaElement> javaTypes = getModuleModel().getAspectJTypes(relPath);

            // An empty list means no types were found for this path, so no types can be attached.
            if (!javaTypes.isEmpty())
            {
                createSourceFile(JavaFileType.ASPECTJ_FILE, sourceRootDirectory, file, javaTypes);
            }
            else
            {
                final JavaSourceFile javaSourceFile = createSourceFile(JavaFileType.ASPECTJ_FILE, sourceRootDirectory, file);
                // The file still appears in the model, but only as the carrier of the
                // missing-class-file issue.
                javaSourceFile.addIssue(new AspectJFileCorrespondingClassFileMissing(javaSourceFile));
            }
        }
    }
}
