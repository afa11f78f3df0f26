/*
 * Info entry that marks a parser dependency as a violation. It fixes the topic to the single
 * VIOLATION constant of its nested Topic enum, which supplies the presentation name and image.
 * Everything else is inherited from ParserDependencyInfo.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class ParserDependencyViolationInfo extends ParserDependencyInfo
{
    /**
     * Package-private topic set with one constant; the assertions require a non-null name and a
     * non-empty image resource name.
     */
    enum Topic implements ITopic
    {
        VIOLATION("Violation", "ViolatingParserDependency");

        private final String m_presentationName;
        private final String m_image;

        private Topic(String presentationName, String image)
        {
            assert presentationName != null : "Parameter 'presentationName' of method 'ViolationTopic' must not be null";
            assert image != null && image.length() > 0 : "Parameter 'image' of method 'ViolationTopic' must not be empty";

            m_presentationName = presentationName;
            m_image = image;
        }

        @Override
        public String getStandardName()
        {
            // Derived from the constant's own name, so renaming the constant changes the standard
            // name.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }

        @Override
        public String getImageResourceName()
        {
            return m_image;
        }
    }

    public ParserDependencyViolationInfo(NamedElement parent, FilePath filePath, ParserDependency parserDependency, String information)
    {
        // Callers cannot choose the topic: every instance uses VIOLATION.
        super(parent, Topic.VIOLATION, filePath, parserDependency, information);
    }
}
