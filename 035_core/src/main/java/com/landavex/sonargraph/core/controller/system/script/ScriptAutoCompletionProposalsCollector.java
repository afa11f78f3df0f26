/*
 * Computes Groovy script auto-completion proposals for the text before a cursor offset. The static
 * entry point creates a fresh collector, and getProposals fills its per-request fields (API, class
 * loader, offset, token list, variable map) and tokenizes the text. It then infers variable types
 * from declarations before '=' or '->' and from 'in' loops over maps, and picks one of two paths.
 * Unqualified input gets matching variables, special classes and println methods; a trailing
 * "receiver." or "receiver.prefix" gets public fields and methods found by reflection along the
 * call chain. Proposals come back sorted by presentation text, and any Throwable is logged and
 * yields an empty list.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.core.model.common.AutoCompletionProposal;
import com.landavex.sonargraph.core.model.element.ClosureParameterType;
import com.landavex.sonargraph.core.model.script.IScriptApi;
import com.landavex.sonargraph.core.model.script.ScriptAutoCompletionProposal;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.set.hash.THashSet;

import groovy.lang.Script;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the state of one completion request in instance fields, so each request needs its own
 * instance; the constructor is private and only getAutoCompletionProposals creates one.
 */
public final class ScriptAutoCompletionProposalsCollector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ScriptAutoCompletionProposalsCollector.class);

    private final static char DOT = '.';
    private final static char EQUALS = '=';
    private final static char BLANK = ' ';
    private final static char TAB = '\t';
    private final static char BACKSLASH_N = '\n';
    private final static char BACKSLASH_R = '\r';
    private final static char OPENING_BRACE = '(';
    private final static char CLOSING_BRACE = ')';
    /**
     * The StringTokenizer in tokenizeAndAddVariables is created with returnDelims true, so each of
     * these characters comes back as a token of its own. Characters not listed, such as '<', '>'
     * or '-', stay inside the surrounding word: "List<String>" is one token, and "->" is a token
     * only when blanks or other delimiters surround it.
     */
    private static final char[] ALL_DELIMITERS_VARIABLE_DETECTION = new char[] { DOT, BACKSLASH_N, BACKSLASH_R, EQUALS, BLANK, TAB, OPENING_BRACE, CLOSING_BRACE, '!', '&', '|', ',', ';', '{', '}' };
    private static final Set<String> ALL_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION;
    /**
     * Blank and tab are non-breaking: the backward and forward token scans skip over them, while
     * any other delimiter (line break, '=', '.', brackets, punctuation) stops the scan.
     */
    private static final Set<String> BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION;
    private static final Set<String> NON_BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION;
    /**
     * Splits the delimiter characters into the two groups above as one-character strings, so the
     * scans can compare whole tokens with a set lookup.
     */
    static
    {
        NON_BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION = new THashSet<>(2);
        NON_BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.add(String.valueOf(BLANK));
        NON_BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.add(String.valueOf(TAB));

        ALL_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION = new THashSet<>(ALL_DELIMITERS_VARIABLE_DETECTION.length);
        BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION = new THashSet<>(ALL_DELIMITERS_VARIABLE_DETECTION.length);

        for (char next : ALL_DELIMITERS_VARIABLE_DETECTION)
        {
            final String nextAsString = String.valueOf(next);
            ALL_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.add(nextAsString);
            if (!NON_BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.contains(nextAsString))
            {
                BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.add(nextAsString);
            }
        }
    }

    private static final String OPENING_BRACE_AS_STRING = String.valueOf(OPENING_BRACE);
    private static final String CLOSING_BRACE_AS_STRING = String.valueOf(CLOSING_BRACE);
    private static final String TAB_AS_STRING = String.valueOf(TAB);
    private static final String BLANK_AS_STRING = String.valueOf(BLANK);
    private static final String BACKSLASH_N_AS_STRING = String.valueOf(BACKSLASH_N);
    private static final String BACKSLASH_R_AS_STRING = String.valueOf(BACKSLASH_R);
    private static final String DOT_AS_STRING = String.valueOf(DOT);
    private static final String EQUALS_AS_STRING = String.valueOf(EQUALS);
    /**
     * 'in' and '->' are words, not delimiters, so they are only recognized as whole tokens, e.g.
     * in "for (e in map)" or "Foo nextFoo -> ".
     */
    private static final String IN_AS_STRING = "in";
    private static final String ARROW_AS_STRING = "->";
    /**
     * A variable declared with one of these types is recorded with a null class, so it can be
     * proposed by name but addMembers and the 'in' pass find no members for it.
     */
    private static final Set<String> NATIVE_DATA_TYPES = new THashSet<>(8);
    static
    {
        NATIVE_DATA_TYPES.add("byte");
        NATIVE_DATA_TYPES.add("short");
        NATIVE_DATA_TYPES.add("int");
        NATIVE_DATA_TYPES.add("long");
        NATIVE_DATA_TYPES.add("float");
        NATIVE_DATA_TYPES.add("double");
        NATIVE_DATA_TYPES.add("boolean");
        NATIVE_DATA_TYPES.add("char");
    }

    /**
     * Names offered as completions once a prefix is typed, and usable as receivers before a dot:
     * "Integer." lists the public fields and methods of Integer. A script variable of the same
     * name takes precedence in addMembers.
     */
    private static final Map<String, ClassInfo> SPECIAL_CLASSES = new TreeMap<>();
    static
    {
        SPECIAL_CLASSES.put("Byte", new ClassInfo("Byte", Byte.class));
        SPECIAL_CLASSES.put("Short", new ClassInfo("Short", Short.class));
        SPECIAL_CLASSES.put("Integer", new ClassInfo("Integer", Integer.class));
        SPECIAL_CLASSES.put("Long", new ClassInfo("Long", Long.class));
        SPECIAL_CLASSES.put("Float", new ClassInfo("Float", Float.class));
        SPECIAL_CLASSES.put("Double", new ClassInfo("Double", Double.class));
        SPECIAL_CLASSES.put("Boolean", new ClassInfo("Boolean", Boolean.class));
        SPECIAL_CLASSES.put("String", new ClassInfo("String", String.class));
        SPECIAL_CLASSES.put("Enum", new ClassInfo("Enum", Enum.class));
        SPECIAL_CLASSES.put("Collections", new ClassInfo("Collections", Collections.class));
        SPECIAL_CLASSES.put("Aggregator", new ClassInfo("Aggregator", Aggregator.class));
    }

    /**
     * Pairs the name shown after " : " in a proposal with the class used for reflection. The class
     * is null for primitive types; the name is a simple class name except for 'in' loop variables,
     * which carry their own variable name.
     */
    static final class ClassInfo
    {
        private final String m_name;
        private final Class<?> m_clazz;

        ClassInfo(String name, Class<?> clazz)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'ClassInfo' must not be empty";

            m_name = name;
            m_clazz = clazz;
        }

        String getName()
        {
            return m_name;
        }

        Class<?> getClazz()
        {
            return m_clazz;
        }

        @Override
        public String toString()
        {
            // Used in debug log output; without a class only the name is printed.
            return m_name + (m_clazz != null ? ": " + m_clazz.getSimpleName() : "");
        }
    }

    /**
     * Variable name to inferred type for the current request, filled with the API roots first and
     * then with declarations found in the text; iteration is in name order.
     */
    private Map<String, ClassInfo> m_variables;
    /**
     * Every token of the text before the cursor, delimiters included, in text order; the last
     * element is what the user just typed.
     */
    private List<String> m_tokens;
    private IScriptApi m_scriptApi;
    private ClassLoader m_classLoader;
    /**
     * Cursor position in the full text; the text is cut here before tokenizing, and the field is
     * set to -1 once a request has produced its list.
     */
    private int m_offset;

    private ScriptAutoCompletionProposalsCollector()
    {
    }

    /**
     * Returns null instead of throwing when the class is not found, so detectVariableClass can go
     * on to the next import candidate.
     */
    private Class<?> getClass(ClassLoader classLoader, String name)
    {
        assert classLoader != null : "Parameter 'classLoader' of method 'getClass' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getClass' must not be empty";

        try
        {
            return classLoader.loadClass(name);
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Infers the declared type of the variable whose name token sits at pos by taking the nearest
     * non-blank token before it. A line break, '=', '(' or other breaking delimiter in between
     * means no declared type, and null is returned. For "int count = 0" with "count" at index 2,
     * the scan skips the blank at index 1 and finds "int".
     */
    private ClassInfo detectVariableClass(int pos)
    {
        assert m_tokens != null : "'m_tokens' of method 'detectVariableClass' must not be null";
        assert m_scriptApi != null : "'m_scriptApi' of method 'detectVariableClass' must not be null";
        assert m_classLoader != null : "'m_classLoader' of method 'detectVariableClass' must not be null";

        String lhs = null;
        for (int i = (pos - 1); i >= 0; i--)
        {
            final String nextPreviousToken = m_tokens.get(i);
            if (BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.contains(nextPreviousToken))
            {
                break;
            }
            if (!NON_BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.contains(nextPreviousToken))
            {
                lhs = nextPreviousToken;
                break;
            }
        }

        ClassInfo classInfo = null;
        if (lhs != null)
        {
            // Primitive types cannot be loaded as classes, so they get a ClassInfo without a
            // class.
            if (NATIVE_DATA_TYPES.contains(lhs))
            {
                classInfo = new ClassInfo(lhs, null);
            }
            else
            {
                // Generic arguments are cut off before loading, so "List<String>" is looked up as
                // "List"; a token starting with '<' leaves an empty name and no type.
                String checkClass = lhs;
                int posOfTemplateChar = lhs.indexOf('<');
                if (posOfTemplateChar != -1)
                {
                    checkClass = lhs.substring(0, posOfTemplateChar);
                }

                if (checkClass != null && !checkClass.isEmpty())
                {
                    // The token is tried as written first, so a fully qualified name loads
                    // directly; single imports come next, then star imports, and the first class
                    // that loads wins.
                    Class<?> clazz = getClass(m_classLoader, checkClass);
                    if (clazz == null)
                    {
                        // Single imports are matched by their last segment, e.g. "java.util.List"
                        // for "List".
                        for (String next : m_scriptApi.getImports())
                        {
                            if (next.endsWith("." + checkClass))
                            {
                                clazz = getClass(m_classLoader, next);
                                if (clazz != null)
                                {
                                    break;
                                }
                            }
                        }

                        if (clazz == null)
                        {
                            // Each star import is treated as a package and the simple name is
                            // appended to it.
                            for (String next : m_scriptApi.getStarImports())
                            {
                                clazz = getClass(m_classLoader, next + "." + checkClass);
                                if (clazz != null)
                                {
                                    break;
                                }
                            }
                        }
                    }

                    if (clazz != null)
                    {
                        // The stored name is the simple name of the loaded class, not the token as
                        // typed.
                        classInfo = new ClassInfo(clazz.getSimpleName(), clazz);
                    }
                }
            }
        }

        return classInfo;
    }

    /**
     * Handles completion without a receiver. The prefix is the last token when it is an
     * identifier. With no prefix every variable and every script method whose name starts with
     * "println" is offered at the cursor with nothing replaced; with a prefix only names starting
     * with it (case-sensitive) are offered.
     */
    private void addVariablesAndToplevelMethods(Script script, int offset, List<AutoCompletionProposal> proposals)
    {
        assert offset >= 0 : "'offset' must not be negative";
        assert proposals != null : "Parameter 'proposals' of method 'addVariables' must not be null";

        LOGGER.debug("Add variables");

        // Stays empty when the last token is a blank, tab or line break, or when there are no
        // tokens at all, as for an empty text.
        String token = "";
        if (!m_tokens.isEmpty())
        {
            final String lastToken = m_tokens.get(m_tokens.size() - 1);
            if (isJavaIdentifier(lastToken))
            {
                token = lastToken;
            }
        }

        if (token.isEmpty())
        {
            for (Entry<String, ClassInfo> nextEntry : m_variables.entrySet())
            {
                final String nextVariable = nextEntry.getKey();
                proposals.add(new ScriptAutoCompletionProposal(nextVariable + " : " + nextEntry.getValue().getName(), nextVariable, offset, 0, 0,
                        ScriptAutoCompletionProposal.Type.VARIABLE));
            }

            // The script may be null, in which case only variables are offered.
            if (script != null)
            {
                for (Method next : script.getClass().getMethods())
                {
                    if (next.getName().startsWith("println"))
                    {
                        // m_offset holds the same value as offset here, since getProposals sets
                        // both from one argument.
                        proposals.add(createProposal(next, m_offset, 0));
                    }
                }
            }
        }
        else
        {
            for (Entry<String, ClassInfo> nextEntry : m_variables.entrySet())
            {
                final String nextVariable = nextEntry.getKey();
                if (nextVariable.startsWith(token))
                {
                    final String presentationProposal = nextVariable + " : " + nextEntry.getValue().getName();
                    // The start is moved back by the prefix length and that length is passed on,
                    // so the proposal covers the typed characters: with the cursor at 10 after
                    // "sys", the proposal starts at 7 with length 3.
                    proposals.add(new ScriptAutoCompletionProposal(presentationProposal, nextVariable, offset - token.length(), token.length(), 0,
                            ScriptAutoCompletionProposal.Type.VARIABLE));
                }
            }

            // Special classes are offered only on this branch, once at least one character has
            // been typed.
            for (Entry<String, ClassInfo> nextEntry : SPECIAL_CLASSES.entrySet())
            {
                final String nextVariable = nextEntry.getKey();
                if (nextVariable.startsWith(token))
                {
                    final String presentationProposal = nextVariable + " : " + nextEntry.getValue().getName();
                    proposals.add(new ScriptAutoCompletionProposal(presentationProposal, nextVariable, offset - token.length(), token.length(), 0,
                            ScriptAutoCompletionProposal.Type.VARIABLE));
                }
            }

            if (script != null)
            {
                for (Method next : script.getClass().getMethods())
                {
                    // Only println overloads of the script class are candidates, and only when the
                    // prefix also matches, e.g. "pr" or "print" but not "sys".
                    if (next.getName().startsWith("println"))
                    {
                        if (next.getName().startsWith(token))
                        {
                            proposals.add(createProposal(next, m_offset - token.length(), token.length()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Shown as "name : SimpleType"; only the name is inserted.
     */
    private ScriptAutoCompletionProposal createProposal(Field field, int offset, int length)
    {
        assert field != null : "Parameter 'field' of method 'createProposal' must not be null";

        final Class<?> nextType = field.getType();
        final String toBeInserted = field.getName();
        return new ScriptAutoCompletionProposal(field.getName() + (nextType != null ? " : " + nextType.getSimpleName() : ""), toBeInserted, offset, length, 0,
                ScriptAutoCompletionProposal.Type.FIELD);
    }

    /**
     * The presentation lists parameter simple names without blanks followed by the return type,
     * e.g. "get(int,String) : Object". The inserted text is the bare signature or, for a method
     * taking one Closure, a block template.
     */
    @SuppressWarnings("rawtypes")
    private ScriptAutoCompletionProposal createProposal(Method method, int offset, int length)
    {
        assert method != null : "Parameter 'method' of method 'createProposal' must not be null";

        final Class<?> returnType = method.getReturnType();

        final StringBuilder builder = new StringBuilder(method.getName());
        builder.append("(");

        final Class[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length > 0)
        {
            for (Class<?> nextParameterClazz : parameterTypes)
            {
                builder.append(nextParameterClazz.getSimpleName()).append(",");
            }
            // Drops the comma after the last parameter type.
            builder.deleteCharAt(builder.length() - 1);
        }

        builder.append(")");

        final String proposal;
        //special handling for closures
        if (parameterTypes.length == 1 && parameterTypes[0].getSimpleName().equals("Closure"))
        {
            // The Closure parameter is matched by simple name only. The template opens a block on
            // new lines, and when the method carries @ClosureParameterType with type Foo it adds "
            // Foo nextFoo -> " and an indented "println(nextFoo)" line. That "nextFoo ->" form is
            // later picked up by tokenizeAndAddVariables as a variable of type Foo, provided Foo
            // can be resolved.
            final StringBuilder closureBuilder = new StringBuilder();
            closureBuilder.append(method.getName()).append("\n{\n");
            final ClosureParameterType closureParameterType = method.getAnnotation(ClosureParameterType.class);
            if (closureParameterType != null)
            {
                final String parameterType = closureParameterType.parameterType().getSimpleName();
                closureBuilder.append("    ").append(parameterType).append(" next").append(parameterType).append(" -> \n");
                closureBuilder.append("    ").append("    ").append("println(next").append(parameterType).append(")\n");
            }
            closureBuilder.append("}");
            proposal = closureBuilder.toString();
        }
        else
        {
            proposal = builder.toString();
        }

        // The return type is appended only after the inserted text has been taken from the
        // builder, so it appears in the presentation but is never inserted; getReturnType gives
        // void.class for void methods, which shows as "void".
        if (returnType != null)
        {
            builder.append(" : ").append(returnType.getSimpleName());
        }

        return new ScriptAutoCompletionProposal(builder.toString(), proposal, offset, length, 0, ScriptAutoCompletionProposal.Type.METHOD);
    }

    /**
     * Walks a member chain recursively, consuming tokens from the front of the shared list. No
     * tokens left means the text ended with a dot, so all public fields and methods of the class,
     * inherited ones included, are offered at the cursor. A single remaining identifier filters
     * them by prefix; more tokens move on to the type of the first matching member and recurse. A
     * token that is not an identifier ends the walk with no proposals.
     */
    private void collectQualifiedProposals(Class<?> clazz, List<String> tokens, List<AutoCompletionProposal> proposals)
    {
        assert clazz != null : "Parameter 'clazz' of method 'collectQualifiedProposals' must not be null";
        assert tokens != null : "Parameter 'tokens' of method 'collectQualifiedProposals' must not be null";
        assert proposals != null : "Parameter 'proposals' of method 'collectQualifiedProposals' must not be null";

        if (tokens.isEmpty())
        {
            for (Field next : clazz.getFields())
            {
                proposals.add(createProposal(next, m_offset, 0));
            }

            for (Method next : clazz.getMethods())
            {
                proposals.add(createProposal(next, m_offset, 0));
            }
            return;
        }

        // Removing mutates the caller's list, so each recursion level sees only what the earlier
        // levels left.
        final String nextToken = tokens.remove(0);

        if (isJavaIdentifier(nextToken))
        {
            if (tokens.isEmpty())
            {
                for (Field next : clazz.getFields())
                {
                    if (next.getName().startsWith(nextToken))
                    {
                        // Prefix matches replace the typed part: for "x.get" the start is the
                        // cursor minus 3 and the length 3.
                        proposals.add(createProposal(next, m_offset - nextToken.length(), nextToken.length()));
                    }
                }

                for (Method next : clazz.getMethods())
                {
                    if (next.getName().startsWith(nextToken))
                    {
                        proposals.add(createProposal(next, m_offset - nextToken.length(), nextToken.length()));
                    }
                }
            }
            else
            {
                LOGGER.debug(nextToken);

                // The first field whose name starts with the token wins, in the order reflection
                // returns them, and fields are checked before any method.
                Class<?> nextClazz = null;
                for (Field next : clazz.getFields())
                {
                    if (next.getName().startsWith(nextToken))
                    {
                        nextClazz = next.getType();
                        break;
                    }
                }
                if (nextClazz == null)
                {
                    for (Method next : clazz.getMethods())
                    {
                        if (next.getName().startsWith(nextToken))
                        {
                            nextClazz = next.getClass();

                            // A method followed by '(' is a call: its tokens up to and including
                            // the next dot are dropped and its return type becomes the receiver.
                            // For "model.getProject().get" the list arriving here is [getProject,
                            // (, ), ., get]; after this step it is [get], and the recursion
                            // filters the return type's members by "get".
                            if (!tokens.isEmpty() && OPENING_BRACE_AS_STRING.equals(tokens.get(0)))
                            {
                                //assumption the end of the name is reached when the next dot is found
                                final Iterator<String> iter = tokens.iterator();
                                while (iter.hasNext())
                                {
                                    final String nextTokenToCheck = iter.next();
                                    iter.remove();
                                    if (DOT_AS_STRING.equals(nextTokenToCheck))
                                    {
                                        break;
                                    }
                                }

                                final Class<?> returnClass = next.getReturnType();
                                if (returnClass != null)
                                {
                                    nextClazz = returnClass;
                                }
                            }
                            break;
                        }
                    }
                }
                // No matching member ends the walk without proposals.
                if (nextClazz != null)
                {
                    collectQualifiedProposals(nextClazz, tokens, proposals);
                }
            }
        }
    }

    /**
     * Accepts any non-empty token made only of Java identifier part characters; a leading digit is
     * allowed, so "42" passes, while "->", "." and "" do not.
     */
    private boolean isJavaIdentifier(String token)
    {
        assert token != null : "Parameter 'token' of method 'isJavaIdentifier' must not be null";

        if (!token.isEmpty())
        {
            for (int i = 0; i < token.length(); i++)
            {
                if (!Character.isJavaIdentifierPart(token.charAt(i)))
                {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Handles completion after a dot. It collects the member chain ending at the cursor, requires
     * it to begin with a known receiver followed by a dot, and hands the rest of the chain to
     * collectQualifiedProposals.
     */
    private void addMembers(int offset, List<AutoCompletionProposal> proposals)
    {
        assert offset >= 0 : "'offset' must not be negative";
        assert proposals != null : "Parameter 'proposals' of method 'addMembers' must not be null";

        // getProposals only calls this when the text ends in a dot or in an identifier directly
        // after a dot, so at least two tokens are present.
        assert m_tokens.size() >= 2 : "At least 2 tokens needed";

        LOGGER.debug("Add members");

        final List<String> relevantTokens = new ArrayList<>();
        boolean inParameterList = false;
        // Walk back from the cursor collecting identifiers, dots and at most one parenthesized
        // group. Tokens inside parentheses are skipped. A second ')', a '('
        // outside a group, or any other token ends the chain. For "println(model.get" the chain
        // starts at "model".
        for (int i = m_tokens.size() - 1; i >= 0; i--)
        {
            final String nextToken = m_tokens.get(i);

            // While a group is open every token except brackets is dropped, so call arguments
            // never reach the chain.
            if (inParameterList && !OPENING_BRACE_AS_STRING.equals(nextToken) && !CLOSING_BRACE_AS_STRING.equals(nextToken))
            {
                continue;
            }

            if (isJavaIdentifier(nextToken))
            {
                relevantTokens.add(nextToken);
            }
            else if (DOT_AS_STRING.equals(nextToken))
            {
                relevantTokens.add(nextToken);
            }
            else if (CLOSING_BRACE_AS_STRING.equals(nextToken))
            {
                // A ')' met while a group is already open, as in the nested call "a(b(c)).", ends
                // the walk.
                if (inParameterList)
                {
                    break;
                }
                inParameterList = true;
                relevantTokens.add(nextToken);
            }
            else if (OPENING_BRACE_AS_STRING.equals(nextToken))
            {
                // Only a '(' that closes an open group is kept; an unmatched '(' such as the one
                // in "println(" marks the start of the expression.
                if (inParameterList)
                {
                    inParameterList = false;
                    relevantTokens.add(nextToken);
                }
                else
                {
                    break;
                }
            }
            else
            {
                // Blanks, line breaks, '=' and similar tokens end the chain; for "x = model.get"
                // the walk stops at the blank before "model".
                LOGGER.debug(nextToken);
                break;
            }
        }

        // After reversing into text order the chain must start with an identifier and a dot, e.g.
        // [model, ., getProject, (, ), ., get]; both are removed before the rest is passed on.
        if (relevantTokens.size() >= 2)
        {
            Collections.reverse(relevantTokens);
            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace("Next tokens:");
                relevantTokens.forEach(t -> LOGGER.trace(t));
            }

            final String firstRelevantToken = relevantTokens.remove(0);
            if (isJavaIdentifier(firstRelevantToken))
            {
                final boolean isDot = DOT_AS_STRING.equals(relevantTokens.remove(0));
                if (isDot)
                {
                    //check regular variables
                    ClassInfo classInfo = m_variables.get(firstRelevantToken);
                    if (classInfo == null)
                    {
                        //special support for static method calls
                        classInfo = SPECIAL_CLASSES.get(firstRelevantToken);
                    }

                    // A primitive variable has no class, so it yields no member proposals.
                    if (classInfo != null)
                    {
                        final Class<?> clazz = classInfo.getClazz();
                        if (clazz != null)
                        {
                            collectQualifiedProposals(clazz, relevantTokens, proposals);
                        }
                    }
                }
            }
        }

        LOGGER.debug("Add members - done");
    }

    /**
     * Fills m_tokens from the text before the cursor and m_variables from the API roots plus
     * declarations in that text. It first records where each '=', '->' and 'in' sits and resolves
     * them in later passes, so the whole token list is available when a declaration is examined.
     */
    private void tokenizeAndAddVariables(String text)
    {
        assert m_scriptApi != null : "'m_scriptApi' of method 'tokenizeAndAddVariables' must not be null";
        assert m_tokens != null : "'m_tokens' of method 'tokenizeAndAddVariables' must not be null";
        assert m_variables != null : "'m_variables' of method 'tokenizeAndAddVariables' must not be null";
        assert m_offset >= 0 : "'offset' must not be negative";
        assert text != null : "Parameter 'text' of method 'tokenizeAndAddVariables' must not be null";

        LOGGER.debug("Tokenize and add variables");

        //add roots
        for (Entry<String, StrictPair<Object, Class<?>>> nextEntry : m_scriptApi.getRoots().entrySet())
        {
            // Roots go in first, so a declaration in the text with the same name replaces the
            // root's type.
            final Class<?> nextClazz = nextEntry.getValue().getSecond();
            m_variables.put(nextEntry.getKey(), new ClassInfo(nextClazz.getSimpleName(), nextClazz));
        }

        //cut off remainder of text after the current position
        final String textBefore = text.substring(0, m_offset);

        // With returnDelims true the delimiters become tokens too, so "int count = 0" yields [int,
        // " ", count, " ", =, " ", 0].
        StringTokenizer tokenizer = new StringTokenizer(textBefore, String.valueOf(ALL_DELIMITERS_VARIABLE_DETECTION), true);
        final List<Integer> posEqualsAndArrow = new ArrayList<>(50);
        final List<Integer> posIn = new ArrayList<>(50);
        int pos = 0;
        while (tokenizer.hasMoreTokens())
        {
            final String nextToken = tokenizer.nextToken();
            m_tokens.add(nextToken);

            if (EQUALS_AS_STRING.equals(nextToken))
            {
                // pos is the index of the '=' token, so this stores the index of the token before
                // it, usually a blank; for "int count = 0" that is 3, and the later pass walks
                // back past it to "count".
                posEqualsAndArrow.add(pos - 1);
            }
            else if (IN_AS_STRING.equals(nextToken))
            {
                // 'in' is resolved in its own pass, because its variable's type comes from the
                // collection named after it.
                posIn.add(pos - 1);
            }
            else if (ARROW_AS_STRING.equals(nextToken))
            {
                posEqualsAndArrow.add(pos - 1);
            }

            pos++;
        }

        //the variable name is the token preceding '=' or '->'
        for (Integer next : posEqualsAndArrow)
        {
            // The name is the nearest non-blank token before the marker; reaching a breaking
            // delimiter first, as with the second '=' of "==", means no declaration. A variable
            // whose type cannot be inferred, such as "x = 5" with nothing before x on its line, is
            // not recorded.
            for (int i = next; i >= 0; i--)
            {
                final String nextPreviousToken = m_tokens.get(i);
                if (BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.contains(nextPreviousToken))
                {
                    break;
                }
                if (!NON_BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.contains(nextPreviousToken))
                {
                    final ClassInfo nextClassInfo = detectVariableClass(i);
                    if (nextClassInfo != null)
                    {
                        // Later declarations of the same name, in text order, overwrite earlier
                        // ones.
                        m_variables.put(nextPreviousToken, nextClassInfo);
                    }
                    break;
                }
            }
        }

        //for the 'in' case the entries of the map differ
        for (Integer next : posIn)
        {
            // For "for (e in map)" the backward scan from the blank before 'in' finds "e", and the
            // forward scan from that same index skips blanks and the 'in' itself to find "map".
            String variableName = null;
            for (int i = next; i >= 0; i--)
            {
                final String nextPreviousToken = m_tokens.get(i);
                if (BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.contains(nextPreviousToken))
                {
                    break;
                }
                if (!NON_BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.contains(nextPreviousToken))
                {
                    variableName = nextPreviousToken;
                    break;
                }
            }

            if (variableName != null)
            {
                String in = null;
                for (int i = next; i < m_tokens.size(); i++)
                {
                    final String nextToken = m_tokens.get(i);
                    if (BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.contains(nextToken))
                    {
                        break;
                    }
                    if (!NON_BREAKING_DELIMITERS_AS_STRINGS_VARIABLE_DETECTION.contains(nextToken) && !IN_AS_STRING.equals(nextToken))
                    {
                        in = nextToken;
                        break;
                    }
                }

                if (in != null)
                {
                    final ClassInfo classInfo = m_variables.get(in);
                    if (classInfo != null)
                    {
                        final Class<?> clazz = classInfo.getClazz();
                        if (clazz != null)
                        {
                            // Only a receiver whose recorded class is exactly java.util.Map
                            // qualifies, since class names are compared; the loop variable then
                            // gets Map.Entry as its class so its members can be completed.
                            if (clazz.getName().equals(Map.class.getName()))
                            {
                                m_variables.put(variableName, new ClassInfo(variableName, Entry.class));
                                LOGGER.debug("Added variable: " + variableName + " in " + in + " [" + classInfo + "]");
                            }
                        }
                    }
                }
            }
        }

        LOGGER.debug("Tokenize and add variables - done");
    }

    /**
     * Runs one request: stores the inputs in fields, tokenizes, classifies the end of the text and
     * dispatches to the unqualified or the qualified path. The fields are reset once the sorted
     * list has been built.
     */
    List<AutoCompletionProposal> getProposals(Script script, IScriptApi scriptApi, ClassLoader classLoader, String text, int offset)
    {
        assert scriptApi != null : "Parameter 'scriptApi' of method 'getProposals' must not be null";
        assert classLoader != null : "Parameter 'classLoader' of method 'getProposals' must not be null";
        assert text != null : "Parameter 'text' of method 'getProposals' must not be null";
        assert offset >= 0 : "'offset' must not be negative";

        try
        {
            LOGGER.debug("Calculate scipt auto completion proposals");

            // Every helper below reads these fields, and tokenizeAndAddVariables must fill the
            // tokens and variables before either proposal method runs.
            m_scriptApi = scriptApi;
            m_classLoader = classLoader;
            m_variables = new TreeMap<>();
            m_tokens = new ArrayList<>(1000);
            m_offset = offset;

            /**
             * Show only variables
             * -------------------
             * No preceeding dot
             * or last token a new line, etc.
             */
            tokenizeAndAddVariables(text);

            /**
             * Show only methods for a variable
             * --------------------------------
             * Preceeding dot (e.g. 'systemModel.')
             *
             * Show only methods for the return type of the called method
             * -----------------------------------------------------------
             * systemModel.getProject('Domain').
             *
             * Show only properties starting with
             * -----------------------------------
             * ccMetricResult.getM
             */
            boolean isQualifiedAccess = false;
            final int numberOfTokens = m_tokens.size();
            // The decision looks only at the last one or two tokens: a final '.' or a final
            // identifier directly after a '.' selects qualified access.
            if (numberOfTokens > 0 && DOT_AS_STRING.equals(m_tokens.get(numberOfTokens - 1)))
            {
                isQualifiedAccess = true;
            }
            else if (numberOfTokens >= 2 && isJavaIdentifier(m_tokens.get(numberOfTokens - 1)) && DOT_AS_STRING.equals(m_tokens.get(numberOfTokens - 2)))
            {
                isQualifiedAccess = true;
            }
            else if (numberOfTokens > 0)
            {
                // Any other final token, such as '(' or '=', ends the request with no proposals. A
                // final blank, tab, line break or identifier not after a dot falls through to
                // unqualified completion, as does an empty text.
                final String lastToken = m_tokens.get(numberOfTokens - 1);
                if (!BACKSLASH_N_AS_STRING.equals(lastToken) && !BACKSLASH_R_AS_STRING.equals(lastToken) && !BLANK_AS_STRING.equals(lastToken)
                        && !TAB_AS_STRING.equals(lastToken) && !isJavaIdentifier(lastToken))
                {
                    return Collections.emptyList();
                }
            }

            final List<AutoCompletionProposal> proposals = new ArrayList<>(20);
            if (!isQualifiedAccess)
            {
                addVariablesAndToplevelMethods(script, offset, proposals);
            }
            else
            {
                addMembers(offset, proposals);
            }

            // Sorted by presentation text with String.compareTo, which is case-sensitive, so names
            // starting in uppercase, such as the special classes, come before lowercase ones.
            final List<AutoCompletionProposal> sortedProposals = proposals.stream().sorted((p1, p2) -> p1.getPresentationProposal().compareTo(p2.getPresentationProposal()))
                    .collect(Collectors.toList());

            //clean objects
            m_scriptApi = null;
            m_classLoader = null;
            m_offset = -1;
            m_tokens = null;
            m_variables = null;

            LOGGER.debug("Calculate scipt auto completion proposals - done");

            return sortedProposals;
        }
        catch (Throwable t)
        {
            // A failure during tokenizing, class loading or reflection is logged and turned into
            // an empty list instead of reaching the caller; an offset past the end of the text
            // ends up here too.
            LOGGER.error("Unable to collect proposals", t);
        }

        return Collections.emptyList();
    }

    /**
     * Each call uses a new collector, so the per-request fields of different calls never mix.
     */
    public static List<AutoCompletionProposal> getAutoCompletionProposals(Script script, IScriptApi scriptApi, ClassLoader classLoader, String text, int offset, int line)
    {
        assert scriptApi != null : "Parameter 'scriptApi' of method 'getAutoCompletionProposals' must not be null";
        assert classLoader != null : "Parameter 'classLoader' of method 'getAutoCompletionProposals' must not be null";
        assert text != null : "Parameter 'text' of method 'getAutoCompletionProposals' must not be null";
        assert offset >= 0 : "'offset' must not be negative";
        assert line >= 0 : "'line' must not be negative";

        final ScriptAutoCompletionProposalsCollector collector = new ScriptAutoCompletionProposalsCollector();
        return collector.getProposals(script, scriptApi, classLoader, text, offset);
    }
}
