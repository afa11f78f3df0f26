/*
 * Declares per-language services: the Language itself, a visitor walk over source file regions of
 * given content and file type, source file and physical info lookup for named elements, a change
 * check on disk, source targets within a line range, and physical and logical category providers.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.ISourceFileRegionVisitor;
import com.landavex.sonargraph.core.model.path.TargetInSource;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;

public interface ILanguageProvider
{
    Language getLanguage();

    void accept(ISourceFileRegionVisitor visitor, String content, IFileType type);

    FilePath getSourceFile(NamedElement element);

    /**
     * Returns a String rather than a boolean for the given file path.
     */
    String hasTimestampChangedOnDisk(FilePath filePath);

    PhysicalInfo getPhysicalInfo(NamedElement element);

    /**
     * Takes a name to highlight and a line range given by start and end line numbers within the
     * file.
     */
    TargetInSource getTargetInSource(IVirtualModel virtualModel, FilePath filePath, String nameToHighlight, int rangeStartLine, int rangeEndLine);

    CategoryProvider getPhysicalCategoryProvider();

    CategoryProvider getLogicalCategoryProvider();
}
