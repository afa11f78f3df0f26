/*
 * Builds and serves keyword sets for Java-family languages. The Java and Groovy lookups delegate
 * straight to CoreKeywords. The Kotlin and AspectJ sets are built once at class load: the Java
 * keywords from CoreKeywords are copied, then each language's extra words are added. The Scala set
 * is a standalone list and does not include the Java words. Every set here is a TreeSet, so
 * members iterate in natural String order and repeated words are stored once.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.programming.CoreKeywords;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public final class JavaKeywords
{
    /**
     * Wrapped as unmodifiable, so callers of getScalaKeywords cannot change it. Matching is
     * case-sensitive, so forSome only matches with that exact capitalisation.
     */
    private static final Set<String> SCALA_KEYWORDS = Collections.unmodifiableSet(new TreeSet<>(//
            Arrays.asList(//
                    "abstract", //
                    "case", //
                    "catch", //
                    "class", //
                    "def", //
                    "do", //
                    "else", //
                    "extends", //
                    "false", //
                    "final", //
                    "finally", //
                    "for", //
                    "forSome", //
                    "if", //
                    "implicit", //
                    "import", //
                    "lazy", //
                    "match", //
                    "new", //
                    "null", //
                    "object", //
                    "override", //
                    "package", //
                    "private", //
                    "protected", //
                    "return", //
                    "sealed", //
                    "super", //
                    "this", //
                    "throw", //
                    "trait", //
                    "try", //
                    "true", //
                    "type", //
                    "val", //
                    "var", //
                    "while", //
                    "with", //
                    "yield" //
            )));

    /**
     * Holds only the extra AspectJ words. It must be declared above ASPECTJ_KEYWORDS and the
     * static block, because static initialisers run in textual order and this field would still be
     * null when addAll reads it.
     */
    private static final Set<String> ADDITIONAL_ASPECTJ_KEYWORDS = Collections.unmodifiableSet(new TreeSet<>(//
            Arrays.asList(//
                    "aspect", //
                    "pointcut", //
                    "privileged", //
                    "call", //
                    "execution", //
                    "initialization", //
                    "preinitialization", //
                    "handler", //
                    "get", //
                    "set", //
                    "staticinitialization", //
                    "target", //
                    "args", //
                    "within", //
                    "withincode", //
                    "cflow", //
                    "cflowbelow", //
                    "annotation", //
                    "before", //
                    "after", //
                    "around", //
                    "proceed", //
                    "throwing", //
                    "returning", //
                    "adviceexecution", //
                    "declare", //
                    "parents", //
                    "warning", //
                    "error", //
                    "soft", //
                    "precedence", //
                    "thisJoinPoint", //
                    "thisJoinPointStaticPart", //
                    "thisEnclosingJoinPointStaticPart", //
                    "issingleton", //
                    "perthis", //
                    "pertarget", //
                    "percflow", //
                    "percflowbelow", //
                    "pertypewithin", //
                    "lock", //
                    "unlock", //
                    "thisAspectInstance" //
            )));

    /**
     * The TreeSet keeps a single copy of field although it is listed twice. Entries such as as?
     * and !in keep their punctuation, so they match only tokens spelled exactly that way.
     */
    private static final Set<String> ADDITIONAL_KOTLIN_KEYWORDS = Collections.unmodifiableSet(new TreeSet<>(//
            Arrays.asList(//
                    "as", //
                    "as?", //
                    "fun", //
                    "in", //
                    "!in", //
                    "is", //
                    "!is", //
                    "object", //
                    "typealias", //
                    "typeof", //
                    "val", //
                    "var", //
                    "by", //
                    "constructor", //
                    "delegate", //
                    "dynamic", //
                    "field", //
                    "file", //
                    "get", //
                    "init", //
                    "param", //
                    "property", //
                    "receiver", //
                    "set", //
                    "setparam", //
                    "where", //
                    "actual", //
                    "annotation", //
                    "companion", //
                    "const", //
                    "crossinline", //
                    "data", //
                    "enum", //
                    "expect", //
                    "external", //
                    "infix", //
                    "inline", //
                    "inner", //
                    "internal", //
                    "lateinit", //
                    "noinline", //
                    "open", //
                    "operator", //
                    "out", //
                    "reified", //
                    "sealed", //
                    "suspend", //
                    "tailrec", //
                    "vararg", //

                    /*
                     * Not keywords
                     */
                    "field", //
                    "it"

            )));

    /**
     * Starts as a new TreeSet copy of the Java keywords, so adding the AspectJ words below leaves
     * the set returned by CoreKeywords unchanged.
     */
    private static final Set<String> ASPECTJ_KEYWORDS = new TreeSet<>(CoreKeywords.getJavaKeywords());
    /**
     * Left blank final and assigned in the static block, which the compiler requires to happen
     * exactly once during class initialisation.
     */
    private static final Set<String> KOTLIN_KEYWORDS;
    static
    {
        // Runs after the field initialiser above, so the set already holds the Java words.
        // Afterwards, pointcut sits alongside every Java keyword.
        ASPECTJ_KEYWORDS.addAll(ADDITIONAL_ASPECTJ_KEYWORDS);

        // Uses the same copy-then-extend order as AspectJ. A word present in both the Java list
        // and the Kotlin extras ends up stored once.
        KOTLIN_KEYWORDS = new TreeSet<>(CoreKeywords.getJavaKeywords());
        KOTLIN_KEYWORDS.addAll(ADDITIONAL_KOTLIN_KEYWORDS);
    }

    private JavaKeywords()
    {
        //Keep utility class private
    }

    /**
     * Passes the call through to CoreKeywords, so the result is whatever set that method returns.
     */
    public static Set<String> getJavaKeywords()
    {
        return CoreKeywords.getJavaKeywords();
    }

    public static Set<String> getGroovyKeywords()
    {
        return CoreKeywords.getGroovyKeywords();
    }

    /**
     * Returns the set built in the static block itself, not a copy.
     */
    public static Set<String> getKotlinKeywords()
    {
        return KOTLIN_KEYWORDS;
    }

    public static Set<String> getAspectJKeywords()
    {
        return ASPECTJ_KEYWORDS;
    }

    /**
     * Returns the unmodifiable Scala set, which holds only the words listed in SCALA_KEYWORDS.
     */
    public static Set<String> getScalaKeywords()
    {
        return SCALA_KEYWORDS;
    }
}
