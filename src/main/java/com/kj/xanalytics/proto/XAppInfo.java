package com.kj.xanalytics.proto;

/**
 * Holder for the AppCode enum only. It has no instances and defines no extensions, so
 * registerAllExtensions adds nothing.
 */
public final class XAppInfo {
  private XAppInfo() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * <pre>
   * 应用代号
   * </pre>
   *
   * Protobuf enum {@code xanalytics.proto.AppCode}
   */
  public enum AppCode
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     * 应用代号
     * </pre>
     *
     * <code>AC_LCKACHE = 1;</code>
     */
    AC_LCKACHE(1),
    /**
     * <pre>
     * 应用代号
     * </pre>
     *
     * <code>AC_LCGUANCHE = 2;</code>
     */
    AC_LCGUANCHE(2),
    /**
     * <pre>
     * 多端管理系统代号
     * </pre>
     *
     * <code>AC_LTMS = 3;</code>
     */
    AC_LTMS(3),
    ;

    /**
     * <pre>
     * 应用代号
     * </pre>
     *
     * <code>AC_LCKACHE = 1;</code>
     */
    public static final int AC_LCKACHE_VALUE = 1;
    /**
     * <pre>
     * 应用代号
     * </pre>
     *
     * <code>AC_LCGUANCHE = 2;</code>
     */
    public static final int AC_LCGUANCHE_VALUE = 2;
    /**
     * <pre>
     * 多端管理系统代号
     * </pre>
     *
     * <code>AC_LTMS = 3;</code>
     */
    public static final int AC_LTMS_VALUE = 3;


    @Override
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static AppCode valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Maps a wire number to its constant. Numbers with no constant, such as 0 or 4, return null
     * rather than throwing, so callers must check for null.
     */
    public static AppCode forNumber(int value) {
      switch (value) {
        case 1: return AC_LCKACHE;
        case 2: return AC_LCGUANCHE;
        case 3: return AC_LTMS;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<AppCode>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * The protobuf runtime uses this lookup to turn parsed numbers back into constants. It
     * delegates to forNumber, so unknown numbers give null here too.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        AppCode> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<AppCode>() {
            @Override
            public AppCode findValueByNumber(int number) {
              return AppCode.forNumber(number);
            }
          };

    /**
     * Generated lite code of messages with an AppCode field asks this verifier whether a parsed
     * number is known; unknown numbers are kept as unknown fields.
     */
    public static com.google.protobuf.Internal.EnumVerifier
        internalGetVerifier() {
      return new com.google.protobuf.Internal.EnumVerifier() {
        @Override
        public boolean isInRange(int number) {
          return AppCode.forNumber(number) != null;
        }
      };
    }


    private final int value;

    private AppCode(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:xanalytics.proto.AppCode)
  }


  // @@protoc_insertion_point(outer_class_scope)
}
