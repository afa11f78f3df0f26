/*
 * Checks one Scala source file against the module model and registers it as a source file,
 * attaching an issue when it cannot be matched cleanly. The file's path relative to its source
 * root is the key for both lookups: first for an internal compilation unit already registered
 * under that path, then for the Scala types recorded for it. Each branch creates a source file, so
 * every processed file appears in the model, and any problem is recorded as an issue on it rather
 * than thrown.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.model.element.ScalaFileCorrespondingClassFileMissing;
import com.landavex.sonargraph.languageprovider.java.model.element.ScalaFileDuplicate;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class ScalaFileProcessor extends JavaFileProcessor
{
    /**
     * Passes all three collaborators unchanged to the base processor, which supplies
     * getModuleModel and createSourceFile.
     */
    public ScalaFileProcessor(final IJavaGlobalModel javaProgrammingModel, final IJavaModuleModel moduleModel, final IFilePathListener listener)
    {
        super(javaProgrammingModel, moduleModel, listener);
    }

    /**
     * The assertions run only when the JVM has assertions enabled; otherwise a null argument fails
     * later, inside the relative path calculation.
     */
    public void process(final JavaSourceRootDirectoryPath sourceRootDirectory, final TFile file)
    {
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'process' must not be null";
        assert file != null : "Parameter 'file' of method 'process' must not be null";
        assert JavaFileType.determine(file.getName()) == JavaFileType.SCALA_FILE : "Parameter 'file' of method 'process' must be a Scala file: "
                + file;

        final String relPath = FileUtility.calculateRelativePath(file, sourceRootDirectory.getFile());
        // A compilation unit found under the same relative path marks this file as a duplicate,
        // for example the same package path under a second source root.
        final JavaInternalCompilationUnit javaInternalCompilationUnit = getModuleModel().getInternalCompilationUnit(relPath);
        if (javaInternalCompilationUnit != null)
        {
            // The duplicate still gets a source file, created without types, so the issue has an
            // element to attach to and can be reported.
            final JavaSourceFile javaSourceFile = createSourceFile(JavaFileType.SCALA_FILE, sourceRootDirectory, file);
            javaSourceFile.addIssue(new ScalaFileDuplicate(javaSourceFile, "Scala file already added for relative path '" + relPath + "' from '"
                    + javaInternalCompilationUnit.getAbsolutePath() + "'"));
        }
        else
        {
            // The returned list must not be null, because isEmpty is called on it without a check.
            final List<JavaType> javaTypes = getModuleModel().getScalaTypes(relPath);
            if (!javaTypes.isEmpty())
            {
                // With one or more types, such as two types found for the path, the source file is
                // created holding all of them and no issue is added.
                createSourceFile(JavaFileType.SCALA_FILE, sourceRootDirectory, file, javaTypes);
            }
            else
            {
                // An empty type list means the file has no matching types, so it is registered
                // without types and flagged instead.
                final JavaSourceFile javaSourceFile = createSourceFile(JavaFileType.SCALA_FILE, sourceRootDirectory, file);
                javaSourceFile.addIssue(new ScalaFileCorrespondingClassFileMissing(javaSourceFile));
            }
        }
    }
}
