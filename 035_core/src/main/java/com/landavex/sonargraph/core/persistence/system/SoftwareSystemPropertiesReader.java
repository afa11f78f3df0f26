/*
 * Reads a software system XML file in one SAX pass to get the system id from the root element and
 * the languages declared on its module and system extension elements. read wraps a language set in
 * a properties object, and the anonymous handler fills that set during parsing. The handler uses
 * the object's root flag so that only the first start tag is treated as the root. Problems are
 * recorded in the passed OperationResult rather than thrown, and the properties object is returned
 * even when parsing failed.
 */
package com.landavex.sonargraph.core.persistence.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class SoftwareSystemPropertiesReader {
	private static final String ID_ATTRIBUTE_NAME = "id";
	private static final String SOFTWARE_SYSTEM_ELEMENT_NAME = "softwareSystem";
	private static final String LANGUAGE_ATTRIBUTE_NAME = "language";
	/**
	 * Matched by exact qualified name, unlike the root check, which accepts any name ending in
	 * softwareSystem.
	 */
	private static final Set<String> ELEMENT_NAMES = new HashSet<>(Arrays.asList(new String[] { "module", "systemExtension" }));

	public static final class SoftwareSystemProperties {
		private String m_id;
		private final Set<String> m_languages;
		/**
		 * Set on the first start tag so that later elements are never taken as the root.
		 */
		private boolean m_rootElementDetected;

		private SoftwareSystemProperties(Set<String> languages) {
			m_languages = languages;
		}

		public void setId(String id) {
			assert id != null && id.length() > 0 : "Parameter 'id' of method 'setId' must not be empty";
			m_id = id;
		}

		public String getId() {
			return m_id;
		}

		public Set<String> getDetectedLanguages() {
			return m_languages;
		}

		void setRootElementDetected() {
			m_rootElementDetected = true;
		}

		boolean isRootElementDetected() {
			return m_rootElementDetected;
		}

		@Override
		public String toString() {
			return "id=" + m_id + ", languages=" + m_languages;
		}
	}

	/**
	 * Detects properties of a software system in the given file.
	 */
	public static SoftwareSystemProperties read(final TFile file, final OperationResult result) {
		assert file != null : "Parameter 'file' of method 'detectLanguages' must not be null";
		assert file.exists() : "Parameter 'file' must be an existing file";
		assert result != null : "Parameter 'result' of method 'detectLanguages' must not be null";

		final Set<String> languages = new HashSet<>();
		final SoftwareSystemProperties props = new SoftwareSystemProperties(languages);
		// A failure in opening the file, configuring the factory or parsing falls into the catch
		// below and becomes an error entry instead of propagating.
		try (InputStream is = new TFileInputStream(file);) {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			final SAXParser saxParser = factory.newSAXParser();

			final DefaultHandler handler = new DefaultHandler() {

				@Override
				public void startElement(final String uri, final String localName, final String elementName, final Attributes attributes)
						throws SAXException {
					// The first start tag decides the id; a wrong root only records an error, and
					// parsing continues collecting languages.
					if (!props.isRootElementDetected()) {
						props.setRootElementDetected();
						if (elementName.endsWith(SOFTWARE_SYSTEM_ELEMENT_NAME)) {
							final String idValue = attributes.getValue(ID_ATTRIBUTE_NAME);
							if (idValue == null || idValue.length() == 0) {
								result.addError(PersistenceCause.ID_NOT_VALID, "Missing 'id' attribute");
							} else {
								props.setId(idValue);
							}
						} else {
							result.addError(PersistenceCause.PARSE_ERROR_IN_LANGUAGES_DETECTION, "Unexpected XML root element");
						}
					} else if (ELEMENT_NAMES.contains(elementName)) {
						final int indexOfLanguageAttribute = attributes.getIndex(LANGUAGE_ATTRIBUTE_NAME);
						// Elements without a language attribute are skipped, but an attribute that
						// is present with an empty value is still added.
						if (indexOfLanguageAttribute < 0) {
							return;
						}
						// The set drops repeats, so two modules with language Java yield just
						// {Java}.
						languages.add(attributes.getValue(LANGUAGE_ATTRIBUTE_NAME));
					}
				}
			};
			saxParser.parse(is, handler);
		} catch (final Exception ex) {
			result.addError(PersistenceCause.PARSE_ERROR_IN_LANGUAGES_DETECTION, ex);
		}

		// The id is also null after a missing id, a wrong root or a caught exception, so this adds
		// a further error on top of the one already recorded.
		if (props.getId() == null) {
			result.addError(PersistenceCause.PARSE_ERROR_IN_LANGUAGES_DETECTION, "Empty XML file");
		}

		return props;
	}

}
