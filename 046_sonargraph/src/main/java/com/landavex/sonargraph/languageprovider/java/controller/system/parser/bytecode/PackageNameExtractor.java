/*
 * Reads a class file with ASM only far enough to learn its class name, then derives the package
 * name from that name. The static entry point creates a fresh extractor for each file, because
 * visit stores the name in a field between accept and the final result. A file that cannot be read
 * yields null.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtils;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedInputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Extracts the package name of a class file.
 */
public final class PackageNameExtractor extends ClassVisitor implements Opcodes
{
    /**
     * Stays null until visit runs. Despite its name, it then holds the dotted fully qualified type
     * name, not the package.
     */
    private String packageName;

    private PackageNameExtractor()
    {
        super(Opcodes.ASM9);
    }

    public static String extractPackageName(final TFile classFile)
    {
        final PackageNameExtractor extractor = new PackageNameExtractor();
        // A new instance per call keeps the stored name from leaking between files or threads.
        return extractor.readPackageName(classFile);
    }

    private String readPackageName(final TFile file)
    {
        assert file != null : "Parameter 'file' of method 'getPackageName' must not be null";
        assert JavaFileType.determine(file.getName()) == JavaFileType.CLASS_FILE : "Not a class file: " + file.getAbsolutePath();

        try (BufferedInputStream classFileStream = new BufferedInputStream(new TFileInputStream(file)))
        {
            final ClassReader cr = new ClassReader(classFileStream);
            // Only the class header is needed, so code, debug info and frames are skipped. The
            // three flags are distinct bits, so adding them equals OR-ing them.
            cr.accept(this,  ClassReader.SKIP_CODE + ClassReader.SKIP_DEBUG + ClassReader.SKIP_FRAMES);
        }
        catch (final Exception e)
        {
            // Unreadable class files are ignored; no package name is returned for them.
        }
        final String packageName;
        // Null here means reading failed or visit was never reached.
        if (this.packageName != null)
        {
            packageName = JavaNameUtils.getPackageNameFromFqTypeName(this.packageName);
        }
        else
        {
            packageName = null;
        }
        return packageName;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'visit' must not be empty";

        // Converts the internal name to dotted form, e.g. p/q/Foo becomes p.q.Foo, which the name
        // utility then reduces to a package name.
        final String convertedName = name.replace('/', '.');
        packageName = convertedName;
    }
}
