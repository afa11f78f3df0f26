package com.landavex.foundation.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CustomPattern {
	
	private final Pattern m_compiledPattern;
	
	public static String escape(final String pattern) {
		return Pattern.quote(pattern);
	}
	
	/**
	 * Literal runs are quoted; "**" becomes ".*", "*" becomes a run of anything but the break
	 * characters, "?" becomes ".". E.g. "a*.txt" with break characters "./\\" gives
	 * \Qa\E[^./\\]*\Q.txt\E.
	 */
	private static String translate(final String pattern, final String breakCharacters) {
		assert pattern != null : "'pattern' must not be null";
		
		final StringBuilder resultingRegex = new StringBuilder(80);
		final StringBuilder toBeQuoted = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			final char c = pattern.charAt(i);
			if (c == '*') {
				resultingRegex.append(Pattern.quote(toBeQuoted.toString()));
				toBeQuoted.setLength(0);
				// "**" is consumed as one token, so "***" means ".*" followed by a single "*".
				if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '*') {
					resultingRegex.append(".*");
					i++;
				} else {
					// breakCharacters goes unescaped into a character class, so it must be valid
					// there.
					resultingRegex.append(String.format("[^%s]*", breakCharacters));
				}
			} else if (c == '?') {
				resultingRegex.append(Pattern.quote(toBeQuoted.toString()));
				toBeQuoted.setLength(0);
				resultingRegex.append('.');
			} else {
				toBeQuoted.append(c);
			}
		}
		if (toBeQuoted.length() > 0) {
			resultingRegex.append(Pattern.quote(toBeQuoted.toString()));
		}
		return resultingRegex.toString();
	}
	
	private CustomPattern(final String regex) {
		assert regex != null : "'regex' must not be null";
		m_compiledPattern = Pattern.compile(regex);
	}
	
	private CustomPattern(final String regex, final int flags) {
		assert regex != null : "'regex' must not be null";
		m_compiledPattern = Pattern.compile(regex, flags);
	}
	
	public static CustomPattern compileRegexPattern(final String pattern, final boolean ignoreCase) {
		assert pattern != null : "'pattern' must not be null";
		if (!ignoreCase) {
			return new CustomPattern(pattern);
		}
		return new CustomPattern(pattern, Pattern.CASE_INSENSITIVE);
	}
	
	/**
	 * Prepares a pattern from a wildcard expression.
	 * Wildcard tokens ("*", "**", "?") are replaced by equivalent regular expressions, everything else is matched literally.
	 * 
	 * @param pattern a pattern which can contain wildcard tokens.
	 * @param breakCharacters are the characters which stop a single '*' to match any sequence of characters
	 * @param ignoreCase case insensitive if true.
	 * 
	 * @return a CustomPattern which can be used to match character sequences.
	 */
	public static CustomPattern compileWildcardPattern(final String pattern, final String breakCharacters, final boolean ignoreCase) {
		assert pattern != null : "'pattern' must not be null";
		return compileRegexPattern(translate(pattern, breakCharacters), ignoreCase);
	}
	
	public static CustomPattern compileWildcardPattern(final String pattern, final boolean ignoreCase) {
		assert pattern != null : "'pattern' must not be null";
		// The single "*" stops at '.', '/' and '\'.
		return compileRegexPattern(translate(pattern, "./\\\\"), ignoreCase);
	}
	
	private Matcher matcher(final CharSequence seq) {
		assert seq != null : "'seq' must not be null";
		return m_compiledPattern.matcher(seq);
	}
	
	public boolean matches(final CharSequence seq) {
		assert seq != null : "'seq' must not be null";
		// The whole sequence must match, not just a part of it.
		return matcher(seq).matches();
	}
	
	public String getPatternAsString() {
		return m_compiledPattern.toString();
	}
}
