/*
 * Translates an ASM access-flag bitmask into JavaElementFlag values on one element, which may be a
 * type, a method or a field. Visibility is set exclusively: the first matching bit among public,
 * protected and private replaces the other two, and no visibility bit clears all three. Every
 * later flag is only added, never removed, so flags already on the element stay.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import org.objectweb.asm.Opcodes;

/**
 * Helper class that maps access flags from ASM into Java elements.
 */
final class AsmAccessFlagMapper implements Opcodes
{
    private AsmAccessFlagMapper()
    {
        // Utility class, private constructor
    }

    /**
     * Requires a non-null element, which is checked only by an assertion when assertions are
     * enabled.
     */
    static void setElementFlags(int accessFlags, JavaElement element)
    {
        assert element != null : "Parameter 'element' of method 'retrieveElementFlags' must not be null";

        // Example: 0x0009 (ACC_PUBLIC | ACC_STATIC) removes PRIVATE and PROTECTED and adds PUBLIC,
        // then adds STATIC below.
        if ((accessFlags & ACC_PUBLIC) != 0)
        {
            element.removeFlag(JavaElementFlag.PRIVATE);
            element.removeFlag(JavaElementFlag.PROTECTED);
            element.addFlag(JavaElementFlag.PUBLIC);
        }
        else if ((accessFlags & ACC_PROTECTED) != 0)
        {
            element.removeFlag(JavaElementFlag.PRIVATE);
            element.removeFlag(JavaElementFlag.PUBLIC);
            element.addFlag(JavaElementFlag.PROTECTED);
        }
        else if ((accessFlags & ACC_PRIVATE) != 0)
        {
            element.removeFlag(JavaElementFlag.PUBLIC);
            element.removeFlag(JavaElementFlag.PROTECTED);
            element.addFlag(JavaElementFlag.PRIVATE);
        }
        else
        {
            //default/package visible
            element.removeFlag(JavaElementFlag.PUBLIC);
            element.removeFlag(JavaElementFlag.PROTECTED);
            element.removeFlag(JavaElementFlag.PRIVATE);
        }

        //type and modifiers
        boolean isAbstract = ((accessFlags & ACC_ABSTRACT) != 0);
        // An annotation type gets both INTERFACE and ANNOTATION, and any interface or annotation
        // is marked ABSTRACT even when its ACC_ABSTRACT bit is clear.
        if (((accessFlags & ACC_INTERFACE) != 0) || ((accessFlags & ACC_ANNOTATION) != 0))
        {
            element.addFlag(JavaElementFlag.INTERFACE);
            if ((accessFlags & ACC_ANNOTATION) != 0)
            {
                element.addFlag(JavaElementFlag.ANNOTATION);
            }
            isAbstract = true;
        }
        else if ((accessFlags & ACC_ENUM) != 0)
        {
            element.addFlag(JavaElementFlag.ENUM);
        }
        else if ((accessFlags & ACC_RECORD) != 0)
        {
            element.addFlag(JavaElementFlag.RECORD);
        }
        else if (element instanceof JavaType)
        {
            // CLASS goes only to a JavaType without interface, enum or record bits, so methods and
            // fields get no kind flag here.
            element.addFlag(JavaElementFlag.CLASS);
        }
        if (isAbstract)
        {
            element.addFlag(JavaElementFlag.ABSTRACT);
        }
        if ((accessFlags & ACC_STATIC) != 0)
        {
            element.addFlag(JavaElementFlag.STATIC);
        }
        if ((accessFlags & ACC_FINAL) != 0)
        {
            element.addFlag(JavaElementFlag.FINAL);
        }
        // In ASM, ACC_SYNCHRONIZED shares its bit with ACC_SUPER, so without the JavaMethod check
        // a class carrying ACC_SUPER would be marked synchronized.
        if (element instanceof JavaMethod && (accessFlags & ACC_SYNCHRONIZED) != 0)
        {
            element.addFlag(JavaElementFlag.SYNCHRONIZED);
        }

        //fields only
        if (!(element instanceof JavaMethod) && (accessFlags & ACC_VOLATILE) != 0)
        {
            // ACC_VOLATILE shares bit 0x0040 with ACC_BRIDGE, so on a method that bit becomes
            // BRIDGE below, not VOLATILE.
            element.addFlag(JavaElementFlag.VOLATILE);
        }
        //fields only
        if (!(element instanceof JavaMethod) && (accessFlags & ACC_TRANSIENT) != 0)
        {
            // ACC_TRANSIENT shares bit 0x0080 with ACC_VARARGS, so excluding methods keeps a
            // varargs method from being marked transient.
            element.addFlag(JavaElementFlag.TRANSIENT);
        }
        //methods only
        if ((accessFlags & ACC_NATIVE) != 0)
        {
            element.addFlag(JavaElementFlag.NATIVE);
        }
        if ((accessFlags & ACC_SYNTHETIC) != 0)
        {
            element.addFlag(JavaElementFlag.SYNTHETIC);
        }
        if (element instanceof JavaMethod && (accessFlags & ACC_BRIDGE) != 0)
        {
            element.addFlag(JavaElementFlag.BRIDGE);
        }
        if ((accessFlags & ACC_DEPRECATED) != 0)
        {
            // ACC_DEPRECATED is an ASM-only bit above the 16-bit class-file range, which ASM sets
            // when it reads a Deprecated attribute.
            element.addFlag(JavaElementFlag.DEPRECATED);
        }
    }
}
