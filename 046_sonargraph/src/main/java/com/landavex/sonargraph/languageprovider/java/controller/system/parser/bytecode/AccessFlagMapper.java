/*
 * Translates a JVM access-flag bit mask, using the ASM Opcodes constants, into JavaElementFlag
 * values on a model element. Visibility is settled first. The matching flag is added and the other
 * two are removed, so the element ends with at most one of public, protected or private. Next, one
 * kind flag is chosen in priority order: interface or annotation, then enum, then record, then
 * class. Modifier bits are then only added, never removed, so flags already on the element stay.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import org.objectweb.asm.Opcodes;

/**
 * Implementing Opcodes lets the ACC_ constants be used unqualified.
 */
final class AccessFlagMapper implements Opcodes
{
    /**
     * Holds only static code and is never instantiated.
     */
    private AccessFlagMapper()
    {
    }

    static void applyAccessFlags(final int accessFlags, final JavaElement element)
    {
        assert element != null : "Parameter 'element' of method 'retrieveElementFlags' must not be null";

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
            // Package-private access has no flag of its own, so all three visibility flags are
            // cleared.
            element.removeFlag(JavaElementFlag.PUBLIC);
            element.removeFlag(JavaElementFlag.PROTECTED);
            element.removeFlag(JavaElementFlag.PRIVATE);
        }

        boolean isAbstract = (accessFlags & ACC_ABSTRACT) != 0;

        // Annotation types also get INTERFACE and are treated as abstract even when ACC_ABSTRACT
        // is clear. For example, ACC_ANNOTATION | ACC_INTERFACE gives INTERFACE, ANNOTATION and
        // ABSTRACT.
        if ((accessFlags & ACC_INTERFACE) != 0 || (accessFlags & ACC_ANNOTATION) != 0)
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
        else if ((accessFlags & Opcodes.ACC_RECORD) != 0)
        {
            element.addFlag(JavaElementFlag.RECORD);
        }
        else if (element instanceof JavaType)
        {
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

        // ACC_SYNCHRONIZED shares its bit with ACC_SUPER on classes, so it is read only for
        // methods.
        if (element instanceof JavaMethod)
        {
            if ((accessFlags & ACC_SYNCHRONIZED) != 0)
            {
                element.addFlag(JavaElementFlag.SYNCHRONIZED);
            }
        }

        // ACC_VOLATILE and ACC_TRANSIENT share bit values with ACC_BRIDGE and ACC_VARARGS, so
        // they are not read for methods, and ACC_BRIDGE is read only for methods.
        if (!(element instanceof JavaMethod) && (accessFlags & ACC_VOLATILE) != 0)
        {
            element.addFlag(JavaElementFlag.VOLATILE);
        }

        if (!(element instanceof JavaMethod) && (accessFlags & ACC_TRANSIENT) != 0)
        {
            element.addFlag(JavaElementFlag.TRANSIENT);
        }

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

        // ACC_DEPRECATED is an ASM pseudo-flag above the 16 class-file bits, so it is set only
        // when the caller passes it.
        if ((accessFlags & ACC_DEPRECATED) != 0)
        {
            element.addFlag(JavaElementFlag.DEPRECATED);
        }
    }
}
