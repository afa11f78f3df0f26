/*
 * Registers a Groovy source file with the module model, choosing one of three outcomes from its
 * path relative to the source root. An already known compilation unit for that path makes the file
 * a duplicate, added without types. Otherwise the Groovy types the module model holds for that
 * path are attached. If there are none, the file is added bare with a missing-class-file issue.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.model.element.GroovyFileCorrespondingClassFileMissing;
import com.landavex.sonargraph.languageprovider.java.model.element.GroovyFileDuplicate;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class GroovyFileProcessor extends JavaFileProcessor
{
    public GroovyFileProcessor(IJavaGlobalModel javaProgrammingModel, IJavaModuleModel moduleModel, IFilePathListener listener)
    {
        super(javaProgrammingModel, moduleModel, listener);
    }

    public void process(JavaSourceRootDirectoryPath sourceRootDirectory, TFile file)
    {
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'process' must not be null";
        assert file != null : "Parameter 'file' of method 'process' must not be null";
        assert JavaFileType.determine(file.getName()) == JavaFileType.GROOVY_FILE : "Parameter 'file' of method 'process' is not a Groovy file: " + file;

        // This relative path is the only key used for both the duplicate check and the type
        // lookup.
        final String relPath = FileUtility.calculateRelativePath(file, sourceRootDirectory.getFile());

        final JavaInternalCompilationUnit javaInternalCompilationUnit = getModuleModel().getInternalCompilationUnit(relPath);
        // The duplicate check runs first, so a path already taken never has types attached a
        // second time; the message names the earlier file's absolute path.
        if (javaInternalCompilationUnit != null)
        {
            final JavaSourceFile javaSourceFile = createSourceFile(JavaFileType.GROOVY_FILE, sourceRootDirectory, file);
            javaSourceFile.addIssue(new GroovyFileDuplicate(javaSourceFile, "Groovy file already added for relative path '" + relPath + "' from '"
                    + javaInternalCompilationUnit.getAbsolutePath() + "'"));
        }
        else
        {
            // The types are looked up by path alone and are not parsed from the Groovy source.
            final List<JavaType> javaTypes = getModuleModel().getGroovyTypes(relPath);

            // Only a non-empty list yields a source file that owns types.
            if (!javaTypes.isEmpty())
            {
                createSourceFile(JavaFileType.GROOVY_FILE, sourceRootDirectory, file, javaTypes);
            }
            else
            {
                final JavaSourceFile javaSourceFile = createSourceFile(JavaFileType.GROOVY_FILE, sourceRootDirectory, file);
                // Without matching types the file is kept only so the missing-class-file issue has
                // an owner.
                javaSourceFile.addIssue(new GroovyFileCorrespondingClassFileMissing(javaSourceFile));
            }
        }
    }
}
