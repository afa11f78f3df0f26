/*
 * Outcome of an edit: not applied, or applied with or without a structural modification.
 */
package com.landavex.sonargraph.core.controller.system.session;

public enum EditOutcome
{
    APPLIED_WITHOUT_STRUCTURE_MODIFICATION,
    APPLIED_WITH_STRUCTURE_MODIFICATION,
    NOT_APPLIED
}
