/*
 * Maps each Kotlin built-in type name to a JVM primitive and a boxed class, so that a parsed
 * Kotlin type can be tested against an ASM Type. match finds a constant by its Kotlin name, and
 * matches accepts either the primitive or the boxed class name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import java.util.Arrays;

import org.objectweb.asm.Type;

/**
 * Kotlin basic types
 */
public enum KotlinBasicType implements IKotlinType {
  BOOLEAN("Boolean", Type.BOOLEAN_TYPE, "java.lang.Boolean"),
  BYTE("Byte", Type.BYTE_TYPE, "java.lang.Byte"),
  SHORT("Short", Type.SHORT_TYPE, "java.lang.Short"),
  INT("Int", Type.INT_TYPE, "java.lang.Integer"),
  LONG("Long", Type.LONG_TYPE, "java.lang.Long"),
  FLOAT("Float", Type.FLOAT_TYPE, "java.lang.Float"),
  DOUBLE("Double", Type.DOUBLE_TYPE, "java.lang.Double"),
  ANY("Any", null, "java.lang.Object"),

  CHAR("Char", Type.CHAR_TYPE, "java.lang.Character"),
  STRING("String", null, "java.lang.String"),

  /**
   * Unit and Nothing share the same mapping, so both match void and java.lang.Void.
   */
  UNIT("Unit", Type.VOID_TYPE, "java.lang.Void"),
  NOTHING("Nothing", Type.VOID_TYPE, "java.lang.Void"),

  DYNAMIC("dynamic", null, null);

  private final String m_name;
  private final Type m_primitiveType;
  private final String m_className;

  private KotlinBasicType(String name, Type primitiveType, String className) {

      assert name != null && name.length() > 0 : "Parameter 'name' of method 'KotlinBasicType' must not be empty";

      m_name = name;
      m_primitiveType = primitiveType;
      m_className = className;
  }

  /**
   * Exact, case-sensitive lookup in declaration order that returns null for unlisted names: "Int"
   * gives INT, but "int" gives null.
   */
  static KotlinBasicType match(String name) {

      assert name != null && name.length() > 0 : "Parameter 'name' of method 'match' must not be empty";

      return Arrays.stream(KotlinBasicType.values()).filter(t -> t.m_name.equals(name)).findFirst().orElse(null);
  }

  public String getName() {
      return m_name;
  }

  @Override
  public boolean matches(Type javaType) {

      assert javaType != null : "Parameter 'javaType' of method 'matches' must not be null";

      // Identity comparison against the primitive constant. For ANY, STRING and DYNAMIC, which
      // have no primitive, only the class name can match.
      if (javaType == m_primitiveType) {
          return true;
      }
      // For example, INT also matches a type whose class name is java.lang.Integer, while DYNAMIC
      // has neither mapping and so matches nothing.
      if (m_className != null && m_className.equals(javaType.getClassName())) {
          return true;
      }
      return false;
  }
}
