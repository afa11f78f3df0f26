/*
 * Provides fixed reserved-word sets for Java and Groovy. The Java set is built from a literal
 * list, and the Groovy set is the Java set plus four extra words, assembled in a static block once
 * both source sets exist. Every set is a sorted TreeSet wrapped as unmodifiable, so all callers
 * share the same instances and any attempt to change one throws UnsupportedOperationException.
 */
package com.landavex.sonargraph.core.model.programming;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public final class CoreKeywords
{
    /**
     * The TreeSet keeps the words in natural String order and drops duplicates; besides keywords
     * the list holds the literals true, false and null and the reserved words const and goto.
     */
    private static final Set<String> JAVA_KEYWORDS = Collections.unmodifiableSet(new TreeSet<>(//
            Arrays.asList(//
                    "abstract", //
                    "assert", //
                    "boolean", //
                    "break", //
                    "byte", //
                    "case", //
                    "catch", //
                    "char", //
                    "class", //
                    "const", //
                    "continue", //
                    "default", //
                    "do", //
                    "double", //
                    "else", //
                    "enum", //
                    "extends", //
                    "false", //
                    "final", //
                    "finally", //
                    "float", //
                    "for", //
                    "goto", //
                    "if", //
                    "implements", //
                    "import", //
                    "instanceof", //
                    "int", //
                    "interface", //
                    "long", //
                    "native", //
                    "new", //
                    "null", //
                    "package", //
                    "private", //
                    "protected", //
                    "public", //
                    "return", //
                    "short", //
                    "static", //
                    "strictfp", //
                    "super", //
                    "switch", //
                    "synchronized", //
                    "this", //
                    "throw", //
                    "throws", //
                    "transient", //
                    "true", //
                    "try", //
                    "void", //
                    "volatile", //
                    "while" //
            )));

    /**
     * Holds only the Groovy words that Java lacks; it is never returned on its own, only merged
     * into the Groovy set below.
     */
    private static final Set<String> ADDITIONAL_GROOVY_KEYWORDS = Collections.unmodifiableSet(new TreeSet<>(//
            Arrays.asList(//
                    "as", //
                    "def", //
                    "in", //
                    "trait" //
            )));

    private static final Set<String> GROOVY_KEYWORDS;

    /**
     * Static initializers run top to bottom, so this block must stay after both declarations above
     * to find them filled.
     */
    static
    {
        // A fresh mutable copy is needed because JAVA_KEYWORDS is unmodifiable; 53 Java words plus
        // 4 non-overlapping Groovy words give 57 entries.
        final Set<String> groovyKeywords = new TreeSet<>(JAVA_KEYWORDS);
        groovyKeywords.addAll(ADDITIONAL_GROOVY_KEYWORDS);
        GROOVY_KEYWORDS = Collections.unmodifiableSet(groovyKeywords);
    }

    private CoreKeywords()
    {
        //Keep utility class private
    }

    public static Set<String> getJavaKeywords()
    {
        // The same shared unmodifiable instance is returned on each call, not a copy.
        return JAVA_KEYWORDS;
    }

    public static Set<String> getGroovyKeywords()
    {
        return GROOVY_KEYWORDS;
    }
}
