/*
 * Kinds of workspace change: reordering modules or root directories, creating root directories,
 * and creating or deleting module dependencies.
 */
package com.landavex.sonargraph.core.controller.system;

public enum WorkspaceModification
{
//@formatter:off
    MODULE_ORDER_MODIFIED,
    ROOT_DIRECTORY_ORDER_MODIFIED,
    ROOT_DIRECTORY_CREATED,
    MODULE_DEPENDENCY_CREATED,
    MODULE_DEPENDENCY_DELETED;
//@formatter:on
}
