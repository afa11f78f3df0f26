/*
 * Lists the ids of C++ dialogs, preference pages and wizard pages in the standalone application,
 * each with a fixed human-readable presentation name. The id of a constant is its enum name, and
 * its standard name is built from that same name by StringUtility. Renaming a constant therefore
 * changes both its id and its standard name, while the presentation name only changes if its
 * string literal does.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

/**
 * Each constant passes its presentation name to the constructor, which requires it to be
 * non-empty.
 */
public enum CPlusPlusDialogId implements IDialogId
{
    COMPILER_DEFINITION_SEARCHPATH_PREFERENCE_PAGE("Search Path Configuration for C++ Compiler Definitions"),
    COMPILER_DEFINITION_PREFERENCE_PAGE("C,C++ Compiler Definition Configuration"),
    FAILED_GENERATED_COMPILER_DEFINITIONS_PREFERENCE_PAGE("Failed Generated C,C++ Compiler Definitions"),
    IMPORT_MODULE_CPP_CAPTURING_FILES("Import modules from Make command capturing files"),
    CPLUS_PLUS_NEW_SYSTEM_VISUAL_STUDIO_SOLUTION_FILE("Location of the C++ Visual Studio Solution File"),
    COMPILER_DEFINITION_WIZARD("Wizard page to collect information for a new compiler definition"),
    COMPILER_OPTIONS_DIALOG("C,C++ Module Compiler Options"),
    COMPILER_DEFINITION_SELECTION_WIZARD_PAGE("Wizard page to select an existing C++ compiler definition"),
    SCAN_FOR_INCLUDES_WIZARD_PAGE("Wizard page for scanning sources for missing includes"),
    SYSTEM_MISSING_INCLUDE_WIZARD_PAGE("Wizard page for adding missing include directories on system level"),
    SELECT_ROOT_DIRECTORIES_WIZARD_PAGE("Wizard page for selecting root directories"),
    ASSIGN_ROOT_DIRECTORIES_TO_MODULES_WIZARD_PAGE("Wizard page to assign root directories to modules"),
    SYSTEM_CREATION_MODULE_COMPILER_OPTIONS_WIZARD_PAGE("Wizard page to define additional compiler options"),
    SYSTEM_CREATION_SOURCE_FILE_EXCLUSION_PAGE("Wizard page to exclude source files");

    /**
     * Set once in the constructor and returned unchanged by getPresentationName.
     */
    private String m_presentationName;

    private CPlusPlusDialogId(String presentationName)
    {
        // An empty or null name fails here when assertions are on.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CPlusPlusDialogId' must not be empty";
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Derived from name() rather than stored, so it always follows the constant's spelling.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getId()
    {
        // The enum constant name serves directly as the dialog id.
        return name();
    }
}
