/*
 * Info entry for a parser dependency removed by a refactoring. It passes its parent, file path,
 * dependency and text on to ParserDependencyInfo, together with the one topic defined in the
 * nested enum. That topic supplies a fixed presentation name and image, and derives its standard
 * name from the constant name through StringUtility.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * Info entry for a parser dependency that is deleted by a refactoring.
 */
public final class DeleteParserDependencyInfo extends ParserDependencyInfo
{
    enum Topic implements ITopic
    {
        DELETE_PARSER_DEPENDENCY("Delete Parser Dependency", "DeleteRefactoring");

        private final String m_presentationName;
        private final String m_image;

        /**
         * The presentation name may be empty but not null, while the image must be non-empty; both
         * are checked only when assertions are enabled.
         */
        private Topic(String presentationName, String image)
        {
            assert presentationName != null : "Parameter 'presentationName' of method 'Topic' must not be null";
            assert image != null && image.length() > 0 : "Parameter 'image' of method 'Topic' must not be empty";
            m_presentationName = presentationName;
            m_image = image;
        }

        @Override
        public String getStandardName()
        {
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

    public DeleteParserDependencyInfo(NamedElement parent, FilePath filePath, ParserDependency parserDependency, String information)
    {
        // Every instance is created with the same DELETE_PARSER_DEPENDENCY topic, so all entries
        // of this class share its name and image.
        super(parent, Topic.DELETE_PARSER_DEPENDENCY, filePath, parserDependency, information);
    }
}
