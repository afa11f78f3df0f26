/*
 * Renders method signatures with JavaMethodSignatureWriter, driven by ASM's SignatureReader, as a
 * parenthesised list of simple type names with ", " between arguments. The return type V does not
 * appear in the rendered text.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.objectweb.asm.signature.SignatureReader;

/**
 * Renders generic method signatures as the method names of the model show them.
 */
public final class JavaMethodSignatureWriterTest
{
    private static String write(final String signature)
    {
        final JavaMethodSignatureWriter writer = new JavaMethodSignatureWriter(false, false);
        new SignatureReader(signature).accept(writer);
        // The result is read only after accept has walked the whole signature.
        return writer.getResult();
    }

    @Test
    public void genericTypeArgumentFollowedByAnotherArgumentIsSeparatedByComma()
    {
        // Trace: after the nested List<String> is closed, the comma still goes before Integer,
        // giving "List<String>, Integer" inside Map.
        assertEquals("(Map<List<String>, Integer>)", write("(Ljava/util/Map<Ljava/util/List<Ljava/lang/String;>;Ljava/lang/Integer;>;)V"));
        // The second case nests this pattern one level deeper and also puts the generic argument
        // second, so both orders are covered.
        assertEquals("(Map<String, List<Integer>>, Set<Map<List<String>, Integer>>)",
                write("(Ljava/util/Map<Ljava/lang/String;Ljava/util/List<Ljava/lang/Integer;>;>;"
                        + "Ljava/util/Set<Ljava/util/Map<Ljava/util/List<Ljava/lang/String;>;Ljava/lang/Integer;>;>;)V"));
    }
}
