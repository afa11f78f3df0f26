/*
 * Reads named fields out of parser records that arrive as JSON arrays. Element 0 of each array
 * holds the record's type name, and the remaining elements hold its field values in a fixed order
 * for that type. A static table, filled once when the class loads, maps each type name to that
 * ordered field list. getAttribute finds a field's position in the list and reads the array at
 * that position plus one.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system.parser;

import gnu.trove.map.hash.THashMap;

import java.util.List;

import org.json.simple.JSONArray;

final class Accessor
{
    /**
     * Field names used as keys into the per-type order lists; the order of the constants
     * themselves does not affect lookups.
     */
    static enum FieldName
    {
        ID,
        NAME,
        PATH,
        PACKAGES,
        IMPORTED_MODULES,
        PKG_PATH,
        FILES,
        CHILDREN,
        LINE,
        DEPENDENCIES,
        TYPE,
        PARAMETERS,
        RETURN_TYPES,
        TYPE_PARAMETERS,
        RECEIVER_TYPE,
        NUMBER_OF_PARAMETERS,
        NUMBER_OF_STATEMENTS,
        MAX_INDENTATION_LEVEL,
        LOGICAL_AND_OR_OPERATIONS,
        CYCLOMATIC_COMPLEXITY,
        MODIFIED_CYCLOMATIC_COMPLEXITY
    }

    /**
     * Type name to the ordered list of fields that follow the type name in a record. The list
     * order must match the array layout exactly, because a field's index in the list decides which
     * array slot is read.
     */
    private static final THashMap<String, List<FieldName>> s_attributeMap = new THashMap<String, List<FieldName>>();

    static
    {
        s_attributeMap.put("Module", List.of(FieldName.NAME, FieldName.PATH, FieldName.PACKAGES, FieldName.IMPORTED_MODULES));
        s_attributeMap.put("Package", List.of(FieldName.NAME, FieldName.PATH, FieldName.PKG_PATH, FieldName.FILES));
        s_attributeMap.put("Source", List.of(FieldName.PATH, FieldName.CHILDREN));
        s_attributeMap.put("Struct", List.of(FieldName.ID, FieldName.NAME, FieldName.LINE, FieldName.DEPENDENCIES, FieldName.CHILDREN,
                FieldName.TYPE_PARAMETERS));
        s_attributeMap.put("Interface", List.of(FieldName.ID, FieldName.NAME, FieldName.LINE, FieldName.DEPENDENCIES, FieldName.CHILDREN,
                FieldName.TYPE_PARAMETERS));
        s_attributeMap.put("TypeAlias", List.of(FieldName.ID, FieldName.NAME, FieldName.LINE, FieldName.DEPENDENCIES, FieldName.TYPE,
                FieldName.TYPE_PARAMETERS));
        s_attributeMap.put("Constant", List.of(FieldName.ID, FieldName.NAME, FieldName.LINE, FieldName.DEPENDENCIES));
        s_attributeMap.put("Variable", List.of(FieldName.ID, FieldName.NAME, FieldName.LINE, FieldName.DEPENDENCIES, FieldName.CHILDREN,
                FieldName.TYPE));
        s_attributeMap.put("Function", List.of(FieldName.ID, FieldName.NAME, FieldName.LINE, FieldName.DEPENDENCIES, FieldName.PARAMETERS,
                FieldName.RETURN_TYPES, FieldName.TYPE_PARAMETERS, FieldName.RECEIVER_TYPE, FieldName.NUMBER_OF_PARAMETERS));
        // Extends the "Function" layout with five metric fields after NUMBER_OF_PARAMETERS, so the
        // shared fields keep the same positions in both layouts.
        s_attributeMap.put("FunctionWithBody",
                List.of(FieldName.ID,
                        FieldName.NAME,
                        FieldName.LINE,
                        FieldName.DEPENDENCIES,
                        FieldName.PARAMETERS,
                        FieldName.RETURN_TYPES,
                        FieldName.TYPE_PARAMETERS,
                        FieldName.RECEIVER_TYPE,
                        FieldName.NUMBER_OF_PARAMETERS,
                        FieldName.NUMBER_OF_STATEMENTS,
                        FieldName.MAX_INDENTATION_LEVEL,
                        FieldName.LOGICAL_AND_OR_OPERATIONS,
                        FieldName.CYCLOMATIC_COMPLEXITY,
                        FieldName.MODIFIED_CYCLOMATIC_COMPLEXITY));
        s_attributeMap.put("EmbeddedElement", List.of(FieldName.ID, FieldName.NAME, FieldName.LINE));
    }

    /**
     * Example: for the record ["Constant", id, name, line, deps], a lookup of LINE finds index 2
     * in the Constant list and returns element 3, the line value.
     */
    static <T> T getAttribute(JSONArray object, FieldName attr, Class<T> cls)
    {
        var typeName = (String) object.get(0);
        var attributes = s_attributeMap.get(typeName);
        // An unknown type name is caught here only when assertions are enabled.
        assert attributes != null;
        int pos = attributes.indexOf(attr);
        // A field that the type does not carry gives null; for example, TYPE on a "Constant"
        // record.
        if (pos < 0)
        {
            return null;
        }
        // The cast to T is unchecked, so a value of a different runtime type fails only where the
        // caller uses it.
        return (T) object.get(pos + 1);
    }
}
