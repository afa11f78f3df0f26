package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Helper class that just determines the package name to which a given class belongs.
 */
public final class ClassPackageNameExtractor extends ClassVisitor implements Opcodes
{
    /**
     * Set only by visit. It stays null when the header is never reached.
     */
    private String m_fullyQualifiedName;

    @SuppressWarnings("boxing")
    private ClassPackageNameExtractor()
    {
        super(Opcodes.ASM9);
    }

    /**
     * This method might return 'null' in case the class file could not be parsed.
     */
    @SuppressWarnings("null")
    public static String extractPackageName(TFile classFile)
    {
        // A new instance is used per call so a name from an earlier file cannot carry over.
        ClassPackageNameExtractor extractor = new ClassPackageNameExtractor();
        return extractor.getPackageName(classFile);
    }

    private String getPackageName(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'getPackageName' must not be null";
        assert JavaFileType.determine(file.getName()) == JavaFileType.CLASS_FILE : "Not a class file: " + file.getAbsolutePath();

        try (InputStream classFileStream = new BufferedInputStream(new TFileInputStream(file));)
        {
            ClassReader reader = new ClassReader(classFileStream);
            //7 means to skip code, debug information and stack map frames
            reader.accept(this, 7);
        }
        catch (@SuppressWarnings("unused") Exception ex)
        {
            //ASM does not seem to have throws clauses in any of its interfaces, only RuntimeExceptions are thrown.
        }
        String packageName = null;
        if (m_fullyQualifiedName != null)
        {
            packageName = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(m_fullyQualifiedName);
        }

        return packageName;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'visit' must not be empty";
        // Internal names keep '$' for nested classes: "com/x/Foo$Bar" becomes "com.x.Foo$Bar".
        m_fullyQualifiedName = name.replace('/', '.');
    }
}
