/*
 * Reads makefile text in make syntax and collects variables, make functions and rules, which can
 * then be queried through getRules, getRule and getVariableValue. All input goes through a stack
 * of readers: included files and every expanded variable, function result or automatic variable
 * are pushed as new readers, so expanded text is read again through the same character pipeline.
 * The layers are readChar (raw characters and popping exhausted readers), readLogicalChar (line
 * continuations, escapes, comments), readExpandedChar (dollar references), nextToken (tokens) and
 * parseMakefile (directives, assignments, rules, recipes). Conditionals are tracked by a chain of
 * ConditionState objects, and parsing state such as the current token, collected words and current
 * rules is shared through fields.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The reader is also the MacroContext handed to each MakeFunction in callFunction, and the global
 * VariableStore that parseMakefile passes to assignVariable; target-specific assignments use a
 * MakeRule as the store instead.
 */
public class MakefileReader implements MacroContext, VariableStore
{
    /**
     * Token kinds returned by nextToken. INCLUDE, MINUS_INCLUDE, DEFINE, UNDEFINE, ELSE and ENDIF
     * are produced only for a word at the start of a line, while the four if-tokens are produced
     * for the word anywhere.
     */
    enum Token
    {
        EOF, DEFINE, UNDEFINE, INCLUDE, MINUS_INCLUDE, OVERRIDE, //
        WORD, ASSIGN, ASSIGN_IMMEDIATE, ASSIGN_CONDITIONAL, APPEND, //
        COLON, DOUBLE_COLON, SEMIC, PIPE, TAB, NL, //
        IFDEF, IFNDEF, IFEQ, IFNEQ, ELSE, ENDIF
    }

    /**
     * Appended to text in expandString so that the end of that text can be seen in the merged
     * input stream after any expansions that were pushed on top of it.
     */
    private final static char END_MARKER = 0x01;

    /**
     * Set by the first parse call only, so every later read and include resolves relative names
     * against the directory of the first makefile.
     */
    private TFile m_directory;
    private final Map<String, Variable> m_variables;
    private final Map<String, MakeFunction> m_functions;
    /**
     * Holds one rule per target name, the first one registered; later double-colon rules for that
     * target are attached to it through appendRule.
     */
    private final Map<String, MakeRule> m_rulesByTarget;
    /**
     * Every rule in creation order, including each double-colon part and the built-in suffix
     * rules.
     */
    private final List<MakeRule> m_rules;

    /**
     * Snapshot of a suspended reader and its position, restored by readChar when the reader above
     * it is exhausted.
     */
    private static class SavedInput
    {
        private final Reader m_reader;
        private final String m_fileName;
        private final int m_lineNumber;
        private final boolean m_inExpansion;

        SavedInput(Reader reader, String fileName, int lineNumber, boolean expansion)
        {
            m_reader = reader;
            m_fileName = fileName;
            m_lineNumber = lineNumber;
            m_inExpansion = expansion;
        }

        Reader getReader()
        {
            return m_reader;
        }

        String getFileName()
        {
            return m_fileName;
        }

        int getLineNumber()
        {
            return m_lineNumber;
        }

        boolean isInExpansion()
        {
            return m_inExpansion;
        }
    }

    /**
     * Suspended readers, most recent on top; pushReader adds and readChar removes.
     */
    private final Deque<SavedInput> m_savedInputs;
    private final Deque<Variable> m_expandingVariables; // recursive expansion protection
    private Reader m_currentReader;
    private int m_lineNumber;
    private int m_tokenLine;
    private String m_fileName;
    /**
     * True while pushed expansion text is being read; line counting is then paused so error lines
     * keep pointing at the makefile.
     */
    private boolean m_inExpansion;
    /**
     * Set when a newline is read and cleared once a token has been returned; nextToken uses it to
     * recognise recipe tabs and line-start directives.
     */
    private boolean m_atLineStart;
    /**
     * True when the last logical character was preceded by a backslash; such characters lose their
     * special meaning in the tokenizer and are not expanded.
     */
    private boolean m_afterBackslash;
    /**
     * Controls whether readCharMaybeExpanded expands dollar references; it is switched off while
     * reading deferred values, recipes and skipped branches and switched back on afterwards.
     */
    private boolean m_expandNow;
    private String m_tokenWord;
    private Token m_token;
    /**
     * Words collected before the token that decides what the line is, such as an assignment
     * operator or a colon.
     */
    private List<String> m_words;
    /**
     * Rules created by the last rule line; following tab-indented recipe lines are added to each
     * of them until another rule line replaces the list.
     */
    private List<MakeRule> m_currentRules;
    /**
     * Rule whose automatic and target-specific variables apply during expandString; null outside
     * rule expansion.
     */
    private MakeRule m_currentRule;

    /**
     * Innermost open conditional, or null outside any ifdef or ifeq block.
     */
    private ConditionState m_conditionState;

    /**
     * Single-character pushback, -1 when empty; readChar returns it before reading any reader.
     */
    private int m_pushedChar;

    /**
     * Builtin variables are stored before the environment is copied, so an environment variable
     * with the same name, for example CC, replaces the builtin value.
     */
    public MakefileReader()
    {
        m_variables = new HashMap<String, Variable>();
        m_functions = new HashMap<String, MakeFunction>();
        m_rulesByTarget = new HashMap<String, MakeRule>();
        m_rules = new ArrayList<MakeRule>();
        m_savedInputs = new ArrayDeque<SavedInput>();
        m_expandingVariables = new ArrayDeque<Variable>();
        m_inExpansion = false;
        m_atLineStart = true;
        m_afterBackslash = false;
        m_expandNow = true;
        m_words = new ArrayList<String>();
        m_conditionState = null;
        m_pushedChar = -1;

        Map<String, String> env = System.getenv();

        // standard variables
        defineBuiltinVariable("CC", "cc");
        defineBuiltinVariable("MAKE", "make");
        defineBuiltinVariable("CXX", "g++");
        defineBuiltinVariable("CPP", "$(CC) -E"); // C preprocessor
        defineBuiltinVariable("RM", "rm -f"); // Unix file delete

        for (Iterator<Map.Entry<String, String>> envIt = env.entrySet().iterator(); envIt.hasNext();)
        {
            Map.Entry<String, String> nextEntry = envIt.next();
            // Each environment variable becomes a make variable with its value unexpanded.
            m_variables.put(nextEntry.getKey(), new Variable(nextEntry.getKey(), nextEntry.getValue(), false, false, false));
        }

        // functions supported by make
        m_functions.put("strip", new TrimFunction());
        m_functions.put("subst", new SubstFunction());
        m_functions.put("patsubst", new PatternSubstitution());
        m_functions.put("info", new MessageFunction(-1));
        m_functions.put("warning", new MessageFunction(-1));
        m_functions.put("error", new ErrorFunction());
        m_functions.put("findstring", new FindSubstring());
        m_functions.put("filter", new PatternFilter());
        m_functions.put("filter-out", new NegatedPatternFilter());
        m_functions.put("sort", new SortWordsFunction());
        m_functions.put("word", new WordFunction());
        m_functions.put("firstword", new FirstWord());
        m_functions.put("lastword", new LastWord());
        m_functions.put("wordlist", new WordRangeFunction());
        m_functions.put("words", new WordCountFunction());
        m_functions.put("dir", new DirectoryFunction());
        m_functions.put("notdir", new NotDirFunction());
        m_functions.put("suffix", new ExtensionFunction());
        m_functions.put("basename", new StripExtensionFunction());
        m_functions.put("addsuffix", new SuffixAppendFunction());
        m_functions.put("addprefix", new PrefixFunction());
        m_functions.put("join", new PairwiseConcat());
        m_functions.put("wildcard", new WildcardFunction());
        m_functions.put("realpath", new CanonicalPathFunction());
        m_functions.put("abspath", new AbsolutePathFunction());
        m_functions.put("if", new IfFunction());
        m_functions.put("or", new OrFunction());
        m_functions.put("and", new AndFunction());
        m_functions.put("foreach", new ForEachWord());
        // no "origin"
        // no "flavor"
        m_functions.put("call", new CallFunction());
        m_functions.put("value", new VariableValueFunction());
        m_functions.put("eval", new EvalFunction());
        m_functions.put("shell", new ShellFunction());
    }

    /**
     * Only valid after parse has run at least once, because m_directory is set there.
     */
    @Override
    public TFile getWorkingDirectory()
    {
        assert m_directory != null : "Mamber 'm_directory' in method 'getMakefileDirectory' must not be null";
        return m_directory;
    }

    @Override
    public Variable lookupVariable(String name)
    {
        return m_variables.get(name);
    }

    @Override
    public String getTargetName()
    {
        return m_fileName;
    }

    /**
     * Returns the current line number of the input being read.
     */
    @Override
    public int getRecursionDepth()
    {
        return m_lineNumber;
    }

    @Override
    public MakeFunction lookupFunction(String name)
    {
        return m_functions.get(name);
    }

    /**
     * While a rule is being expanded, names are resolved through that rule instead of the global
     * map, so target-specific variables apply.
     */
    private Variable lookupVariable2(String name)
    {
        if (m_currentRule != null)
        {
            return m_currentRule.lookupVariable(name);
        }
        return lookupVariable(name);
    }

    /**
     * A null variable removes the name, which gives the store an undefine operation.
     */
    @Override
    public void setVariable(String name, Variable variable)
    {
        if (variable == null)
        {
            m_variables.remove(name);
        }
        else
        {
            m_variables.put(name, variable);
        }
    }

    /**
     * Adds a rule only when no rule for the target exists yet, so a user rule for the same target
     * keeps precedence; the recipe is expanded immediately in the context of the new rule.
     */
    private void addBuiltinRule(String target, String recipe) throws ParseException, IOException
    {
        if (getRule(target) == null)
        {
            List<String> empty = Collections.emptyList();
            MakeRule rule = new MakeRule(this, target, null, empty, empty);
            rule.addRecipe(expandString(recipe, rule));
            m_rules.add(rule);
            m_rulesByTarget.put(target, rule);
        }
    }

    public MakeRule getRule(String targetName)
    {
        return m_rulesByTarget.get(targetName);
    }

    /**
     * Stores the value unexpanded; it takes part in the keep-or-replace check that assignVariable
     * and processDefine apply to an existing variable.
     */
    public void defineVariable(String name, String value)
    {
        m_variables.put(name, new Variable(name, value, false, true, false));
    }

    /**
     * True when the innermost condition state says the current branch is skipped; with no open
     * conditional nothing is skipped.
     */
    private boolean isSkipping()
    {
        if (m_conditionState != null && m_conditionState.isActive())
        {
            return true;
        }
        return false;
    }

    private void defineBuiltinVariable(String varName, String value)
    {
        m_variables.put(varName, new Variable(varName, value, false, false, false));
    }

    /**
     * Returns the fully expanded value, or null when the variable is undefined or its expansion
     * fails with an exception, so callers cannot tell those two cases apart.
     */
    public String getVariableValue(String varName)
    {
        Variable variable = lookupVariable2(varName);
        if (variable == null)
        {
            return null;
        }
        try
        {
            // Expansion reuses the reader stack, pushing the value with an end marker and reading
            // it back through readExpandedChar.
            return expandString(variable.getValue(), (MakeRule)null);
        }
        catch (IOException | ParseException ex)
        {
            return null;
        }
    }

    public List<MakeRule> getRules()
    {
        // A read-only view, so later rule additions show through it but callers cannot change the
        // list.
        return Collections.unmodifiableList(m_rules);
    }

    /**
     * Entry point for a makefile on disk; MAKEFILE_LIST starts with this file's path and
     * includeFile appends each included file to it.
     */
    public void readMakefile(TFile file) throws IOException, ParseException
    {
        TFile parent = file.getParentFile();
        Variable makefileList = lookupVariable("MAKEFILE_LIST");
        // With assertions enabled this allows only one readMakefile call per reader instance.
        assert makefileList == null;
        makefileList = new Variable("MAKEFILE_LIST", file.getPath(), true, true, false);
        m_variables.put(makefileList.getName(), makefileList);
        parse(parent, file.getPath(), new BufferedReader(new FileReader(file)));
    }

    /**
     * Requires MAKEFILE_LIST to exist, which readMakefile creates; the pushed reader is read next,
     * ahead of the rest of the including file.
     */
    private void includeFile(TFile file) throws IOException
    {
        Variable makefileList = lookupVariable("MAKEFILE_LIST");
        assert makefileList != null : "'makefileList' of method 'include' must not be null";
        makefileList.appendValue(" " + file.getPath());
        pushReader(new BufferedReader(new FileReader(file)), file.getPath());
    }

    /**
     * Parses in-memory text under the given name; if no directory is known yet, the current
     * directory becomes the base for includes.
     */
    public void readContent(String fileName, String content) throws IOException, ParseException
    {
        parse(new TFile("."), fileName, new StringReader(content));
    }

    /**
     * Pushes the reader and runs the parser to the end of the input.
     */
    private void parse(TFile makefileDirectory, String fileName, Reader reader) throws IOException, ParseException
    {
        if (m_directory == null)
        {
            m_directory = makefileDirectory;
            if (m_directory == null)
            {
                m_directory = new TFile(".");
            }
        }

        try
        {
            pushReader(reader, fileName);
            parseMakefile();
        }
        finally
        {
            // At normal completion readChar has already set the current reader to null, so this
            // block closes the remaining readers only when parsing stopped early through an
            // exception.
            if (m_currentReader != null)
            {
                m_currentReader.close();
                while (!m_savedInputs.isEmpty())
                {
                    m_savedInputs.pop().getReader().close();
                }
                m_currentReader = null;
            }
        }
    }

    private void pushReader(Reader reader, String fileName)
    {
        if (m_currentReader != null)
        {
            m_savedInputs.push(new SavedInput(m_currentReader, m_fileName, m_lineNumber, m_inExpansion));
        }
        m_currentReader = reader;
        if (fileName != null)
        {
            m_fileName = fileName;
            m_lineNumber = 1;
            m_inExpansion = false;
        }
        else
        {
            m_inExpansion = true;
        }
    }

    // return the next character from the file,
    // remove any carriage returns
    private int readChar() throws IOException
    {
        // Returns pushback first, drops every carriage return, counts newlines outside expansions,
        // and on end of input moves down the reader stack, returning -1 only when no reader is
        // left.
        if (m_currentReader == null)
        {
            return -1;
        }
        int ch;
        // A pushed-back newline must set the line-start flag again, because the flag was cleared
        // when the token before it was finished.
        if (m_pushedChar != -1)
        {
            ch = m_pushedChar;
            m_pushedChar = -1;
            if (ch == '\n')
            {
                m_atLineStart = true;
            }
            return ch;
        }
        do
        {
            ch = m_currentReader.read();
        }
        while (ch == '\r');
        if (ch == '\n')
        {
            if (!m_inExpansion)
            {
                ++m_lineNumber;
            }
            m_atLineStart = true;
        }
        // Exhausted readers are closed and popped until a character is found or the stack is
        // empty.
        while (ch == -1)
        {
            m_currentReader.close();
            // make sure we do not accidentally stay in infinite recursion protection mode:
            if (!m_expandingVariables.isEmpty())
            {
                m_expandingVariables.pop();
            }
            if (m_savedInputs.isEmpty())
            {
                m_currentReader = null;
                break;
            }
            SavedInput state = m_savedInputs.pop();
            // Leaving a file reader, as opposed to expansion text, yields one synthetic newline,
            // so a last line without a trailing newline still ends before the including file
            // continues.
            boolean forceNewline = !m_inExpansion;
            m_currentReader = state.getReader();
            assert m_currentReader != null;
            m_fileName = state.getFileName();
            m_lineNumber = state.getLineNumber();
            m_inExpansion = state.isInExpansion();
            if (forceNewline)
            {
                ch = '\n';
                m_atLineStart = true;
                continue;
            }
            // Reading from the restored reader by recursion handles a chain of several exhausted
            // readers at once.
            ch = readChar();
            if (m_currentReader == null)
            {
                break;
            }
        }
        return ch;
    }

    /**
     * Turns a backslash-newline into a single space that does not count as a line start, drops the
     * backslash before any other character and marks that character as escaped, and replaces an
     * unescaped comment by the newline or -1 that ends it.
     */
    private int readLogicalChar() throws IOException
    {
        int ch = readChar();
        // Example: a, backslash, colon, b yields a, then a colon with m_afterBackslash set, then
        // b.
        if (ch == '\\')
        {
            ch = readChar();
            if (ch == '\n')
            {
                ch = ' ';
                m_atLineStart = false;
                m_afterBackslash = false;
            }
            else
            {
                m_afterBackslash = true;
            }
        }
        else
        {
            m_afterBackslash = false;
        }
        // The comment body is skipped but the terminating newline is returned, so the line still
        // ends for the tokenizer.
        if (ch == '#' && !m_afterBackslash)
        {
            while ((ch = readChar()) != -1 && ch != '\n')
            {
            }
            return ch;
        }
        return ch;
    }

    /**
     * An escaped character is returned as it is. For a reference, the replacement text is pushed
     * as a reader and the function calls itself, so the first character of that text is returned
     * and any dollar signs in it are expanded in turn.
     */
    private int readExpandedChar(MakeRule rule) throws ParseException, IOException
    {
        // this is the main character-input function.
        // it handles macro expansion, so
        // in recipe context, $(foobar) expands to the value of "foobar",
        // in assignment context, $(foo:a=b) expands to the result of
        // patsubst(a,b,$(foo)), etc.
        int ch = readLogicalChar();
        if (m_afterBackslash)
        {
            return ch;
        }
        if (ch == '$')
        {
            ch = readLogicalChar();
            switch (ch)
            {
                // A double dollar yields one literal dollar that is not expanded again.
                case '$':
                    break;
                case '(':
                    expandReference(rule, '(', ')');
                    ch = readExpandedChar(rule);
                    break;
                case '{':
                    expandReference(rule, '{', '}');
                    ch = readExpandedChar(rule);
                    break;
                case '^': // insert all prerequisites
                case '?': // insert newer prerequisites
                    // Without a rule these characters are not automatic variables: the character
                    // after the dollar is pushed back and a plain dollar is returned, so an
                    // assignment operator such as ?= stays visible to the tokenizer.
                    if (rule != null)
                    {
                        pushReader(new StringReader(rule.joinPrerequisites()), null);
                        ch = readExpandedChar(rule); // this might be another macro reference ...
                    }
                    else
                    {
                        // define variable/function: ?= has different meaning
                        m_pushedChar = ch;
                        ch = '$';
                    }
                    break;
                case '<': // insert first prerequisite
                    if (rule != null)
                    {
                        // With no first prerequisite nothing is pushed, so the reference expands
                        // to nothing and reading simply continues.
                        String text = rule.firstPrerequisite();
                        if (text != null)
                        {
                            pushReader(new StringReader(text), null);
                        }
                        ch = readExpandedChar(rule); // this might be another macro reference ...
                    }
                    else
                    {
                        // define variable with the name of '<'
                        m_pushedChar = ch;
                        ch = '$';
                    }
                    break;
                case '@':
                    if (rule != null)
                    {
                        pushReader(new StringReader(rule.getTarget()), null);
                        ch = readExpandedChar(rule); // this might be another macro reference ...
                    }
                    else
                    {
                        // define variable with the name of '@'
                        m_pushedChar = ch;
                        ch = '$';
                    }
                    break;
                case '|':
                    if (rule != null)
                    {
                        pushReader(new StringReader(rule.joinOrderOnlyPrereqs()), null);
                        ch = readExpandedChar(rule); // this might be another macro reference ...
                    }
                    else
                    {
                        // define variable
                        m_pushedChar = ch;
                        ch = '$';
                    }
                    break;
                // single-char builtin variables ignored here:
                // D directory part of the file name of the target with trailing slash removed
                // * file name of the target, without the suffix
                // % archive member name
                // F names of all prerequisites, separated by spaces
                // L names of prerequisites, as written in makefile
                default:
                    // not handled here
                    m_pushedChar = ch;
                    // A reference such as $* therefore passes through as literal text: the dollar
                    // is returned now and the star on the next read.
                    ch = '$';
                    break;
            }
            // note that single-char variable expansion
            // could result in cascade of single-char variable
            // expansions returning the first character
        }
        else if (ch == '~')
        {
            // A tilde is replaced by the HOME environment variable when it is set; the first
            // character of that value is returned unexpanded.
            String homeDir = System.getenv("HOME");
            if (homeDir != null)
            {
                pushReader(new StringReader(homeDir), null);
                ch = readLogicalChar();
            }
        }
        return ch;
    }

    /**
     * Expands text through the reader stack and returns the result. When a rule is given and none
     * is current, it becomes the current rule for the duration of the call, so lookupVariable2
     * sees its target variables.
     */
    private String expandString(String text, MakeRule rule) throws ParseException, IOException
    {
        boolean currentRuleWasSet = false;
        if (rule != null)
        {
            if (m_currentRule == null)
            {
                m_currentRule = rule;
                currentRuleWasSet = true;
            }
            else
            {
                assert rule == m_currentRule;
            }
        }
        // The marker is read only after everything pushed while reading the text has been
        // consumed, because those readers sit above the marker's reader on the stack.
        pushReader(new StringReader(text + END_MARKER), null);
        StringBuilder result = new StringBuilder();
        int ch;
        // The marker itself is not appended to the result; its exhausted reader is popped on a
        // later read.
        while ((ch = readExpandedChar(rule)) != END_MARKER)
        {
            result.append((char)ch);
        }
        if (currentRuleWasSet)
        {
            m_currentRule = null;
        }
        return result.toString();
    }

    /**
     * Lets make functions expand argument text in the context of the rule currently being
     * expanded, if any.
     */
    @Override
    public String expandText(String text) throws ParseException, IOException
    {
        return expandString(text, m_currentRule);
    }

    /**
     * Reads a reference body after the opening delimiter up to the matching closing one and
     * classifies it as a plain variable, a function call (name followed by blanks) or a
     * substitution reference (name followed by a colon). The replacement text is pushed as a
     * reader, not returned.
     */
    private void expandReference(MakeRule rule, int leftDelimiter, int rightDelimiter) throws ParseException, IOException
    {
        String name = null;
        List<String> arguments = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        // Counts only the delimiter that opened this reference, so in $(a $(b)) the inner
        // parentheses are copied into the buffer as they are.
        int delimNesting = 1;
        boolean isFunctionCall = false;
        boolean readCharacter = true;
        int ch = readLogicalChar();
        boolean substRef = false;

        while (delimNesting > 0)
        {
            // A reference must close on the same line and before the end of an expanded text; an
            // unclosed one reports the line where the current token started.
            if (ch == -1 || ch == '\n' || ch == END_MARKER)
            {
                throw new ParseException(String.format("Unexpected end in file '%s', line %d", m_fileName, m_tokenLine), m_tokenLine);
            }
            else if (ch == leftDelimiter)
            {
                buffer.append((char)leftDelimiter);
                delimNesting += 1;
            }
            else if (ch == rightDelimiter)
            {
                // we have named reference
                delimNesting -= 1;
                // The final closing delimiter is not appended and ends the loop without reading
                // further.
                if (delimNesting == 0)
                {
                    // break the loop:
                    readCharacter = false;
                }
                else
                {
                    buffer.append((char)rightDelimiter);
                }
            }
            else if (!substRef && !isFunctionCall && (ch == ' ' || ch == '\t'))
            {
                // we have function call:
                name = buffer.toString();
                buffer.setLength(0);
                // skip whitespaces:
                while ((ch = readLogicalChar()) == ' ' || ch == '\t')
                {
                }
                // The blank-skipping loop already read the first argument character, so the next
                // pass must not read another one.
                isFunctionCall = true;
                readCharacter = false;
            }
            else if (ch == ',' && delimNesting == 1)
            {
                // Only commas outside nested parentheses separate arguments; outside a function
                // call such a comma is a syntax error.
                if (!isFunctionCall)
                {
                    throw new ParseException(String.format("Unexpected comma in file '%s', line %d", m_fileName, m_tokenLine), m_tokenLine);
                }
                arguments.add(buffer.toString());
                buffer.setLength(0);
            }
            else if (!isFunctionCall && ch == ':' && delimNesting == 1)
            {
                // we have variable substitution reference
                name = buffer.toString();
                buffer.setLength(0);
                // Example: in $(foo:.c=.o) the name becomes foo and the rest, .c=.o, is collected
                // in the buffer.
                substRef = true;
            }
            else
            {
                buffer.append((char)ch);
            }

            if (!readCharacter)
            {
                // the next character has already been read
                readCharacter = true;
            }
            else
            {
                ch = readLogicalChar();
            }
        }

        if (name == null)
        {
            name = buffer.toString();
        }
        // Computed names are expanded first, for example $($(x)) with x set to y refers to y.
        if (name.contains("$"))
        {
            name = expandString(name, rule);
        }
        if (isFunctionCall)
        {
            // The last argument has no trailing comma and is still in the buffer. Arguments are
            // passed to the function as read, without expansion here.
            arguments.add(buffer.toString());
            callFunction(name, arguments);
        }
        else if (substRef)
        {
            // Example: .c=.o splits into .c and .o, and the reference is rewritten to $(patsubst
            // %.c,%.o,$(foo)); .c= yields one part, so the replacement is empty; a lone = yields
            // no parts and is rejected.
            String[] args = buffer.toString().split("=");
            String rep = args.length == 2 ? args[1] : "";
            if (args.length != 2 && args.length != 1)
            {
                throw new ParseException(String.format("Bad variable syntax in file '%s', line %d", m_fileName, m_tokenLine), m_tokenLine);
            }
            // transform $(foo:.c=.o) to $(patsubst %.c,%.o,$(foo)):
            // transform $(build_output_path:/bin=/obj) to:
            // $(patsubst %/bin,%/obj,$(build_output_path))
            if (args[0].contains("%"))
            {
                // A pattern that already contains a percent sign is used verbatim; otherwise a
                // percent sign is put in front of both the pattern and the replacement.
                pushReader(new StringReader(String.format("$(patsubst %s,%s,$(%s))", args[0], rep, name)), null);
            }
            else
            {
                // Split pattern to %<suffix>,%<replace-with> ...
                pushReader(new StringReader(String.format("$(patsubst %%%s,%%%s,$(%s))", args[0], rep, name)), null);
            }
        }
        else
        {
            // An undefined variable pushes nothing, so it expands to the empty string.
            Variable variable = lookupVariable2(name);
            if (variable != null)
            {
                // A variable whose value is still being read is refused, which stops a variable
                // that refers to itself from expanding endlessly.
                if (m_expandingVariables.contains(variable))
                {
                    throw new ParseException(String.format("Recursive expansion of var '%s' in file '%s', line %d", name, m_fileName, m_tokenLine),
                            m_tokenLine);
                }
                // The value is pushed unexpanded; its references are expanded while it is read
                // back. The variable stays on the stack until a reader is exhausted, at which
                // point readChar pops one entry.
                pushReader(new StringReader(variable.getValue()), null);
                m_expandingVariables.push(variable);
            }
        }
    }

    /**
     * Looks up the function, checks the argument count and pushes its result text as a reader so
     * that it is read and expanded like any other input.
     */
    private void callFunction(String name, List<String> arguments) throws ParseException, IOException
    {
        MakeFunction function = m_functions.get(name);
        if (function == null)
        {
            throw new ParseException(String.format("Undefined function '%s' in file '%s', line %d", name, m_fileName, m_tokenLine), m_tokenLine);
        }
        int requiredArgs = function.getArgumentCount();
        // A required count of -1 accepts any number of arguments.
        if (requiredArgs != -1 && arguments.size() != requiredArgs)
        {
            throw new ParseException(String.format("Function '%s' in file '%s' (line %d) expects %d arguments", name, m_fileName, m_tokenLine,
                    function.getArgumentCount()), m_tokenLine);
        }
        pushReader(new StringReader(function.expand(this, arguments)), null);
    }

    // don't macro-expand if the parsed item
    // is not a recipe.
    // return an expanded character or its logical (not expanded) counterpart.
    private int readCharMaybeExpanded(MakeRule rule) throws ParseException, IOException
    {
        return m_expandNow ? readExpandedChar(rule) : readLogicalChar();
    }

    /**
     * Returns the next token and stores it in m_token, with its text in m_tokenWord for words.
     * m_tokenLine records the line where the token starts for error messages.
     */
    private Token nextToken() throws ParseException, IOException
    {
        StringBuilder buffer;
        int ch;
        m_tokenLine = m_lineNumber;
        ch = readCharMaybeExpanded((MakeRule)null);
        if (ch == -1)
        {
            return m_token = Token.EOF;
        }
        // recipe?
        if (m_atLineStart && ch == '\t')
        {
            // A tab as the first character of a line marks a recipe; parseMakefile then reads the
            // rest of the line itself.
            return m_token = Token.TAB;
        }
        // skip whitespaces
        while (ch != '\n' && Character.isWhitespace(ch))
        {
            ch = readCharMaybeExpanded((MakeRule)null);
        }
        // A newline is a token of its own because directives and assignments end at the end of a
        // line.
        if (ch == '\n')
        {
            return m_token = Token.NL;
        }
        buffer = new StringBuilder();
        // Cleared so the check below can tell whether a single-character operator was recognised.
        m_token = null;
        // An escaped operator character is never an operator; it starts a word instead.
        if (!m_afterBackslash)
        {
            switch (ch)
            {
                case ';':
                    m_token = Token.SEMIC;
                    break;
                case '|':
                    m_token = Token.PIPE;
                    break;
                case '+':
                    // A plus not followed by = starts a word; the character already read is
                    // handled by the word scan below, so +x becomes the word +x.
                    if ((ch = readCharMaybeExpanded((MakeRule)null)) == '=')
                    {
                        m_token = Token.APPEND;
                    }
                    else
                    {
                        buffer.append('+');
                    }
                    break;
                case '?':
                    if ((ch = readCharMaybeExpanded((MakeRule)null)) == '=')
                    {
                        m_token = Token.ASSIGN_CONDITIONAL;
                    }
                    else
                    {
                        buffer.append('?');
                    }
                    break;
                case '=':
                    m_token = Token.ASSIGN;
                    break;
                case ':':
                    // After a colon, = gives :=, a second colon gives a double-colon rule, and any
                    // other character is pushed back for the next token.
                    if ((ch = readCharMaybeExpanded((MakeRule)null)) == '=')
                    {
                        m_token = Token.ASSIGN_IMMEDIATE;
                    }
                    else if (ch == ':')
                    {
                        m_token = Token.DOUBLE_COLON;
                    }
                    else
                    {
                        m_pushedChar = ch;
                        m_token = Token.COLON;
                    }
                    break;
            } // end of switch
        }
        if (m_token != null)
        {
            m_atLineStart = false;
            return m_token;
        }
        // Words end at whitespace, end of input or an unescaped ;#|:=+? character. Example: a:b
        // gives the word a, then COLON, then the word b.
        if (!Character.isWhitespace(ch) && ch != -1)
        {
            buffer.append((char)ch);
            ch = readCharMaybeExpanded((MakeRule)null);
            while (!Character.isWhitespace(ch) && ch != -1 && (";#|:=+?".indexOf(ch) < 0 || m_afterBackslash))
            {
                buffer.append((char)ch);
                ch = readCharMaybeExpanded((MakeRule)null);
            }
        }
        // The character that ended the word belongs to the next token, so it is pushed back.
        if (ch != -1)
        {
            // finished scanning word
            m_pushedChar = ch;
        }
        m_tokenWord = buffer.toString();
        // Directive keywords only count at the start of a line, so a target named include after
        // other words stays a plain word.
        if (m_atLineStart)
        {
            m_atLineStart = false;
            switch (m_tokenWord)
            {
                case "include":
                    m_token = Token.INCLUDE;
                    break;
                case "sinclude":
                case "-include":
                    m_token = Token.MINUS_INCLUDE;
                    break;
                case "define":
                    m_token = Token.DEFINE;
                    break;
                case "undefine":
                    m_token = Token.UNDEFINE;
                    break;
                case "else":
                    m_token = Token.ELSE;
                    break;
                case "endif":
                    m_token = Token.ENDIF;
                    break;
            }
        }
        if (m_token == null)
        {
            switch (m_tokenWord)
            {
                case "ifdef":
                    m_token = Token.IFDEF;
                    break;
                case "ifndef":
                    m_token = Token.IFNDEF;
                    break;
                case "ifeq":
                    m_token = Token.IFEQ;
                    break;
                case "ifneq":
                    m_token = Token.IFNEQ;
                    break;
                default:
                    m_token = Token.WORD;
                    break;
            }
        }
        return m_token;
    }

    /**
     * Reads file names up to the next non-word token and pushes a reader for each readable file;
     * missing or unreadable files are errors unless ignoreFileErrors is set.
     */
    private void processInclude(boolean ignoreFileErrors) throws ParseException, IOException
    {
        List<String> files = new ArrayList<String>();
        // The names are read with expansion on, so include $(DIR)/x.mk uses the expanded name.
        while (nextToken() == Token.WORD)
        {
            files.add(m_tokenWord);
        }
        // Files are pushed last to first so that the first name ends up on top and is read first.
        // Example: include a.mk b.mk pushes b.mk, then a.mk, so a.mk, then b.mk, then the rest of
        // the including file are read.
        while (!files.isEmpty())
        {
            int last = files.size() - 1;
            String includeName = files.get(last);
            files.remove(last);
            TFile toBeIncluded;

            // Only names starting with a slash count as absolute; every other name is resolved
            // against m_directory and normalised.
            if (includeName.startsWith("/")) // absolute path
            {
                toBeIncluded = new TFile(includeName);
            }
            else
            {
                // relative names are resolved against the makefile directory
                toBeIncluded = new TFile(m_directory, includeName);
                toBeIncluded = toBeIncluded.getNormalizedFile();
            }
            if (!toBeIncluded.canRead())
            {
                if (!ignoreFileErrors)
                {
                    throw new ParseException(String.format("Cannot open include file '%s' in file '%s', line %d", includeName, m_fileName, m_tokenLine),
                            m_tokenLine);
                }
            }
            else
            {
                includeFile(toBeIncluded);
            }
        }
    }

    /**
     * Assigns the collected name the given value, or the rest of the line when value is null. The
     * value is read expanded only for immediate assignments; otherwise it is stored raw and
     * expanded when used.
     */
    private void assignVariable(VariableStore scope, boolean immediate, boolean conditional, String value) throws IOException, ParseException
    {
        m_expandNow = immediate;
        boolean override = false;
        boolean export = false;
        // A single leading override, export or private word is removed, so override CFLAGS = -g
        // still gives the name CFLAGS.
        if (m_words.size() == 2)
        {
            String firstWord = m_words.get(0);
            if (firstWord.equals("override"))
            {
                override = true;
                m_words.remove(0);
            }
            else if (firstWord.equals("export"))
            {
                export = true;
                m_words.remove(0);
            }
            else if (firstWord.equals("private"))
            {
                m_words.remove(0);
            }
        }
        // Anything other than exactly one remaining word, such as a b = c, is rejected.
        if (m_words.size() != 1)
        {
            throw new ParseException(String.format("Bad variable definition in file '%s', line %d", m_fileName, m_tokenLine), m_tokenLine);
        }
        String name = m_words.get(0);
        m_words.clear();

        Variable variable = scope.lookupVariable(name);
        // A null from readRestOfLine means end of input with nothing left, which is stored as an
        // empty value.
        if (value == null)
        // do not expand
        {
            value = readRestOfLine(true);
        }
        if (value == null)
        {
            value = "";
        }
        // A new name is always stored. An existing one is replaced only when it is not
        // user-defined or override was given, and a conditional assignment never replaces it.
        if (variable == null)
        {
            scope.setVariable(name, new Variable(name, value, immediate, override, export));
        }
        else if (!variable.isUserDefined() || override)
        {
            if (!conditional)
            {
                scope.setVariable(name, new Variable(name, value, immediate, override, export));
            }
        }
        // Expansion is restored for the tokenizer, which otherwise would read the following lines
        // raw.
        m_expandNow = true;
    }

    /**
     * Reads up to the newline, which is consumed but not returned. With skipWhiteSpace only
     * leading whitespace is dropped. Returns an empty string for an empty line and null only at
     * end of input with nothing read.
     */
    private String readRestOfLine(boolean skipWhiteSpace) throws ParseException, IOException
    {
        StringBuilder line = new StringBuilder();
        int ch;
        while ((ch = readCharMaybeExpanded((MakeRule)null)) != '\n' && ch != -1)
        {
            boolean isWs = skipWhiteSpace && Character.isWhitespace(ch);
            if (!isWs)
            {
                // readLogicalChar drops the backslash of an escape, so for text kept raw it is put
                // back; a\#b is then stored as a\#b and keeps its escape for the later expansion.
                if (m_afterBackslash && !m_expandNow)
                {
                    // do not swallow escaping (?)
                    line.append('\\');
                }
                line.append((char)ch);
                skipWhiteSpace = false;
            }
        }
        if (ch != -1 || line.length() > 0)
        {
            return line.toString();
        }
        return null;
    }

    /**
     * Reads define NAME with an optional := or ?= and stores the following lines up to the endef
     * line as the value, each line followed by a newline. Example: define X, foo, endef gives X
     * the value foo plus a newline.
     */
    private void processDefine() throws ParseException, IOException
    {
        if (nextToken() != Token.WORD)
        {
            throw new ParseException(String.format("Missing variable name in file '%s', line %d", m_fileName, m_tokenLine), m_tokenLine);
        }
        String name = m_tokenWord;
        boolean override = false;
        boolean immediate = false;
        boolean conditional = false;
        // A single collected override word before the name allows replacing a user-defined
        // variable; any other collected words are a syntax error.
        if (m_words.size() == 1 && m_words.get(0).equals("override"))
        {
            m_words.clear();
            override = true;
        }
        if (m_words.size() > 0)
        {
            throw new ParseException(String.format("Syntax error in file '%s', line %d", m_fileName, m_tokenLine), m_tokenLine);
        }
        switch (nextToken())
        {
            case ASSIGN_IMMEDIATE:
                immediate = true;
                break;
            case ASSIGN_CONDITIONAL:
                conditional = true;
                break;
            default:
                break;
        }
        // The rest of the define line, including any operator token, is skipped up to the newline.
        while (m_token != Token.NL)
        {
            nextToken();
        }
        // The body is stored raw unless := was given, in which case each body line is expanded as
        // it is read.
        m_expandNow = immediate;

        StringBuilder value = new StringBuilder();
        String line;
        // The endef line is consumed here in full, so the parser resumes on the line after it.
        while ((line = readRestOfLine(false)) != null && !line.trim().startsWith("endef"))
        {
            value.append(line).append('\n');
        }
        m_expandNow = true;
        // Applies the same keep-or-replace rules as assignVariable, but always in the global map.
        Variable variable = lookupVariable(name);
        if (variable == null)
        {
            m_variables.put(name, new Variable(name, value.toString(), immediate, false, false));
        }
        else if (override || !variable.isUserDefined())
        {
            if (!conditional)
            {
                m_variables.put(name, new Variable(name, value.toString(), immediate, false, false));
            }
        }
    }

    /**
     * Handles NAME += text: the text is read with expansion on and appended with a separating
     * space only when the current value is not empty. Example: -O2 plus -g gives -O2 -g; an
     * undefined name starts out empty, so it gets just -g.
     */
    private void processAppend() throws ParseException, IOException
    {
        if (m_words.size() != 1)
        {
            throw new ParseException(String.format("Bad syntax of append in file '%s', line %d", m_fileName, m_tokenLine), m_tokenLine);
        }
        String name = m_words.get(0);
        Variable variable = lookupVariable(name);
        m_words.clear();
        if (variable == null)
        {
            variable = new Variable(name, "", false, false, false);
            m_variables.put(name, variable);
        }
        String val = readRestOfLine(true);
        if (val != null)
        {
            variable.appendValue(variable.getValue().length() > 0 ? " " + val : val);
        }
    }

    /**
     * Main loop: on each pass the words of a line are collected and the token that follows them
     * decides how the rest of the line is handled; each case leaves the next token in m_token.
     * After the input ends, built-in suffix rules are added.
     */
    private void parseMakefile() throws ParseException, IOException
    {
        m_expandNow = true;
        nextToken();
        while (m_token != Token.EOF)
        {
            // Inside a skipped branch nothing is expanded or stored, but conditional keywords are
            // still tracked so the matching else and endif are found.
            if (isSkipping())
            {
                // control lines must be recognized and handled,
                // text lines may be discarded.
                m_expandNow = false;
                do
                {
                    switch (nextToken())
                    {
                        case IFDEF:
                        case IFNDEF:
                        case IFEQ:
                        case IFNEQ:
                            // A conditional opened inside a skipped branch only needs a level for
                            // its endif; because its parent skips, it skips whatever its own
                            // condition would be.
                            m_conditionState = new ConditionState(m_conditionState, true);
                            break;
                        case ELSE:
                            m_conditionState.markElseTaken();
                            break;
                        case ENDIF:
                            m_conditionState = m_conditionState.getParent();
                            break;
                        default:
                            // do nothing
                            break;
                    }
                }
                while (m_token != Token.EOF && isSkipping());
                // The token that ended skipping, such as else or endif, has been consumed, so the
                // next token is read before looping.
                m_expandNow = true;
                nextToken();
                continue;
            }

            // Example: CFLAGS = -g collects CFLAGS and stops at ASSIGN; a b: c collects a and b
            // and stops at COLON.
            while (m_token == Token.WORD)
            {
                m_words.add(m_tokenWord);
                nextToken();
            }

            switch (m_token)
            {
                case DEFINE:
                    processDefine();
                    nextToken();
                    break;
                case UNDEFINE:
                    while (nextToken() != Token.NL && m_token != Token.EOF)
                    {
                        if (m_token == Token.WORD)
                        {
                            m_variables.remove(m_tokenWord);
                        }
                    }
                    nextToken();
                    break;
                case INCLUDE:
                    processInclude(false);
                    nextToken();
                    break;
                case MINUS_INCLUDE:
                    processInclude(true);
                    nextToken();
                    break;
                case ASSIGN:
                    // The reader itself is the store, so these assignments go to the global
                    // variables.
                    assignVariable(this, false, false, null);
                    nextToken();
                    break;
                case ASSIGN_IMMEDIATE:
                    assignVariable(this, true, false, null);
                    nextToken();
                    break;
                case ASSIGN_CONDITIONAL:
                    assignVariable(this, false, true, null);
                    nextToken();
                    break;
                case APPEND:
                    processAppend();
                    nextToken();
                    break;
                case COLON:
                    // processRule reads the token after the rule line itself, so no token is read
                    // here.
                    processRule(false);
                    break;
                case DOUBLE_COLON:
                    processRule(true);
                    break;
                case TAB:
                    // The recipe is read raw so that automatic variables are expanded per rule
                    // below, not once with no rule.
                    m_expandNow = false;
                    String recipe = readRestOfLine(true);
                    m_expandNow = true;
                    // A recipe line with no preceding rule line, or an empty one, is dropped;
                    // after an assignment line a recipe still goes to the rules of the last rule
                    // line.
                    if (m_currentRules != null && recipe != null && recipe.length() > 0)
                    {
                        for (MakeRule rule : m_currentRules)
                        {
                            // Example: for a b: x with the recipe echo $@, rule a gets echo a and
                            // rule b gets echo b.
                            rule.addRecipe(expandString(recipe, rule));
                        }
                    }
                    nextToken();
                    break;
                // Words followed directly by a newline with no operator are discarded by the clear
                // below.
                case NL:
                    nextToken();
                    break;
                case IFDEF:
                    processIfdef(false);
                    break;
                case IFNDEF:
                    processIfdef(true);
                    break;
                case IFEQ:
                    processIfEquals(false);
                    break;
                case IFNEQ:
                    processIfEquals(true);
                    break;
                // In a processed branch, else switches the state to skipping, so the skip loop at
                // the top reads what follows and no token is read here.
                case ELSE:
                    if (m_conditionState == null)
                    {
                        throw new ParseException(String.format("'else' without prior condition in file '%s', line %d", m_fileName, m_tokenLine),
                                m_tokenLine);
                    }
                    m_conditionState.markElseTaken();
                    assert m_conditionState.isActive();
                    break;
                case ENDIF:
                    if (m_conditionState == null)
                    {
                        throw new ParseException(String.format("'endif' without prior condition in file '%s', line %d", m_fileName, m_tokenLine),
                                m_tokenLine);
                    }
                    m_conditionState = m_conditionState.getParent();
                    assert !isSkipping();
                    nextToken();
                    break;
                // Reached for example when words are followed by end of input, or by a bare
                // semicolon or pipe.
                default:
                    throw new ParseException(String.format("Syntax error in file '%s', line %d", m_fileName, m_tokenLine), m_tokenLine);
            }
            // Cleared on every pass so words of one line never leak into the next.
            m_words.clear();
        }

        // add built-in suffix rules
        addBuiltinRule(".c.o", "$(CC) $(CPPFLAGS) $(CFLAGS) -c $*.c");
        // The suffix rules are added only after the whole input has been read, so user rules for
        // the same targets take precedence; their $* stays literal text.
        addBuiltinRule(".C.o", "$(CXX) $(CPPFLAGS) $(CXXFLAGS) -c $*.C");
        addBuiltinRule(".cpp.o", "$(CXX) $(CPPFLAGS) $(CXXFLAGS) -c $*.cpp");
        addBuiltinRule(".cc.o", "$(CXX) $(CPPFLAGS) $(CXXFLAGS) -c $*.cc");
    }

    /**
     * Skips spaces and tabs and returns the first other character, which is consumed.
     */
    private int skipBlanks() throws IOException
    {
        int ch;
        for (ch = readLogicalChar(); ch == ' ' || ch == '\t'; ch = readLogicalChar())
        {
        }
        return ch;
    }

    /**
     * Appends raw characters up to the delimiter, which is consumed but not appended. Both kinds
     * of brackets are counted, so the comma inside ($(subst a,b,x),y) does not end the first
     * argument.
     */
    private void readConditionArgument(StringBuilder sb, int delim) throws ParseException, IOException
    {
        int nesting = 0;
        int ch;
        for (ch = readLogicalChar(); (ch != delim || nesting > 0) && ch != -1 && ch != '\n'; ch = readLogicalChar())
        {
            if (ch == '(' || ch == '{')
            {
                ++nesting;
            }
            else if (ch == ')' || ch == '}')
            {
                --nesting;
            }
            sb.append((char)ch);
        }
        // The argument must end on the same line.
        if (ch == -1 || ch == '\n')
        {
            throw new ParseException(String.format("Bad condition syntax in file '%s', line %d", m_fileName, m_tokenLine), m_tokenLine);
        }
    }

    /**
     * Compares the expanded arguments of ifeq or ifneq and opens a new condition level.
     */
    private void processIfEquals(boolean negate) throws ParseException, IOException
    {
        StringBuilder leftPart = new StringBuilder();
        StringBuilder rightPart = new StringBuilder();
        int ch;
        ch = skipBlanks();
        // Accepts (a,b) or two quoted arguments. For the quoted form the second argument ends at
        // its own opening quote, so 'a' "a" works too.
        if (ch == '(')
        {
            readConditionArgument(leftPart, ',');
            readConditionArgument(rightPart, ')');
        }
        else if (ch == '\'' || ch == '"')
        {
            readConditionArgument(leftPart, ch);
            ch = skipBlanks();
            readConditionArgument(rightPart, ch);
        }
        // TODO how are 'nul' arguments processed?
        String left = expandString(leftPart.toString(), (MakeRule)null);
        String right = expandString(rightPart.toString(), (MakeRule)null);
        // Any other form leaves both parts empty, so they compare equal.
        boolean condition = left.equals(right);
        if (negate)
        {
            condition = !condition;
        }
        m_conditionState = new ConditionState(m_conditionState, condition);
        if (!m_conditionState.isActive())
        {
            nextToken();
        }
    }

    private void processIfdef(boolean negate) throws ParseException, IOException
    {
        // The rest of the line, expanded and trimmed, is used as the variable name.
        String line = readRestOfLine(true).trim();
        Variable variable = lookupVariable(line);
        // The raw value is tested, so X = $(EMPTY) counts as defined even though its expansion is
        // empty.
        boolean condition = variable != null && variable.getValue().length() > 0;
        if (negate)
        {
            condition = !condition;
        }
        m_conditionState = new ConditionState(m_conditionState, condition);
        if (!m_conditionState.isActive())
        {
            nextToken();
        }

    }

    /**
     * Handles a line whose words ended at a colon: the collected words are the targets, followed
     * by prerequisites, optional order-only prerequisites after a pipe, an optional static
     * pattern, and either an inline recipe after a semicolon or a target-specific assignment. Each
     * target gets a rule that is made current for the following recipe lines.
     */
    private void processRule(boolean doubleColonRule) throws ParseException, IOException
    {
        // The target list is taken over and m_words gets a new list, because assignVariable and
        // later lines reuse m_words.
        List<String> targets = m_words;
        m_words = new ArrayList<String>();
        String pattern = null;
        List<String> prereqs = new ArrayList<String>();
        List<String> orderOnlyPrereqs = new ArrayList<String>();
        String firstRecipe = null;
        String variableValue = null;
        Token assignToken = null;

        while (nextToken() == Token.WORD)
        {
            prereqs.add(m_tokenWord);
        }
        if (m_token == Token.PIPE)
        {
            while (nextToken() == Token.WORD)
            {
                orderOnlyPrereqs.add(m_tokenWord);
            }
        }

        // static pattern rule: 'targets : target-pattern : prereqs'
        if (m_token == Token.COLON)
        {
            // In targets : pattern : prereqs exactly one word must stand between the colons; it
            // becomes the pattern and the words after the second colon become the prerequisites.
            if (prereqs.size() != 1)
            {
                throw new ParseException(String.format("Bad static rule syntax in file '%s', line %d", m_fileName, m_tokenLine), m_tokenLine);
            }
            pattern = prereqs.get(0);
            prereqs.clear();
            while (nextToken() == Token.WORD)
            {
                prereqs.add(m_tokenWord);
            }
            if (m_token == Token.PIPE)
            {
                while (nextToken() == Token.WORD)
                {
                    orderOnlyPrereqs.add(m_tokenWord);
                }
            }
        }
        // The inline recipe is read raw so that each target can expand it with its own automatic
        // variables; an empty one counts as none.
        if (m_token == Token.SEMIC)
        {
            m_expandNow = false;
            firstRecipe = readRestOfLine(true);
            if (firstRecipe != null && firstRecipe.length() == 0)
            {
                firstRecipe = null;
            }
            m_expandNow = true;
        }
        else if (m_token == Token.ASSIGN ||
                 m_token == Token.ASSIGN_CONDITIONAL ||
                 m_token == Token.ASSIGN_IMMEDIATE)
        {
            // For foo: CFLAGS = -g the word CFLAGS was collected as a prerequisite; it becomes the
            // variable name and -g the value, expanded now only for :=.
            m_expandNow = (m_token == Token.ASSIGN_IMMEDIATE);
            variableValue = readRestOfLine(true);
            if (variableValue == null)
            {
                variableValue = "";
            }
            assignToken = m_token;
            m_words = prereqs;
            m_expandNow = true;
        }
        else if (m_token != Token.NL)
        {
            throw new ParseException(String.format("Bad rule syntax in file '%s', line %d", m_fileName, m_tokenLine), m_tokenLine);
        }
        // Reads the first token of the next line, for example the TAB of a recipe, before the
        // rules are built.
        nextToken();
        m_currentRules = new ArrayList<MakeRule>();
        for (String target : targets)
        {
            MakeRule existingRule = getRule(target);
            MakeRule rule = null;

            // Every double-colon rule is a separate rule kept in m_rules; the first one for a
            // target stays in the map and later ones are attached to it.
            if (doubleColonRule)
            {
                rule = new MakeRule(this, target, pattern, prereqs, orderOnlyPrereqs);
                if (existingRule != null)
                {
                    existingRule.appendRule(rule);
                }
                else
                {
                    m_rulesByTarget.put(target, rule);
                }
                m_rules.add(rule);
            }
            else if (existingRule != null)
            {
                // A single-colon rule for a known target merges its prerequisites into the
                // existing rule instead of creating a second one.
                existingRule.addPrerequisites(prereqs, orderOnlyPrereqs);
                rule = existingRule;
            }

            if (rule == null)
            {
                rule = new MakeRule(this, target, pattern, prereqs, orderOnlyPrereqs);
                m_rules.add(rule);
                m_rulesByTarget.put(target, rule);
            }

            m_currentRules.add(rule);

            if (firstRecipe != null)
            {
                // The token read above may have left a character in the pushback slot; it is held
                // aside so the expansion does not read it, then restored for the tokenizer.
                final int pushedChar = m_pushedChar;
                m_pushedChar = -1;
                rule.addRecipe(expandString(firstRecipe, rule));
                m_pushedChar = pushedChar;
            }
            else if (variableValue != null)
            {
                // A fresh copy per target is needed because assignVariable removes and clears
                // entries of m_words.
                m_words = new ArrayList<String>(prereqs);
                assignVariable(rule, (assignToken == Token.ASSIGN_IMMEDIATE), (assignToken == Token.ASSIGN_CONDITIONAL), variableValue);
            }
        }
    }

    /**
     * One level of ifdef or ifeq nesting, linked to the enclosing level.
     */
    private class ConditionState
    {
        final ConditionState parent;
        final boolean condition;
        boolean elseTaken;

        ConditionState(ConditionState parent, boolean condition)
        {
            this.parent = parent;
            this.condition = condition;
            elseTaken = false;
        }

        /**
         * Returns true when this branch is skipped: always if the enclosing level skips; otherwise
         * a true condition skips only after else and a false one only before else. Example: ifeq
         * (a,b) skips until else, then processes until endif.
         */
        boolean isActive()
        {
            if (parent != null && parent.isActive())
            {
                return true;
            }
            return condition ? elseTaken : !elseTaken;
        }

        /**
         * The flag is only ever set, so a second else on the same level does not switch the state
         * back.
         */
        void markElseTaken()
        {
            elseTaken = true;
        }

        ConditionState getParent()
        {
            return parent;
        }
    }
}
