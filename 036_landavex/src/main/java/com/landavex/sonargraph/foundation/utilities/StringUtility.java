/*
 * Static helpers for converting between constant, standard and presentation names, splitting,
 * joining, wrapping, decoding and counting text. The methods build on one another: the
 * constant-name conversions and splitAndTrim split on separators through split, while
 * multiLineStringToList and wrapString go through toList, which first runs harmonizeNewLineBreaks.
 * countLines uses the same harmonization. The only mutable state is the counter behind
 * createTimebasedId, held in an AtomicLong so that concurrent callers draw from one increasing
 * sequence. Preconditions are Java assertions and are checked only when assertions are enabled.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * String helpers. Constant names are upper case words joined by '_' (FILE_NOT_FOUND), standard names
 * are the same words in mixed case without separator (FileNotFound), presentation names are the
 * words separated by blanks (File Not Found).
 */
public final class StringUtility
{
    /**
     * This is the platform separator, or "\n" if the property is unset. The harmonizing, splitting
     * and wrapping methods emit DEFAULT_LINE_SEPARATOR instead, so their output does not depend on
     * the platform.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
    public static final String DEFAULT_LINE_SEPARATOR = "\n";

    private static final char CONSTANT_NAME_SEPARATOR = '_';
    /**
     * Holds the last id handed out by createTimebasedId. It only grows, and every thread shares
     * it.
     */
    private static final AtomicLong LAST_TIME_BASED_ID = new AtomicLong();

    /**
     * The constructor is private because the class has only static members.
     */
    private StringUtility()
    {
    }

    /**
     * Two nulls count as equal, and null never equals a non-null string.
     */
    public static boolean areEqual(final String first, final String second)
    {
        if (first == null)
        {
            return second == null;
        }
        return first.equals(second);
    }

    /**
     * Each word keeps its first character as given, and the rest is lower-cased in the English
     * locale, so the result does not vary with the default locale. Example: "FILE_NOT_FOUND"
     * splits into FILE, NOT, FOUND and gives "FileNotFound". Leading, trailing or doubled '_' add
     * no empty words, because split drops them.
     */
    public static String convertConstantNameToStandardName(final String constantName)
    {
        assert constantName != null && constantName.length() > 0 : "Parameter 'constantName' of method 'convertConstantNameToStandardName' must not be empty";
        final StringBuilder builder = new StringBuilder(constantName.length());
        for (final String nextWord : split(constantName, String.valueOf(CONSTANT_NAME_SEPARATOR)))
        {
            builder.append(nextWord.charAt(0)).append(nextWord.substring(1).toLowerCase(Locale.ENGLISH));
        }
        return builder.toString();
    }

    /**
     * Reverses convertConstantNameToStandardName: each upper case letter that follows a lower case
     * letter or a digit, and each digit that follows a letter, starts a new word, e.g.
     * "FileNotFound" gives "FILE_NOT_FOUND" and "PreVs2017" gives "PRE_VS_2017".
     */
    public static String convertStandardNameToConstantName(final String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'convertStandardNameToConstantName' must not be empty";
        final StringBuilder builder = new StringBuilder(standardName.length() + 8);
        for (int i = 0; i < standardName.length(); i++)
        {
            final char next = standardName.charAt(i);
            // An upper case letter after another upper case letter starts no word, so a run of
            // capitals stays together: "XMLFile" gives "XMLFILE".
            if (i > 0 && Character.isUpperCase(next))
            {
                final char previous = standardName.charAt(i - 1);
                if (Character.isLowerCase(previous) || Character.isDigit(previous))
                {
                    builder.append(CONSTANT_NAME_SEPARATOR);
                }
            }
            else if (i > 0 && Character.isDigit(next) && Character.isLetter(standardName.charAt(i - 1)))
            {
                builder.append(CONSTANT_NAME_SEPARATOR);
            }
            // Every character is upper-cased, including the first, so "fileName" gives
            // "FILE_NAME".
            builder.append(Character.toUpperCase(next));
        }
        return builder.toString();
    }

    /**
     * Every word starts with its first character as given, so "MODULE_CYCLES" gives "Module
     * Cycles".
     */
    public static String convertConstantNameToPresentationName(final String constantName)
    {
        return convertConstantNameToPresentationName(constantName, true);
    }

    /**
     * @param capitalizeAllWords if false only the first word starts in upper case, e.g. "Module cycles".
     */
    public static String convertConstantNameToPresentationName(final String constantName, final boolean capitalizeAllWords)
    {
        assert constantName != null && constantName.length() > 0 : "Parameter 'constantName' of method 'convertConstantNameToPresentationName' must not be empty";
        final StringBuilder builder = new StringBuilder(constantName.length());
        for (final String nextWord : split(constantName, String.valueOf(CONSTANT_NAME_SEPARATOR)))
        {
            // The builder is empty only before the first word, because split never returns empty
            // words. No blank is therefore added in front.
            if (builder.length() == 0)
            {
                builder.append(nextWord.charAt(0));
            }
            else
            {
                builder.append(' ');
                // Later words get one blank before them. With capitalizeAllWords false, their
                // first letter is lowered, so "MODULE_CYCLES" gives "Module cycles".
                builder.append(capitalizeAllWords ? nextWord.charAt(0) : Character.toLowerCase(nextWord.charAt(0)));
            }
            builder.append(nextWord.substring(1).toLowerCase(Locale.ENGLISH));
        }
        return builder.toString();
    }

    /**
     * "numberOfTypes" and "NumberOfTypes" both give "Number of types".
     */
    public static String convertMixedCaseToHumanizedString(final String mixedCase)
    {
        assert mixedCase != null : "Parameter 'mixedCase' of method 'convertMixedCaseToHumanizedString' must not be null";
        final StringBuilder builder = new StringBuilder(mixedCase.length() + 8);
        for (int i = 0; i < mixedCase.length(); i++)
        {
            final char next = mixedCase.charAt(i);
            // Empty input skips the loop and gives "".
            if (i == 0)
            {
                builder.append(Character.toUpperCase(next));
            }
            else if (Character.isUpperCase(next) && !Character.isUpperCase(mixedCase.charAt(i - 1)))
            {
                builder.append(' ').append(Character.toLowerCase(next));
            }
            else
            {
                builder.append(next);
            }
        }
        return builder.toString();
    }

    /**
     * Items are appended through StringBuilder.append, so a null item appears as "null". An empty
     * collection gives "". Example: [a, b, c] with ", " gives "a, b, c".
     */
    public static String concat(final Collection<?> items, final String separator)
    {
        assert items != null : "Parameter 'items' of method 'concat' must not be null";
        assert separator != null : "Parameter 'separator' of method 'concat' must not be null";
        final StringBuilder builder = new StringBuilder();
        for (final Iterator<?> iter = items.iterator(); iter.hasNext();)
        {
            builder.append(iter.next());
            // Checking hasNext after each item puts the separator only between items, never after
            // the last.
            if (iter.hasNext())
            {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * The array is wrapped as a list and passed to the collection version, with the char turned
     * into a one-character separator.
     */
    public static String concat(final char separator, final String[] items)
    {
        assert items != null : "Parameter 'items' of method 'concat' must not be null";
        return concat(Arrays.asList(items), String.valueOf(separator));
    }

    /**
     * Repeats the text, e.g. (" ", 3) gives "   ".
     */
    public static String concat(final String text, final int times)
    {
        assert text != null : "Parameter 'text' of method 'concat' must not be null";
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < times; i++)
        {
            builder.append(text);
        }
        return builder.toString();
    }

    /**
     * Replaces "\r\n" and single "\r" by "\n".
     */
    public static String harmonizeNewLineBreaks(final String text)
    {
        assert text != null : "Parameter 'text' of method 'harmonizeNewLineBreaks' must not be null";
        // The order matters: "\r\n" must be replaced first, or replacing "\r" alone would turn
        // "\r\n" into "\n\n".
        return text.replace("\r\n", DEFAULT_LINE_SEPARATOR).replace("\r", DEFAULT_LINE_SEPARATOR);
    }

    /**
     * Splits at "\r\n", "\r" and "\n", keeping empty lines. A line break at the very end adds no
     * empty line.
     */
    public static List<String> multiLineStringToList(final String text)
    {
        return multiLineStringToList(text, false);
    }

    /**
     * Splits at "\r\n", "\r" and "\n".
     * 
     * @param skipEmptyLines if true, lines that are empty or hold only white space are dropped
     */
    public static List<String> multiLineStringToList(final String text, final boolean skipEmptyLines)
    {
        assert text != null : "Parameter 'text' of method 'multiLineStringToList' must not be null";
        final List<String> result = new ArrayList<>();
        for (final String next : toList(text))
        {
            // trim() removes characters up to U+0020, so a line holding only blanks or tabs counts
            // as empty when skipping.
            if (!skipEmptyLines || !next.trim().isEmpty())
            {
                result.add(next);
            }
        }
        return result;
    }

    /**
     * Splits at "\r\n", "\r" and "\n", keeping empty lines. A line break at the very end adds no
     * empty line, so "a\n\nb\n" gives [a, , b].
     */
    public static List<String> toList(final String text)
    {
        assert text != null : "Parameter 'text' of method 'toList' must not be null";
        final List<String> result = new ArrayList<>();
        final String harmonized = harmonizeNewLineBreaks(text);
        int start = 0;
        // The loop ends once start reaches the end of the text. That is why a final line break
        // adds no empty line, and why "" gives an empty list.
        while (start < harmonized.length())
        {
            final int end = harmonized.indexOf('\n', start);
            // No further break remains, so the rest is the last line.
            if (end == -1)
            {
                result.add(harmonized.substring(start));
                break;
            }
            result.add(harmonized.substring(start, end));
            start = end + 1;
        }
        return result;
    }

    /**
     * Splits at each occurrence of the separator. Empty parts are dropped.
     */
    public static List<String> split(final String text, final String separator)
    {
        assert text != null : "Parameter 'text' of method 'split' must not be null";
        assert separator != null && separator.length() > 0 : "Parameter 'separator' of method 'split' must not be empty";
        final List<String> result = new ArrayList<>();
        int start = 0;
        // The test is <= so that one more pass runs when the text is empty or ends in a separator.
        // That pass yields an empty part, which is dropped. Example: split("a,,b", ",") visits
        // "a", "" and "b" and returns [a, b].
        while (start <= text.length())
        {
            int end = text.indexOf(separator, start);
            if (end == -1)
            {
                end = text.length();
            }
            final String next = text.substring(start, end);
            if (!next.isEmpty())
            {
                result.add(next);
            }
            // Moving past the whole separator handles separators longer than one character. After
            // the last part, start exceeds the length and ends the loop.
            start = end + separator.length();
        }
        return result;
    }

    /**
     * Splits at each occurrence of the separator and trims the parts. Parts that are empty after
     * trimming are dropped, so "a, ,b" gives [a, b].
     */
    public static List<String> splitAndTrim(final String text, final String separator)
    {
        // The assertions on text and separator are made inside split.
        final List<String> result = new ArrayList<>();
        for (final String next : split(text, separator))
        {
            final String trimmed = next.trim();
            if (!trimmed.isEmpty())
            {
                result.add(trimmed);
            }
        }
        return result;
    }

    /**
     * Splits a command line into words at white space. Text in double quotes stays one word, without
     * the quotes; a backslash before a quote keeps the quote.
     */
    public static List<String> parseQuotedLineIntoWords(final String line)
    {
        assert line != null : "Parameter 'line' of method 'parseQuotedLineIntoWords' must not be null";
        final List<String> result = new ArrayList<>();
        final StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        boolean inWord = false;
        for (int i = 0; i < line.length(); i++)
        {
            final char next = line.charAt(i);
            // An escaped quote is checked before a plain quote, so it also works inside quotes. A
            // backslash before any other character is copied as is. Example: a "b c" \"d gives [a,
            // b c, "d].
            if (next == '\\' && i + 1 < line.length() && line.charAt(i + 1) == '"')
            {
                current.append('"');
                inWord = true;
                i++;
            }
            else if (next == '"')
            {
                inQuotes = !inQuotes;
                // Setting inWord on a quote lets "" produce one empty word.
                inWord = true;
            }
            else if (!inQuotes && Character.isWhitespace(next))
            {
                if (inWord)
                {
                    result.add(current.toString());
                    current.setLength(0);
                    inWord = false;
                }
            }
            else
            {
                current.append(next);
                inWord = true;
            }
        }
        // This flushes the last word. An unclosed quote simply runs to the end of the line.
        if (inWord)
        {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Empty text is returned unchanged. Otherwise only the first character changes, e.g. ("Name",
     * false) gives "name".
     */
    public static String firstCharacterCase(final String text, final boolean upperCase)
    {
        assert text != null : "Parameter 'text' of method 'firstCharacterCase' must not be null";
        if (text.isEmpty())
        {
            return text;
        }
        final char first = upperCase ? Character.toUpperCase(text.charAt(0)) : Character.toLowerCase(text.charAt(0));
        return first + text.substring(1);
    }

    /**
     * Upper case first character, the rest as it is.
     */
    public static String capitalize(final String text)
    {
        return firstCharacterCase(text, true);
    }

    /**
     * @param keepAcronyms if true, words written in upper case only (such as "XML") keep their case,
     *            e.g. "Architecture File" gives "architecture file" and "XML File" gives "XML file"
     */
    public static String toLowerCase(final String text, final boolean keepAcronyms)
    {
        assert text != null : "Parameter 'text' of method 'toLowerCase' must not be null";
        if (!keepAcronyms)
        {
            // The no-argument String.toLowerCase follows the default locale.
            return text.toLowerCase();
        }
        final StringBuilder builder = new StringBuilder(text.length());
        int start = 0;
        while (start < text.length())
        {
            int end = start;
            while (end < text.length() && !Character.isWhitespace(text.charAt(end)))
            {
                end++;
            }
            final String word = text.substring(start, end);
            // A word counts as an acronym when it is longer than one character, is unchanged by
            // upper-casing and has at least one cased letter. So "X2" is kept, "A" becomes "a" and
            // "42" is unaffected either way.
            final boolean isAcronym = word.length() > 1 && word.equals(word.toUpperCase()) && !word.equals(word.toLowerCase());
            builder.append(isAcronym ? word : word.toLowerCase());
            // Runs of white space are copied exactly, so the original spacing and line breaks
            // survive.
            while (end < text.length() && Character.isWhitespace(text.charAt(end)))
            {
                builder.append(text.charAt(end));
                end++;
            }
            start = end;
        }
        return builder.toString();
    }

    /**
     * ("element", 1) gives "element", any other count "elements".
     */
    public static String pluralize(final String word, final int count)
    {
        assert word != null : "Parameter 'word' of method 'pluralize' must not be null";
        // Only a plain "s" is appended; no other plural forms are produced.
        return count == 1 ? word : word + "s";
    }

    /**
     * Makes blanks, tabs and line breaks visible, for debug output.
     */
    public static String showWhitespace(final String text)
    {
        assert text != null : "Parameter 'text' of method 'showWhitespace' must not be null";
        final StringBuilder builder = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++)
        {
            final char next = text.charAt(i);
            switch (next)
            {
            case ' ':
                // A blank becomes a middle dot, U+00B7.
                builder.append('\u00B7');
                break;
            case '\t':
                builder.append("\\t");
                break;
            case '\r':
                builder.append("\\r");
                break;
            case '\n':
                // A line break is shown as the text \n and also kept, so the output still has one
                // line per input line.
                builder.append("\\n\n");
                break;
            default:
                builder.append(next);
                break;
            }
        }
        return builder.toString();
    }

    /**
     * The name followed by a hex time stamp that is unique within this process.
     */
    public static String createTimebasedId(final String name)
    {
        assert name != null : "Parameter 'name' of method 'createTimebasedId' must not be null";
        final long now = System.currentTimeMillis();
        // updateAndGet applies the function atomically and may run it again under contention. It
        // takes the current time unless an id at or past it was already issued, and then takes
        // last + 1. Example: two calls within millisecond 1000 give 1000 and 1001, appended as hex
        // "3e8" and "3e9". Ids can therefore run ahead of the clock.
        final long id = LAST_TIME_BASED_ID.updateAndGet(last -> now > last ? now : last + 1);
        return name + Long.toHexString(id);
    }

    public static boolean isWhitespace(final char character)
    {
        return Character.isWhitespace(character);
    }

    /**
     * Character.isLetterOrDigit is used, so Unicode letters and digits count too, not just ASCII.
     */
    public static boolean isCharacterAlphaNumeric(final char character)
    {
        return Character.isLetterOrDigit(character);
    }

    public static int countChar(final char character, final String text)
    {
        assert text != null : "Parameter 'text' of method 'countChar' must not be null";
        int count = 0;
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) == character)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the non-overlapping occurrences of the part.
     */
    public static int countString(final String part, final String text)
    {
        assert part != null && part.length() > 0 : "Parameter 'part' of method 'countString' must not be empty";
        assert text != null : "Parameter 'text' of method 'countString' must not be null";
        int count = 0;
        int index = text.indexOf(part);
        while (index != -1)
        {
            count++;
            // The search resumes after the whole match, so matches never overlap: "aa" in "aaaa"
            // counts 2, not 3.
            index = text.indexOf(part, index + part.length());
        }
        return count;
    }

    /**
     * The number of lines, i.e. line breaks plus one; "\r\n" counts as one break.
     */
    public static int countLines(final String text)
    {
        assert text != null : "Parameter 'text' of method 'countLines' must not be null";
        // Empty text counts as one line, and a final break adds a line. Example: "a\n" gives 2,
        // while toList gives one entry.
        return countChar('\n', harmonizeNewLineBreaks(text)) + 1;
    }

    public static String getDateTimeStringFromLocale(final Date date)
    {
        assert date != null : "Parameter 'date' of method 'getDateTimeStringFromLocale' must not be null";
        // A new DateFormat is obtained on each call, in the default locale and time zone, so no
        // formatter instance is shared between calls.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
    }

    /**
     * Time first, then the date.
     */
    public static String getTimeDateStringFromLocale(final Date date)
    {
        assert date != null : "Parameter 'date' of method 'getTimeDateStringFromLocale' must not be null";
        return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date) + " " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public static String removeTrailingChar(final String text, final char character)
    {
        assert text != null : "Parameter 'text' of method 'removeTrailingChar' must not be null";
        int end = text.length();
        // All repeated trailing occurrences are stripped, e.g. ("a//", '/') gives "a". A text made
        // only of that character gives "".
        while (end > 0 && text.charAt(end - 1) == character)
        {
            end--;
        }
        return text.substring(0, end);
    }

    public static String removeFirstAndLastChar(final String text)
    {
        assert text != null && text.length() >= 2 : "Parameter 'text' of method 'removeFirstAndLastChar' must have at least 2 characters";
        // Example: "\"x\"" gives "x", and a two-character text gives "".
        return text.substring(1, text.length() - 1);
    }

    /**
     * Drops trailing characters that are neither digits nor '_' (type suffixes such as in "100L" or
     * "2.5f"). Hex digits stay when the text starts with "0x".
     */
    public static String removeTrailingNonDigitsAndUnderscores(final String text)
    {
        assert text != null : "Parameter 'text' of method 'removeTrailingNonDigitsAndUnderscores' must not be null";
        final boolean isHex = text.startsWith("0x") || text.startsWith("0X");
        int end = text.length();
        while (end > 0)
        {
            final char next = text.charAt(end - 1);
            // The scan stops at the last decimal digit. For a hex literal it also stops at a hex
            // digit past the two-character prefix. Examples: "100L" gives "100", "2.5f" gives
            // "2.5" and "0xFFL" gives "0xFF".
            if (Character.isDigit(next) || (isHex && end > 2 && Character.digit(next, 16) != -1))
            {
                break;
            }
            end--;
        }
        // Underscores are then removed everywhere, so "1_000L" gives "1000".
        return text.substring(0, end).replace("_", "");
    }

    /**
     * Resolves the escape sequences of a Java string or character literal body (without quotes).
     */
    public static String decodeStringLiteral(final String literal)
    {
        assert literal != null : "Parameter 'literal' of method 'decodeStringLiteral' must not be null";
        final StringBuilder builder = new StringBuilder(literal.length());
        int i = 0;
        while (i < literal.length())
        {
            final char next = literal.charAt(i++);
            // A lone backslash at the very end has nothing to escape and is copied as is.
            if (next != '\\' || i >= literal.length())
            {
                builder.append(next);
                continue;
            }
            final char escaped = literal.charAt(i++);
            switch (escaped)
            {
            case 'b':
                builder.append('\b');
                break;
            case 't':
                builder.append('\t');
                break;
            case 'n':
                builder.append('\n');
                break;
            case 'f':
                builder.append('\f');
                break;
            case 'r':
                builder.append('\r');
                break;
            // \s is the Java escape for a single blank.
            case 's':
                builder.append(' ');
                break;
            case 'u':
                // Java allows several 'u's in a Unicode escape, and all of them are skipped. The
                // next four characters go to Integer.parseInt, which throws NumberFormatException
                // if they are not hex. If fewer than four remain, the escape yields nothing.
                while (i < literal.length() && literal.charAt(i) == 'u')
                {
                    i++;
                }
                if (i + 4 <= literal.length())
                {
                    builder.append((char) Integer.parseInt(literal.substring(i, i + 4), 16));
                    i += 4;
                }
                break;
            default:
                if (escaped >= '0' && escaped <= '7')
                {
                    int value = escaped - '0';
                    // An octal escape takes up to three digits when it starts with 0 to 3,
                    // otherwise up to two, so the value stays within 0 to 255. Example: "\101"
                    // gives 65, i.e. 'A'. "\477" reads only \47, which is 39, and leaves the '7'
                    // as text.
                    final int maxDigits = escaped <= '3' ? 3 : 2;
                    int digits = 1;
                    while (digits < maxDigits && i < literal.length() && literal.charAt(i) >= '0' && literal.charAt(i) <= '7')
                    {
                        value = value * 8 + (literal.charAt(i++) - '0');
                        digits++;
                    }
                    builder.append((char) value);
                }
                else
                {
                    // Any other escaped character, such as a backslash, double quote or single
                    // quote, stands for itself.
                    builder.append(escaped);
                }
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Replaces the "%HH" escapes of MSBuild values (e.g. "%20" for a blank, "%3B" for ';') by the
     * characters with these hex codes.
     */
    public static String unescapeHexEncodedCharacters(final String text)
    {
        assert text != null : "Parameter 'text' of method 'unescapeHexEncodedCharacters' must not be null";
        final StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length())
        {
            final char next = text.charAt(i);
            // The '%' needs two more characters that are both hex digits, or it is copied
            // unchanged. So "100%" and "%G1" stay as they are.
            if (next == '%' && i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) != -1 && Character.digit(text.charAt(i + 2), 16) != -1)
            {
                builder.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 3;
            }
            else
            {
                builder.append(next);
                i++;
            }
        }
        return builder.toString();
    }

    /**
     * Breaks the text into lines of at most the given length, at the given delimiter characters; a
     * word longer than a line stands on its own line. Lines are joined by "\n".
     */
    public static String wrap(final String text, final int maxCharactersPerLine, final String delimiters)
    {
        assert text != null : "Parameter 'text' of method 'wrap' must not be null";
        assert maxCharactersPerLine > 0 : "Parameter 'maxCharactersPerLine' of method 'wrap' must be positive";
        assert delimiters != null && delimiters.length() > 0 : "Parameter 'delimiters' of method 'wrap' must not be empty";
        final StringBuilder builder = new StringBuilder(text.length() + 16);
        int lineLength = 0;
        int start = 0;
        while (start < text.length())
        {
            int end = start;
            // Every delimiter character ends a word and is dropped from the output. Delimiters
            // that follow each other give empty words, which are skipped.
            while (end < text.length() && delimiters.indexOf(text.charAt(end)) == -1)
            {
                end++;
            }
            final String word = text.substring(start, end);
            if (!word.isEmpty())
            {
                // Example: "aa bb cc" with limit 5 and delimiter " ". "aa" starts the line, and 2
                // + 1 + 2 = 5 fits, giving "aa bb". Then 5 + 1 + 2 = 8 exceeds 5, so "cc" starts a
                // new line.
                if (lineLength > 0 && lineLength + 1 + word.length() > maxCharactersPerLine)
                {
                    builder.append(DEFAULT_LINE_SEPARATOR);
                    lineLength = 0;
                }
                else if (lineLength > 0)
                {
                    builder.append(' ');
                    lineLength++;
                }
                builder.append(word);
                lineLength += word.length();
            }
            start = end + 1;
        }
        return builder.toString();
    }

    /**
     * Inserts a line break where a line grows beyond the given length: after the last blank or one
     * of the given break characters before that point, or at the limit if there is none. Existing
     * line breaks start new lines.
     */
    public static String wrapString(final String text, final int maxCharactersPerLine, final char[] breakAfter)
    {
        assert text != null : "Parameter 'text' of method 'wrapString' must not be null";
        assert maxCharactersPerLine > 0 : "Parameter 'maxCharactersPerLine' of method 'wrapString' must be positive";
        assert breakAfter != null : "Parameter 'breakAfter' of method 'wrapString' must not be null";
        final StringBuilder builder = new StringBuilder(text.length() + 16);
        for (final String nextLine : toList(text))
        {
            // This puts a separator between input lines, so existing breaks survive as "\n".
            // toList drops a final break, so the result ends without one.
            if (builder.length() > 0)
            {
                builder.append(DEFAULT_LINE_SEPARATOR);
            }
            String rest = nextLine;
            while (rest.length() > maxCharactersPerLine)
            {
                int breakIndex = -1;
                // The scan goes backward from the last index that fits. A blank breaks before
                // itself and is trimmed away, while a break character breaks after itself and wins
                // if a character is both. The scan stops at index 1, so no break at the very start
                // is chosen. Example: "hello world" with limit 8 breaks at the blank at index 5,
                // giving "hello" and "world".
                for (int i = maxCharactersPerLine - 1; i > 0 && breakIndex == -1; i--)
                {
                    final char next = rest.charAt(i);
                    if (next == ' ')
                    {
                        breakIndex = i;
                    }
                    for (final char nextBreak : breakAfter)
                    {
                        if (next == nextBreak)
                        {
                            breakIndex = i + 1;
                        }
                    }
                }
                // With no break point found, the line is cut hard at the limit.
                if (breakIndex <= 0)
                {
                    breakIndex = maxCharactersPerLine;
                }
                // Both pieces are trimmed, so blanks around the break vanish. Each pass removes at
                // least one character, so the loop always ends.
                builder.append(rest.substring(0, breakIndex).trim()).append(DEFAULT_LINE_SEPARATOR);
                rest = rest.substring(breakIndex).trim();
            }
            builder.append(rest);
        }
        return builder.toString();
    }

    public static String findLongestCommonPrefix(final String[] texts)
    {
        assert texts != null : "Parameter 'texts' of method 'findLongestCommonPrefix' must not be null";
        if (texts.length == 0)
        {
            return "";
        }
        String prefix = texts[0];
        // The prefix can only shrink as more texts are compared. A single text is returned whole,
        // and ["abcd", "abx", "abyz"] gives "ab".
        for (int i = 1; i < texts.length; i++)
        {
            final String next = texts[i];
            int length = 0;
            // Comparison stops at the first mismatch or at the end of the shorter string, so a
            // null element is never read character by character here.
            while (length < prefix.length() && length < next.length() && prefix.charAt(length) == next.charAt(length))
            {
                length++;
            }
            prefix = prefix.substring(0, length);
        }
        return prefix;
    }
}
