/*
 * Holds a template text and expands it once, in the constructor, against a map of values, which
 * defaults to the process environment. The result is kept for the getters, or an error message if
 * expansion fails. Equality combines the mappings, the resolved text and the template text with
 * line breaks harmonized.
 */
package com.landavex.foundation.utilities;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroovyTemplate {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(GroovyTemplate.class);
	
	private final String m_templateText;
	/**
	 * Stays null when expansion fails, and m_errorMsg is set instead.
	 */
	private String m_resolvedText;
	private final Map<String, ? extends Object> m_mappings;
	private String m_errorMsg;
	
	public GroovyTemplate(final String templateText) {
		this(templateText, System.getenv());
	}
	
	public GroovyTemplate(final String templateText, final Map<String, ? extends Object> mappings) {
		assert templateText != null : "Parameter 'templateText' of method 'GroovyTemplate' must not be null";
		assert mappings != null : "Parameter 'mappings' of method 'GroovyTemplate' must not be null";
		m_templateText = templateText;
		m_mappings = mappings;
		try {
			// Each backslash is doubled before expansion, so C:\temp is passed to the expander as
			// C:\\temp.
			m_resolvedText = TemplateUtility.expandTemplateText(m_templateText.replace("\\", "\\\\"), m_mappings);
		} catch (final Throwable e) {
			// Any Throwable becomes this message and is logged only at debug level, so callers
			// have to check getErrorMessage.
			m_errorMsg = "Failed to expand groovy template text: " + e.getMessage();
			LOGGER.debug(m_errorMsg);
		}
	}
	
	public String getTemplateText() {
		return m_templateText;
	}
	
	public String getResolvedText() {
		return m_resolvedText;
	}
	
	public Map<String, ? extends Object> getMappings() {
		return m_mappings;
	}
	
	public String getErrorMessage() {
		return m_errorMsg;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_mappings == null) ? 0 : m_mappings.hashCode());
		result = prime * result + ((m_resolvedText == null) ? 0 : m_resolvedText.hashCode());
		result = prime * result + ((m_templateText == null) ? 0 : m_templateText.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		final GroovyTemplate other = (GroovyTemplate) obj;
		if (m_mappings == null) {
			if (other.m_mappings != null) {
				return false;
			}
		} else if (!m_mappings.equals(other.m_mappings)) {
			return false;
		}
		
		// Two templates whose expansions both failed match here, since both resolved texts are
		// null.
		if (m_resolvedText == null) {
			if (other.m_resolvedText != null) {
				return false;
			}
		} else if (!m_resolvedText.equals(other.m_resolvedText)) {
			return false;
		}
		
		if (m_templateText == null && other.m_templateText != null) {
			return false;
		}
		
		/* The templates are compared with harmonized line breaks,
		 * so that templates differing only in their line break types
		 * (e.g. "\r\n" compared to "\n") are considered equal.
		 */
		if (!StringUtility.harmonizeNewLineBreaks(getTemplateText()).equals(StringUtility.harmonizeNewLineBreaks(other.getTemplateText()))) {
			return false;
		}
		
		return true;
	}
	
}
