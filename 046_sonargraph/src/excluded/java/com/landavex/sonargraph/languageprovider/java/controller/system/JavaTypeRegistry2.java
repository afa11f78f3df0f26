/*
 * Keeps three in-memory indexes over parsed Java elements: type infos keyed by fully qualified
 * name, non-anonymous module-bound types keyed by short name, and fields keyed by short name as
 * possible inline candidates. addType and removeType keep the first two indexes in step.
 * removeType with a non-null module also drops the fields whose parent type is the removed type.
 * After a rename, shortNameOfTypeChanged must be called with the previous short name so the type's
 * short-name entry moves. Lookups return read-only views or empty lists, never null, and clearAll
 * resets all three maps.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaTypeInfo;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class JavaTypeRegistry2 extends Extension
{
    private static final Logger logger = LoggerFactory.getLogger(JavaTypeRegistry2.class);

    /**
     * One JavaTypeInfo is added per addType call, so the same name can appear under several
     * modules; getType and removeType choose among them by module identity.
     */
    private final Map<String, List<JavaTypeInfo>> typeInfosByName = new HashMap<>();
    /**
     * Holds only non-anonymous types that were added with a non-null module; a type appears at
     * most once per list (asserted), and emptied lists are removed rather than kept.
     */
    private final Map<String, List<JavaType>> typesByShortName = new HashMap<>();
    /**
     * Filled by addPotentialInlineField, which does not check for duplicates; emptied lists are
     * removed.
     */
    private final Map<String, List<JavaField>> fieldsByShortName = new HashMap<>();

    void clearAll()
    {
        typeInfosByName.clear();
        typesByShortName.clear();
        fieldsByShortName.clear();
    }

    /**
     * Each type must already be registered. Only the info holding that exact type instance is
     * re-pointed to toModule, and its previous module is expected to be non-null. The short-name
     * index is not touched.
     */
    void updateModuleAssociation(List<JavaType> types, JavaModule toModule)
    {
        assert types != null && !types.isEmpty() : "Parameter 'types' of method 'updateModuleAssociation' must not be empty";
        assert toModule != null : "Parameter 'toModule' of method 'updateModuleAssociation' must not be null";

        for (JavaType nextType : types)
        {
            final List<JavaTypeInfo> nextTypeInfos = typeInfosByName.get(nextType.getName());
            assert nextTypeInfos != null && !nextTypeInfos.isEmpty() : "'nextTypeInfos' of method 'updateModuleAssociation' must not be empty";

            for (JavaTypeInfo nextTypeInfo : nextTypeInfos)
            {
                // Several infos can share a name, so the match is by instance identity and not by
                // name.
                if (nextTypeInfo.getType() == nextType)
                {
                    final JavaModule previous = nextTypeInfo.swapModule(toModule);
                    assert previous != null : "'previous' of method 'updateModuleAssociation' must not be null";
                }
            }
        }
    }

    private void registerShortName(String shortName, JavaType type)
    {
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'registerShortName' must not be empty";
        assert type != null : "Parameter 'type' of method 'registerShortName' must not be null";
        assert type.hasFlag(JavaElementFlag.ANONYMOUS) == false : "Is anonymous type: " + type;

        List<JavaType> javaTypes = typesByShortName.get(shortName);
        if (javaTypes == null)
        {
            javaTypes = new ArrayList<>(2);
            typesByShortName.put(shortName, javaTypes);
        }
        // A type registered twice would be returned twice by getJavaTypes; the assertion catches
        // this when assertions are enabled.
        assert !javaTypes.contains(type) : "Already added: " + type;
        javaTypes.add(type);
    }

    private void deRegisterShortName(String shortName, JavaType type)
    {
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'deRegisterShortName' must not be empty";
        assert type != null : "Parameter 'type' of method 'registerShortName' must not be null";
        assert type.hasFlag(JavaElementFlag.ANONYMOUS) == false : "Is anonymous type: " + type;

        // A missing list or a missing type is logged together with the current stack trace instead
        // of throwing, so a removal that does not match an earlier registration is tolerated.
        final List<JavaType> javaTypes = typesByShortName.get(shortName);
        if (javaTypes != null)
        {
            assert javaTypes != null : "'javaTypes' of method 'removeType' must not be null";

            final boolean success = javaTypes.remove(type);
            if (success)
            {
                assert success : "'javaType' not found: " + type;

                // Dropping emptied lists lets getJavaTypes answer with the empty list for short
                // names that are no longer used.
                if (javaTypes.isEmpty())
                {
                    typesByShortName.remove(shortName);
                }
            }
            else
            {
                logger.error("Unable to de-register short name (type not found): " + shortName + " (" + type + ")" + StringUtility.LINE_SEPARATOR
                        + ExceptionUtility.collectAll(new Throwable()));
            }
        }
        else
        {
            logger.error("Unable to de-register short name (short name not found): " + shortName + " (" + type + ")" + StringUtility.LINE_SEPARATOR
                    + ExceptionUtility.collectAll(new Throwable()));
        }
    }

    /**
     * Must get the short name the type was registered under. For example, a type registered as "A"
     * and now named "B" is moved from the "A" list to the "B" list. Anonymous types were never
     * registered and are skipped, and an unchanged name does nothing.
     */
    void shortNameOfTypeChanged(String oldShortName, JavaType type)
    {
        assert oldShortName != null : "Parameter 'oldShortName' of method 'shortNameOfTypeChanged' must not be null";
        assert type != null : "Parameter 'type' of method 'shortNameOfTypeChanged' must not be null";

        if (!type.hasFlag(JavaElementFlag.ANONYMOUS))
        {
            final String currentShortName = type.getShortName();
            if (!oldShortName.equals(currentShortName))
            {
                deRegisterShortName(oldShortName, type);
                registerShortName(currentShortName, type);
            }
        }
    }

    /**
     * With a null module, only the type info is recorded and the type cannot be found by short
     * name. Adding a.B for modules m1 and m2 gives two infos under "a.B", and each type instance
     * is also listed under "B".
     */
    void addType(JavaModule module, JavaType type)
    {
        assert type != null : "'type' must not be null";

        String fqName = type.getName();

        List<JavaTypeInfo> typeInfos = typeInfosByName.get(fqName);
        if (typeInfos == null)
        {
            typeInfos = new ArrayList<>(2);
            typeInfosByName.put(fqName, typeInfos);
        }
        typeInfos.add(new JavaTypeInfo(module, type));

        if (module != null && !type.hasFlag(JavaElementFlag.ANONYMOUS))
        {
            registerShortName(type.getShortName(), type);
        }
    }

    void removeField(JavaField field)
    {
        assert field != null : "Parameter 'field' of method 'removeField' must not be null";

        // A list must exist for the field's short name, because the looked-up list is used without
        // a null check.
        final String shortName = field.getShortName();
        final List<JavaField> javaFields = fieldsByShortName.get(shortName);
        final boolean success = javaFields.remove(field);
        // List.remove drops a single occurrence, so a field added twice needs two removals before
        // its short name leaves the index.
        if (success && javaFields.isEmpty())
        {
            fieldsByShortName.remove(shortName);
        }
    }

    /**
     * The info is found by module identity alone, and the assertion then checks that it holds the
     * given type. With a null module, only the info is removed, which mirrors addType registering
     * short names only for non-null modules.
     */
    void removeType(JavaModule module, JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'removeType' must not be null";

        String fqName = type.getName();

        List<JavaTypeInfo> typeInfos = typeInfosByName.get(fqName);
        assert typeInfos != null : "'typeInfos' of method 'removeType' must not be null";

        JavaTypeInfo found = null;

        for (JavaTypeInfo nextTypeInfo : typeInfos)
        {
            if (nextTypeInfo.getModule() == module)
            {
                found = nextTypeInfo;
                break;
            }
        }

        assert found != null : "'found' of method 'removeType' must not be null";
        assert found.getType() == type : "Types do not match";

        typeInfos.remove(found);
        if (typeInfos.isEmpty())
        {
            typeInfosByName.remove(fqName);
        }

        if (module != null)
        {
            // remove fields of removed types
            Iterator<Map.Entry<String, List<JavaField>>> shortNameTojavaFieldsIterator = fieldsByShortName.entrySet().iterator();
            // The index is keyed by field name, not by owner, so every list is scanned. A field
            // belongs to the removed type when its nearest JavaType parent is that instance.
            // Iterator removal allows changes during the walk.
            while (shortNameTojavaFieldsIterator.hasNext())
            {
                final Map.Entry<String, List<JavaField>> nextShortNameToJavaFields = shortNameTojavaFieldsIterator.next();
                final Iterator<JavaField> javaFieldsIterator = nextShortNameToJavaFields.getValue().iterator();
                while (javaFieldsIterator.hasNext())
                {
                    final JavaField nextJavaField = javaFieldsIterator.next();
                    if (nextJavaField.getParent(JavaType.class) == type)
                    {
                        javaFieldsIterator.remove();
                    }
                }
                // Lists emptied here are dropped so getPotentialInlineFields returns the empty
                // list for those names.
                if (nextShortNameToJavaFields.getValue().isEmpty())
                {
                    shortNameTojavaFieldsIterator.remove();
                }
            }

            if (!type.hasFlag(JavaElementFlag.ANONYMOUS))
            {
                deRegisterShortName(type.getShortName(), type);
            }
        }
    }

    /**
     * Returns the type recorded for exactly this module (compared by identity, so a null module
     * matches only a null entry). Returns null when the name is unknown or has no entry for that
     * module.
     */
    JavaType getType(JavaModule module, String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getType' must not be empty";

        List<JavaTypeInfo> typeInfos = typeInfosByName.get(fqTypeName);
        if (typeInfos != null)
        {
            for (JavaTypeInfo nextTypeInfo : typeInfos)
            {
                if (nextTypeInfo.getModule() == module)
                {
                    return nextTypeInfo.getType();
                }
            }
        }
        return null;
    }

    /**
     * Covers every module the name was added under, as a read-only view backed by the registry's
     * list.
     */
    List<JavaTypeInfo> getTypeInfos(String fqTypeName)
    {
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'getType' must not be empty";

        List<JavaTypeInfo> typeInfos = typeInfosByName.get(fqTypeName);
        if (typeInfos != null)
        {
            return Collections.unmodifiableList(typeInfos);
        }
        return Collections.emptyList();
    }

    /**
     * Types sharing a short name may come from different packages and modules.
     */
    List<JavaType> getJavaTypes(String shortNameOfType)
    {
        assert shortNameOfType != null && shortNameOfType.length() > 0 : "Parameter 'shortNameOfType' of method 'getJavaTypes' must not be empty";

        final List<JavaType> javaTypes = typesByShortName.get(shortNameOfType);
        if (javaTypes != null)
        {
            return Collections.unmodifiableList(javaTypes);
        }
        return Collections.emptyList();
    }

    void addPotentialInlineField(JavaField field)
    {
        assert field != null : "Parameter 'field' of method 'addPotentialInlineField' must not be null";

        final String shortName = field.getShortName();
        List<JavaField> javaFields = fieldsByShortName.get(shortName);
        if (javaFields == null)
        {
            javaFields = new ArrayList<>(2);
            fieldsByShortName.put(shortName, javaFields);
        }
        javaFields.add(field);
    }

    /**
     * Matching is by short name only, so same-named fields of unrelated types are all returned.
     */
    List<JavaField> getPotentialInlineFields(String fieldName)
    {
        assert fieldName != null && fieldName.length() > 0 : "Parameter 'fieldName' of method 'getPotentialInlineFields' must not be empty";
        final List<JavaField> candidates = fieldsByShortName.get(fieldName);
        if (candidates != null)
        {
            return Collections.unmodifiableList(candidates);
        }
        return Collections.emptyList();
    }
}
