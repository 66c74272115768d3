package com.calmevel.android.project;

public final class RecordBean {
  private RecordBean() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public interface DeviceInfoOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string appVersion = 1;</code>
     * @return The appVersion.
     */
    java.lang.String getAppVersion();
    /**
     * <code>string appVersion = 1;</code>
     * @return The bytes for appVersion.
     */
    com.google.protobuf.ByteString
        getAppVersionBytes();

    /**
     * <code>string sn = 2;</code>
     * @return The sn.
     */
    java.lang.String getSn();
    /**
     * <code>string sn = 2;</code>
     * @return The bytes for sn.
     */
    com.google.protobuf.ByteString
        getSnBytes();

    /**
     * <code>string type = 3;</code>
     * @return The type.
     */
    java.lang.String getType();
    /**
     * <code>string type = 3;</code>
     * @return The bytes for type.
     */
    com.google.protobuf.ByteString
        getTypeBytes();

    /**
     * <code>string mode = 4;</code>
     * @return The mode.
     */
    java.lang.String getMode();
    /**
     * <code>string mode = 4;</code>
     * @return The bytes for mode.
     */
    com.google.protobuf.ByteString
        getModeBytes();

    /**
     * <code>string hardVersion = 5;</code>
     * @return The hardVersion.
     */
    java.lang.String getHardVersion();
    /**
     * <code>string hardVersion = 5;</code>
     * @return The bytes for hardVersion.
     */
    com.google.protobuf.ByteString
        getHardVersionBytes();

    /**
     * <code>string softVersion = 6;</code>
     * @return The softVersion.
     */
    java.lang.String getSoftVersion();
    /**
     * <code>string softVersion = 6;</code>
     * @return The bytes for softVersion.
     */
    com.google.protobuf.ByteString
        getSoftVersionBytes();

    /**
     * <code>string name = 7;</code>
     * @return The name.
     */
    java.lang.String getName();
    /**
     * <code>string name = 7;</code>
     * @return The bytes for name.
     */
    com.google.protobuf.ByteString
        getNameBytes();
  }
  public  static final class DeviceInfo extends
      com.google.protobuf.GeneratedMessageLite<
          DeviceInfo, DeviceInfo.Builder> implements
      DeviceInfoOrBuilder {
    private DeviceInfo() {
      appVersion_ = "";
      sn_ = "";
      type_ = "";
      mode_ = "";
      hardVersion_ = "";
      softVersion_ = "";
      name_ = "";
    }
    public static final int APPVERSION_FIELD_NUMBER = 1;
    private java.lang.String appVersion_;
    /**
     * <code>string appVersion = 1;</code>
     * @return The appVersion.
     */
    @java.lang.Override
    public java.lang.String getAppVersion() {
      return appVersion_;
    }
    /**
     * <code>string appVersion = 1;</code>
     * @return The bytes for appVersion.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppVersionBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(appVersion_);
    }
    /**
     * <code>string appVersion = 1;</code>
     * @param value The appVersion to set.
     */
    private void setAppVersion(
        java.lang.String value) {
      value.getClass();
  
      appVersion_ = value;
    }
    /**
     * <code>string appVersion = 1;</code>
     */
    private void clearAppVersion() {
  
      appVersion_ = getDefaultInstance().getAppVersion();
    }
    /**
     * <code>string appVersion = 1;</code>
     * @param value The bytes for appVersion to set.
     */
    private void setAppVersionBytes(
        com.google.protobuf.ByteString value) {
      value.getClass();
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      appVersion_ = value.toStringUtf8();
    }

    public static final int SN_FIELD_NUMBER = 2;
    private java.lang.String sn_;
    /**
     * <code>string sn = 2;</code>
     * @return The sn.
     */
    @java.lang.Override
    public java.lang.String getSn() {
      return sn_;
    }
    /**
     * <code>string sn = 2;</code>
     * @return The bytes for sn.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSnBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(sn_);
    }
    /**
     * <code>string sn = 2;</code>
     * @param value The sn to set.
     */
    private void setSn(
        java.lang.String value) {
      value.getClass();
  
      sn_ = value;
    }
    /**
     * <code>string sn = 2;</code>
     */
    private void clearSn() {
  
      sn_ = getDefaultInstance().getSn();
    }
    /**
     * <code>string sn = 2;</code>
     * @param value The bytes for sn to set.
     */
    private void setSnBytes(
        com.google.protobuf.ByteString value) {
      value.getClass();
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      sn_ = value.toStringUtf8();
    }

    public static final int TYPE_FIELD_NUMBER = 3;
    private java.lang.String type_;
    /**
     * <code>string type = 3;</code>
     * @return The type.
     */
    @java.lang.Override
    public java.lang.String getType() {
      return type_;
    }
    /**
     * <code>string type = 3;</code>
     * @return The bytes for type.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(type_);
    }
    /**
     * <code>string type = 3;</code>
     * @param value The type to set.
     */
    private void setType(
        java.lang.String value) {
      value.getClass();
  
      type_ = value;
    }
    /**
     * <code>string type = 3;</code>
     */
    private void clearType() {
  
      type_ = getDefaultInstance().getType();
    }
    /**
     * <code>string type = 3;</code>
     * @param value The bytes for type to set.
     */
    private void setTypeBytes(
        com.google.protobuf.ByteString value) {
      value.getClass();
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      type_ = value.toStringUtf8();
    }

    public static final int MODE_FIELD_NUMBER = 4;
    private java.lang.String mode_;
    /**
     * <code>string mode = 4;</code>
     * @return The mode.
     */
    @java.lang.Override
    public java.lang.String getMode() {
      return mode_;
    }
    /**
     * <code>string mode = 4;</code>
     * @return The bytes for mode.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getModeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(mode_);
    }
    /**
     * <code>string mode = 4;</code>
     * @param value The mode to set.
     */
    private void setMode(
        java.lang.String value) {
      value.getClass();
  
      mode_ = value;
    }
    /**
     * <code>string mode = 4;</code>
     */
    private void clearMode() {
  
      mode_ = getDefaultInstance().getMode();
    }
    /**
     * <code>string mode = 4;</code>
     * @param value The bytes for mode to set.
     */
    private void setModeBytes(
        com.google.protobuf.ByteString value) {
      value.getClass();
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      mode_ = value.toStringUtf8();
    }

    public static final int HARDVERSION_FIELD_NUMBER = 5;
    private java.lang.String hardVersion_;
    /**
     * <code>string hardVersion = 5;</code>
     * @return The hardVersion.
     */
    @java.lang.Override
    public java.lang.String getHardVersion() {
      return hardVersion_;
    }
    /**
     * <code>string hardVersion = 5;</code>
     * @return The bytes for hardVersion.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getHardVersionBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(hardVersion_);
    }
    /**
     * <code>string hardVersion = 5;</code>
     * @param value The hardVersion to set.
     */
    private void setHardVersion(
        java.lang.String value) {
      value.getClass();
  
      hardVersion_ = value;
    }
    /**
     * <code>string hardVersion = 5;</code>
     */
    private void clearHardVersion() {
  
      hardVersion_ = getDefaultInstance().getHardVersion();
    }
    /**
     * <code>string hardVersion = 5;</code>
     * @param value The bytes for hardVersion to set.
     */
    private void setHardVersionBytes(
        com.google.protobuf.ByteString value) {
      value.getClass();
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      hardVersion_ = value.toStringUtf8();
    }

    public static final int SOFTVERSION_FIELD_NUMBER = 6;
    private java.lang.String softVersion_;
    /**
     * <code>string softVersion = 6;</code>
     * @return The softVersion.
     */
    @java.lang.Override
    public java.lang.String getSoftVersion() {
      return softVersion_;
    }
    /**
     * <code>string softVersion = 6;</code>
     * @return The bytes for softVersion.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSoftVersionBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(softVersion_);
    }
    /**
     * <code>string softVersion = 6;</code>
     * @param value The softVersion to set.
     */
    private void setSoftVersion(
        java.lang.String value) {
      value.getClass();
  
      softVersion_ = value;
    }
    /**
     * <code>string softVersion = 6;</code>
     */
    private void clearSoftVersion() {
  
      softVersion_ = getDefaultInstance().getSoftVersion();
    }
    /**
     * <code>string softVersion = 6;</code>
     * @param value The bytes for softVersion to set.
     */
    private void setSoftVersionBytes(
        com.google.protobuf.ByteString value) {
      value.getClass();
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      softVersion_ = value.toStringUtf8();
    }

    public static final int NAME_FIELD_NUMBER = 7;
    private java.lang.String name_;
    /**
     * <code>string name = 7;</code>
     * @return The name.
     */
    @java.lang.Override
    public java.lang.String getName() {
      return name_;
    }
    /**
     * <code>string name = 7;</code>
     * @return The bytes for name.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>string name = 7;</code>
     * @param value The name to set.
     */
    private void setName(
        java.lang.String value) {
      value.getClass();
  
      name_ = value;
    }
    /**
     * <code>string name = 7;</code>
     */
    private void clearName() {
  
      name_ = getDefaultInstance().getName();
    }
    /**
     * <code>string name = 7;</code>
     * @param value The bytes for name to set.
     */
    private void setNameBytes(
        com.google.protobuf.ByteString value) {
      value.getClass();
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();
    }

    public static com.calmevel.android.project.RecordBean.DeviceInfo parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.calmevel.android.project.RecordBean.DeviceInfo parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.DeviceInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.calmevel.android.project.RecordBean.DeviceInfo parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.DeviceInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.calmevel.android.project.RecordBean.DeviceInfo parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.DeviceInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.calmevel.android.project.RecordBean.DeviceInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.DeviceInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.calmevel.android.project.RecordBean.DeviceInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.DeviceInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.calmevel.android.project.RecordBean.DeviceInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.calmevel.android.project.RecordBean.DeviceInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.calmevel.android.project.RecordBean.DeviceInfo, Builder> implements
        com.calmevel.android.project.RecordBean.DeviceInfoOrBuilder {
      // Construct using com.calmevel.android.project.RecordBean.DeviceInfo.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string appVersion = 1;</code>
       * @return The appVersion.
       */
      @java.lang.Override
      public java.lang.String getAppVersion() {
        return instance.getAppVersion();
      }
      /**
       * <code>string appVersion = 1;</code>
       * @return The bytes for appVersion.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAppVersionBytes() {
        return instance.getAppVersionBytes();
      }
      /**
       * <code>string appVersion = 1;</code>
       * @param value The appVersion to set.
       * @return This builder for chaining.
       */
      public Builder setAppVersion(
          java.lang.String value) {
        copyOnWrite();
        instance.setAppVersion(value);
        return this;
      }
      /**
       * <code>string appVersion = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearAppVersion() {
        copyOnWrite();
        instance.clearAppVersion();
        return this;
      }
      /**
       * <code>string appVersion = 1;</code>
       * @param value The bytes for appVersion to set.
       * @return This builder for chaining.
       */
      public Builder setAppVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAppVersionBytes(value);
        return this;
      }

      /**
       * <code>string sn = 2;</code>
       * @return The sn.
       */
      @java.lang.Override
      public java.lang.String getSn() {
        return instance.getSn();
      }
      /**
       * <code>string sn = 2;</code>
       * @return The bytes for sn.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSnBytes() {
        return instance.getSnBytes();
      }
      /**
       * <code>string sn = 2;</code>
       * @param value The sn to set.
       * @return This builder for chaining.
       */
      public Builder setSn(
          java.lang.String value) {
        copyOnWrite();
        instance.setSn(value);
        return this;
      }
      /**
       * <code>string sn = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearSn() {
        copyOnWrite();
        instance.clearSn();
        return this;
      }
      /**
       * <code>string sn = 2;</code>
       * @param value The bytes for sn to set.
       * @return This builder for chaining.
       */
      public Builder setSnBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSnBytes(value);
        return this;
      }

      /**
       * <code>string type = 3;</code>
       * @return The type.
       */
      @java.lang.Override
      public java.lang.String getType() {
        return instance.getType();
      }
      /**
       * <code>string type = 3;</code>
       * @return The bytes for type.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getTypeBytes() {
        return instance.getTypeBytes();
      }
      /**
       * <code>string type = 3;</code>
       * @param value The type to set.
       * @return This builder for chaining.
       */
      public Builder setType(
          java.lang.String value) {
        copyOnWrite();
        instance.setType(value);
        return this;
      }
      /**
       * <code>string type = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearType() {
        copyOnWrite();
        instance.clearType();
        return this;
      }
      /**
       * <code>string type = 3;</code>
       * @param value The bytes for type to set.
       * @return This builder for chaining.
       */
      public Builder setTypeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTypeBytes(value);
        return this;
      }

      /**
       * <code>string mode = 4;</code>
       * @return The mode.
       */
      @java.lang.Override
      public java.lang.String getMode() {
        return instance.getMode();
      }
      /**
       * <code>string mode = 4;</code>
       * @return The bytes for mode.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getModeBytes() {
        return instance.getModeBytes();
      }
      /**
       * <code>string mode = 4;</code>
       * @param value The mode to set.
       * @return This builder for chaining.
       */
      public Builder setMode(
          java.lang.String value) {
        copyOnWrite();
        instance.setMode(value);
        return this;
      }
      /**
       * <code>string mode = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearMode() {
        copyOnWrite();
        instance.clearMode();
        return this;
      }
      /**
       * <code>string mode = 4;</code>
       * @param value The bytes for mode to set.
       * @return This builder for chaining.
       */
      public Builder setModeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setModeBytes(value);
        return this;
      }

      /**
       * <code>string hardVersion = 5;</code>
       * @return The hardVersion.
       */
      @java.lang.Override
      public java.lang.String getHardVersion() {
        return instance.getHardVersion();
      }
      /**
       * <code>string hardVersion = 5;</code>
       * @return The bytes for hardVersion.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getHardVersionBytes() {
        return instance.getHardVersionBytes();
      }
      /**
       * <code>string hardVersion = 5;</code>
       * @param value The hardVersion to set.
       * @return This builder for chaining.
       */
      public Builder setHardVersion(
          java.lang.String value) {
        copyOnWrite();
        instance.setHardVersion(value);
        return this;
      }
      /**
       * <code>string hardVersion = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearHardVersion() {
        copyOnWrite();
        instance.clearHardVersion();
        return this;
      }
      /**
       * <code>string hardVersion = 5;</code>
       * @param value The bytes for hardVersion to set.
       * @return This builder for chaining.
       */
      public Builder setHardVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setHardVersionBytes(value);
        return this;
      }

      /**
       * <code>string softVersion = 6;</code>
       * @return The softVersion.
       */
      @java.lang.Override
      public java.lang.String getSoftVersion() {
        return instance.getSoftVersion();
      }
      /**
       * <code>string softVersion = 6;</code>
       * @return The bytes for softVersion.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSoftVersionBytes() {
        return instance.getSoftVersionBytes();
      }
      /**
       * <code>string softVersion = 6;</code>
       * @param value The softVersion to set.
       * @return This builder for chaining.
       */
      public Builder setSoftVersion(
          java.lang.String value) {
        copyOnWrite();
        instance.setSoftVersion(value);
        return this;
      }
      /**
       * <code>string softVersion = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearSoftVersion() {
        copyOnWrite();
        instance.clearSoftVersion();
        return this;
      }
      /**
       * <code>string softVersion = 6;</code>
       * @param value The bytes for softVersion to set.
       * @return This builder for chaining.
       */
      public Builder setSoftVersionBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSoftVersionBytes(value);
        return this;
      }

      /**
       * <code>string name = 7;</code>
       * @return The name.
       */
      @java.lang.Override
      public java.lang.String getName() {
        return instance.getName();
      }
      /**
       * <code>string name = 7;</code>
       * @return The bytes for name.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      /**
       * <code>string name = 7;</code>
       * @param value The name to set.
       * @return This builder for chaining.
       */
      public Builder setName(
          java.lang.String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      /**
       * <code>string name = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      /**
       * <code>string name = 7;</code>
       * @param value The bytes for name to set.
       * @return This builder for chaining.
       */
      public Builder setNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.calmevel.android.project.RecordBean.DeviceInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "appVersion_",
              "sn_",
              "type_",
              "mode_",
              "hardVersion_",
              "softVersion_",
              "name_",
            };
            java.lang.String info =
                "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003Ȉ\u0004Ȉ\u0005Ȉ\u0006Ȉ\u0007Ȉ";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.calmevel.android.project.RecordBean.DeviceInfo> parser = PARSER;
          if (parser == null) {
            synchronized (com.calmevel.android.project.RecordBean.DeviceInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.calmevel.android.project.RecordBean.DeviceInfo>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
    case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
        default: {
          throw new UnsupportedOperationException();
        }
      }
    }


    private static final com.calmevel.android.project.RecordBean.DeviceInfo DEFAULT_INSTANCE;
    static {
      DeviceInfo defaultInstance = new DeviceInfo();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        DeviceInfo.class, defaultInstance);
    }

    public static com.calmevel.android.project.RecordBean.DeviceInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<DeviceInfo> PARSER;

    public static com.google.protobuf.Parser<DeviceInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface WorkInfoOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>uint64 timeuse = 1;</code>
     * @return The timeuse.
     */
    long getTimeuse();

    /**
     * <code>uint32 workWidth = 2;</code>
     * @return The workWidth.
     */
    int getWorkWidth();

    /**
     * <code>uint32 area = 3;</code>
     * @return The area.
     */
    int getArea();

    /**
     * <code>uint32 flow = 4;</code>
     * @return The flow.
     */
    int getFlow();

    /**
     * <code>float unitDose = 5;</code>
     * @return The unitDose.
     */
    float getUnitDose();

    /**
     * <code>string accout = 6;</code>
     * @return The accout.
     */
    java.lang.String getAccout();
    /**
     * <code>string accout = 6;</code>
     * @return The bytes for accout.
     */
    com.google.protobuf.ByteString
        getAccoutBytes();

    /**
     * <code>string blockid = 7;</code>
     * @return The blockid.
     */
    java.lang.String getBlockid();
    /**
     * <code>string blockid = 7;</code>
     * @return The bytes for blockid.
     */
    com.google.protobuf.ByteString
        getBlockidBytes();

    /**
     * <code>uint64 mileage = 8;</code>
     * @return The mileage.
     */
    long getMileage();
  }
  public  static final class WorkInfo extends
      com.google.protobuf.GeneratedMessageLite<
          WorkInfo, WorkInfo.Builder> implements
      WorkInfoOrBuilder {
    private WorkInfo() {
      accout_ = "";
      blockid_ = "";
    }
    public static final int TIMEUSE_FIELD_NUMBER = 1;
    private long timeuse_;
    /**
     * <code>uint64 timeuse = 1;</code>
     * @return The timeuse.
     */
    @java.lang.Override
    public long getTimeuse() {
      return timeuse_;
    }
    /**
     * <code>uint64 timeuse = 1;</code>
     * @param value The timeuse to set.
     */
    private void setTimeuse(long value) {
    
      timeuse_ = value;
    }
    /**
     * <code>uint64 timeuse = 1;</code>
     */
    private void clearTimeuse() {
      
      timeuse_ = 0L;
    }

    public static final int WORKWIDTH_FIELD_NUMBER = 2;
    private int workWidth_;
    /**
     * <code>uint32 workWidth = 2;</code>
     * @return The workWidth.
     */
    @java.lang.Override
    public int getWorkWidth() {
      return workWidth_;
    }
    /**
     * <code>uint32 workWidth = 2;</code>
     * @param value The workWidth to set.
     */
    private void setWorkWidth(int value) {
    
      workWidth_ = value;
    }
    /**
     * <code>uint32 workWidth = 2;</code>
     */
    private void clearWorkWidth() {
      
      workWidth_ = 0;
    }

    public static final int AREA_FIELD_NUMBER = 3;
    private int area_;
    /**
     * <code>uint32 area = 3;</code>
     * @return The area.
     */
    @java.lang.Override
    public int getArea() {
      return area_;
    }
    /**
     * <code>uint32 area = 3;</code>
     * @param value The area to set.
     */
    private void setArea(int value) {
    
      area_ = value;
    }
    /**
     * <code>uint32 area = 3;</code>
     */
    private void clearArea() {
      
      area_ = 0;
    }

    public static final int FLOW_FIELD_NUMBER = 4;
    private int flow_;
    /**
     * <code>uint32 flow = 4;</code>
     * @return The flow.
     */
    @java.lang.Override
    public int getFlow() {
      return flow_;
    }
    /**
     * <code>uint32 flow = 4;</code>
     * @param value The flow to set.
     */
    private void setFlow(int value) {
    
      flow_ = value;
    }
    /**
     * <code>uint32 flow = 4;</code>
     */
    private void clearFlow() {
      
      flow_ = 0;
    }

    public static final int UNITDOSE_FIELD_NUMBER = 5;
    private float unitDose_;
    /**
     * <code>float unitDose = 5;</code>
     * @return The unitDose.
     */
    @java.lang.Override
    public float getUnitDose() {
      return unitDose_;
    }
    /**
     * <code>float unitDose = 5;</code>
     * @param value The unitDose to set.
     */
    private void setUnitDose(float value) {
    
      unitDose_ = value;
    }
    /**
     * <code>float unitDose = 5;</code>
     */
    private void clearUnitDose() {
      
      unitDose_ = 0F;
    }

    public static final int ACCOUT_FIELD_NUMBER = 6;
    private java.lang.String accout_;
    /**
     * <code>string accout = 6;</code>
     * @return The accout.
     */
    @java.lang.Override
    public java.lang.String getAccout() {
      return accout_;
    }
    /**
     * <code>string accout = 6;</code>
     * @return The bytes for accout.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAccoutBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(accout_);
    }
    /**
     * <code>string accout = 6;</code>
     * @param value The accout to set.
     */
    private void setAccout(
        java.lang.String value) {
      value.getClass();
  
      accout_ = value;
    }
    /**
     * <code>string accout = 6;</code>
     */
    private void clearAccout() {
  
      accout_ = getDefaultInstance().getAccout();
    }
    /**
     * <code>string accout = 6;</code>
     * @param value The bytes for accout to set.
     */
    private void setAccoutBytes(
        com.google.protobuf.ByteString value) {
      value.getClass();
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      accout_ = value.toStringUtf8();
    }

    public static final int BLOCKID_FIELD_NUMBER = 7;
    private java.lang.String blockid_;
    /**
     * <code>string blockid = 7;</code>
     * @return The blockid.
     */
    @java.lang.Override
    public java.lang.String getBlockid() {
      return blockid_;
    }
    /**
     * <code>string blockid = 7;</code>
     * @return The bytes for blockid.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getBlockidBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(blockid_);
    }
    /**
     * <code>string blockid = 7;</code>
     * @param value The blockid to set.
     */
    private void setBlockid(
        java.lang.String value) {
      value.getClass();
  
      blockid_ = value;
    }
    /**
     * <code>string blockid = 7;</code>
     */
    private void clearBlockid() {
  
      blockid_ = getDefaultInstance().getBlockid();
    }
    /**
     * <code>string blockid = 7;</code>
     * @param value The bytes for blockid to set.
     */
    private void setBlockidBytes(
        com.google.protobuf.ByteString value) {
      value.getClass();
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      blockid_ = value.toStringUtf8();
    }

    public static final int MILEAGE_FIELD_NUMBER = 8;
    private long mileage_;
    /**
     * <code>uint64 mileage = 8;</code>
     * @return The mileage.
     */
    @java.lang.Override
    public long getMileage() {
      return mileage_;
    }
    /**
     * <code>uint64 mileage = 8;</code>
     * @param value The mileage to set.
     */
    private void setMileage(long value) {
    
      mileage_ = value;
    }
    /**
     * <code>uint64 mileage = 8;</code>
     */
    private void clearMileage() {
      
      mileage_ = 0L;
    }

    public static com.calmevel.android.project.RecordBean.WorkInfo parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.calmevel.android.project.RecordBean.WorkInfo parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.WorkInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.calmevel.android.project.RecordBean.WorkInfo parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.WorkInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.calmevel.android.project.RecordBean.WorkInfo parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.WorkInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.calmevel.android.project.RecordBean.WorkInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.WorkInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.calmevel.android.project.RecordBean.WorkInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.WorkInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.calmevel.android.project.RecordBean.WorkInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.calmevel.android.project.RecordBean.WorkInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.calmevel.android.project.RecordBean.WorkInfo, Builder> implements
        com.calmevel.android.project.RecordBean.WorkInfoOrBuilder {
      // Construct using com.calmevel.android.project.RecordBean.WorkInfo.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>uint64 timeuse = 1;</code>
       * @return The timeuse.
       */
      @java.lang.Override
      public long getTimeuse() {
        return instance.getTimeuse();
      }
      /**
       * <code>uint64 timeuse = 1;</code>
       * @param value The timeuse to set.
       * @return This builder for chaining.
       */
      public Builder setTimeuse(long value) {
        copyOnWrite();
        instance.setTimeuse(value);
        return this;
      }
      /**
       * <code>uint64 timeuse = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearTimeuse() {
        copyOnWrite();
        instance.clearTimeuse();
        return this;
      }

      /**
       * <code>uint32 workWidth = 2;</code>
       * @return The workWidth.
       */
      @java.lang.Override
      public int getWorkWidth() {
        return instance.getWorkWidth();
      }
      /**
       * <code>uint32 workWidth = 2;</code>
       * @param value The workWidth to set.
       * @return This builder for chaining.
       */
      public Builder setWorkWidth(int value) {
        copyOnWrite();
        instance.setWorkWidth(value);
        return this;
      }
      /**
       * <code>uint32 workWidth = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearWorkWidth() {
        copyOnWrite();
        instance.clearWorkWidth();
        return this;
      }

      /**
       * <code>uint32 area = 3;</code>
       * @return The area.
       */
      @java.lang.Override
      public int getArea() {
        return instance.getArea();
      }
      /**
       * <code>uint32 area = 3;</code>
       * @param value The area to set.
       * @return This builder for chaining.
       */
      public Builder setArea(int value) {
        copyOnWrite();
        instance.setArea(value);
        return this;
      }
      /**
       * <code>uint32 area = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearArea() {
        copyOnWrite();
        instance.clearArea();
        return this;
      }

      /**
       * <code>uint32 flow = 4;</code>
       * @return The flow.
       */
      @java.lang.Override
      public int getFlow() {
        return instance.getFlow();
      }
      /**
       * <code>uint32 flow = 4;</code>
       * @param value The flow to set.
       * @return This builder for chaining.
       */
      public Builder setFlow(int value) {
        copyOnWrite();
        instance.setFlow(value);
        return this;
      }
      /**
       * <code>uint32 flow = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearFlow() {
        copyOnWrite();
        instance.clearFlow();
        return this;
      }

      /**
       * <code>float unitDose = 5;</code>
       * @return The unitDose.
       */
      @java.lang.Override
      public float getUnitDose() {
        return instance.getUnitDose();
      }
      /**
       * <code>float unitDose = 5;</code>
       * @param value The unitDose to set.
       * @return This builder for chaining.
       */
      public Builder setUnitDose(float value) {
        copyOnWrite();
        instance.setUnitDose(value);
        return this;
      }
      /**
       * <code>float unitDose = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearUnitDose() {
        copyOnWrite();
        instance.clearUnitDose();
        return this;
      }

      /**
       * <code>string accout = 6;</code>
       * @return The accout.
       */
      @java.lang.Override
      public java.lang.String getAccout() {
        return instance.getAccout();
      }
      /**
       * <code>string accout = 6;</code>
       * @return The bytes for accout.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAccoutBytes() {
        return instance.getAccoutBytes();
      }
      /**
       * <code>string accout = 6;</code>
       * @param value The accout to set.
       * @return This builder for chaining.
       */
      public Builder setAccout(
          java.lang.String value) {
        copyOnWrite();
        instance.setAccout(value);
        return this;
      }
      /**
       * <code>string accout = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearAccout() {
        copyOnWrite();
        instance.clearAccout();
        return this;
      }
      /**
       * <code>string accout = 6;</code>
       * @param value The bytes for accout to set.
       * @return This builder for chaining.
       */
      public Builder setAccoutBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAccoutBytes(value);
        return this;
      }

      /**
       * <code>string blockid = 7;</code>
       * @return The blockid.
       */
      @java.lang.Override
      public java.lang.String getBlockid() {
        return instance.getBlockid();
      }
      /**
       * <code>string blockid = 7;</code>
       * @return The bytes for blockid.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getBlockidBytes() {
        return instance.getBlockidBytes();
      }
      /**
       * <code>string blockid = 7;</code>
       * @param value The blockid to set.
       * @return This builder for chaining.
       */
      public Builder setBlockid(
          java.lang.String value) {
        copyOnWrite();
        instance.setBlockid(value);
        return this;
      }
      /**
       * <code>string blockid = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearBlockid() {
        copyOnWrite();
        instance.clearBlockid();
        return this;
      }
      /**
       * <code>string blockid = 7;</code>
       * @param value The bytes for blockid to set.
       * @return This builder for chaining.
       */
      public Builder setBlockidBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setBlockidBytes(value);
        return this;
      }

      /**
       * <code>uint64 mileage = 8;</code>
       * @return The mileage.
       */
      @java.lang.Override
      public long getMileage() {
        return instance.getMileage();
      }
      /**
       * <code>uint64 mileage = 8;</code>
       * @param value The mileage to set.
       * @return This builder for chaining.
       */
      public Builder setMileage(long value) {
        copyOnWrite();
        instance.setMileage(value);
        return this;
      }
      /**
       * <code>uint64 mileage = 8;</code>
       * @return This builder for chaining.
       */
      public Builder clearMileage() {
        copyOnWrite();
        instance.clearMileage();
        return this;
      }

    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.calmevel.android.project.RecordBean.WorkInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "timeuse_",
              "workWidth_",
              "area_",
              "flow_",
              "unitDose_",
              "accout_",
              "blockid_",
              "mileage_",
            };
            java.lang.String info =
                "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0003\u0002\u000b\u0003" +
                "\u000b\u0004\u000b\u0005\u0001\u0006Ȉ\u0007Ȉ\b\u0003";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.calmevel.android.project.RecordBean.WorkInfo> parser = PARSER;
          if (parser == null) {
            synchronized (com.calmevel.android.project.RecordBean.WorkInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.calmevel.android.project.RecordBean.WorkInfo>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
    case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
        default: {
          throw new UnsupportedOperationException();
        }
      }
    }


    private static final com.calmevel.android.project.RecordBean.WorkInfo DEFAULT_INSTANCE;
    static {
      WorkInfo defaultInstance = new WorkInfo();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        WorkInfo.class, defaultInstance);
    }

    public static com.calmevel.android.project.RecordBean.WorkInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WorkInfo> PARSER;

    public static com.google.protobuf.Parser<WorkInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface TrackInfoOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>uint64 unix = 1;</code>
     * @return The unix.
     */
    long getUnix();

    /**
     * <code>sint32 lat = 2;</code>
     * @return The lat.
     */
    int getLat();

    /**
     * <code>sint32 lon = 3;</code>
     * @return The lon.
     */
    int getLon();

    /**
     * <code>sint32 alt = 4;</code>
     * @return The alt.
     */
    int getAlt();

    /**
     * <code>sint32 high = 5;</code>
     * @return The high.
     */
    int getHigh();

    /**
     * <code>sint32 speed = 6;</code>
     * @return The speed.
     */
    int getSpeed();

    /**
     * <code>sint32 roll = 7;</code>
     * @return The roll.
     */
    int getRoll();

    /**
     * <code>sint32 pitch = 8;</code>
     * @return The pitch.
     */
    int getPitch();

    /**
     * <code>sint32 yaw = 9;</code>
     * @return The yaw.
     */
    int getYaw();

    /**
     * <code>sint32 throttle = 10;</code>
     * @return The throttle.
     */
    int getThrottle();

    /**
     * <code>uint32 flightMode = 11;</code>
     * @return The flightMode.
     */
    int getFlightMode();

    /**
     * <code>uint32 isWork = 12;</code>
     * @return The isWork.
     */
    int getIsWork();

    /**
     * <code>uint32 flow = 13;</code>
     * @return The flow.
     */
    int getFlow();

    /**
     * <code>uint32 area = 14;</code>
     * @return The area.
     */
    int getArea();

    /**
     * <code>sint32 velocityZ = 15;</code>
     * @return The velocityZ.
     */
    int getVelocityZ();

    /**
     * <code>uint32 batteryVoltage = 16;</code>
     * @return The batteryVoltage.
     */
    int getBatteryVoltage();

    /**
     * <code>uint32 batt1Pct = 17;</code>
     * @return The batt1Pct.
     */
    int getBatt1Pct();

    /**
     * <code>uint32 batt2Pct = 18;</code>
     * @return The batt2Pct.
     */
    int getBatt2Pct();

    /**
     * <code>uint32 gpsSats = 19;</code>
     * @return The gpsSats.
     */
    int getGpsSats();

    /**
     * <code>uint32 fixwingThrottle = 20;</code>
     * @return The fixwingThrottle.
     */
    int getFixwingThrottle();

    /**
     * <code>sint32 rltHeight = 21;</code>
     * @return The rltHeight.
     */
    int getRltHeight();

    /**
     * <code>sint32 airspeed = 22;</code>
     * @return The airspeed.
     */
    int getAirspeed();
  }
  public  static final class TrackInfo extends
      com.google.protobuf.GeneratedMessageLite<
          TrackInfo, TrackInfo.Builder> implements
      TrackInfoOrBuilder {
    private TrackInfo() {
    }
    public static final int UNIX_FIELD_NUMBER = 1;
    private long unix_;
    /**
     * <code>uint64 unix = 1;</code>
     * @return The unix.
     */
    @java.lang.Override
    public long getUnix() {
      return unix_;
    }
    /**
     * <code>uint64 unix = 1;</code>
     * @param value The unix to set.
     */
    private void setUnix(long value) {
    
      unix_ = value;
    }
    /**
     * <code>uint64 unix = 1;</code>
     */
    private void clearUnix() {
      
      unix_ = 0L;
    }

    public static final int LAT_FIELD_NUMBER = 2;
    private int lat_;
    /**
     * <code>sint32 lat = 2;</code>
     * @return The lat.
     */
    @java.lang.Override
    public int getLat() {
      return lat_;
    }
    /**
     * <code>sint32 lat = 2;</code>
     * @param value The lat to set.
     */
    private void setLat(int value) {
    
      lat_ = value;
    }
    /**
     * <code>sint32 lat = 2;</code>
     */
    private void clearLat() {
      
      lat_ = 0;
    }

    public static final int LON_FIELD_NUMBER = 3;
    private int lon_;
    /**
     * <code>sint32 lon = 3;</code>
     * @return The lon.
     */
    @java.lang.Override
    public int getLon() {
      return lon_;
    }
    /**
     * <code>sint32 lon = 3;</code>
     * @param value The lon to set.
     */
    private void setLon(int value) {
    
      lon_ = value;
    }
    /**
     * <code>sint32 lon = 3;</code>
     */
    private void clearLon() {
      
      lon_ = 0;
    }

    public static final int ALT_FIELD_NUMBER = 4;
    private int alt_;
    /**
     * <code>sint32 alt = 4;</code>
     * @return The alt.
     */
    @java.lang.Override
    public int getAlt() {
      return alt_;
    }
    /**
     * <code>sint32 alt = 4;</code>
     * @param value The alt to set.
     */
    private void setAlt(int value) {
    
      alt_ = value;
    }
    /**
     * <code>sint32 alt = 4;</code>
     */
    private void clearAlt() {
      
      alt_ = 0;
    }

    public static final int HIGH_FIELD_NUMBER = 5;
    private int high_;
    /**
     * <code>sint32 high = 5;</code>
     * @return The high.
     */
    @java.lang.Override
    public int getHigh() {
      return high_;
    }
    /**
     * <code>sint32 high = 5;</code>
     * @param value The high to set.
     */
    private void setHigh(int value) {
    
      high_ = value;
    }
    /**
     * <code>sint32 high = 5;</code>
     */
    private void clearHigh() {
      
      high_ = 0;
    }

    public static final int SPEED_FIELD_NUMBER = 6;
    private int speed_;
    /**
     * <code>sint32 speed = 6;</code>
     * @return The speed.
     */
    @java.lang.Override
    public int getSpeed() {
      return speed_;
    }
    /**
     * <code>sint32 speed = 6;</code>
     * @param value The speed to set.
     */
    private void setSpeed(int value) {
    
      speed_ = value;
    }
    /**
     * <code>sint32 speed = 6;</code>
     */
    private void clearSpeed() {
      
      speed_ = 0;
    }

    public static final int ROLL_FIELD_NUMBER = 7;
    private int roll_;
    /**
     * <code>sint32 roll = 7;</code>
     * @return The roll.
     */
    @java.lang.Override
    public int getRoll() {
      return roll_;
    }
    /**
     * <code>sint32 roll = 7;</code>
     * @param value The roll to set.
     */
    private void setRoll(int value) {
    
      roll_ = value;
    }
    /**
     * <code>sint32 roll = 7;</code>
     */
    private void clearRoll() {
      
      roll_ = 0;
    }

    public static final int PITCH_FIELD_NUMBER = 8;
    private int pitch_;
    /**
     * <code>sint32 pitch = 8;</code>
     * @return The pitch.
     */
    @java.lang.Override
    public int getPitch() {
      return pitch_;
    }
    /**
     * <code>sint32 pitch = 8;</code>
     * @param value The pitch to set.
     */
    private void setPitch(int value) {
    
      pitch_ = value;
    }
    /**
     * <code>sint32 pitch = 8;</code>
     */
    private void clearPitch() {
      
      pitch_ = 0;
    }

    public static final int YAW_FIELD_NUMBER = 9;
    private int yaw_;
    /**
     * <code>sint32 yaw = 9;</code>
     * @return The yaw.
     */
    @java.lang.Override
    public int getYaw() {
      return yaw_;
    }
    /**
     * <code>sint32 yaw = 9;</code>
     * @param value The yaw to set.
     */
    private void setYaw(int value) {
    
      yaw_ = value;
    }
    /**
     * <code>sint32 yaw = 9;</code>
     */
    private void clearYaw() {
      
      yaw_ = 0;
    }

    public static final int THROTTLE_FIELD_NUMBER = 10;
    private int throttle_;
    /**
     * <code>sint32 throttle = 10;</code>
     * @return The throttle.
     */
    @java.lang.Override
    public int getThrottle() {
      return throttle_;
    }
    /**
     * <code>sint32 throttle = 10;</code>
     * @param value The throttle to set.
     */
    private void setThrottle(int value) {
    
      throttle_ = value;
    }
    /**
     * <code>sint32 throttle = 10;</code>
     */
    private void clearThrottle() {
      
      throttle_ = 0;
    }

    public static final int FLIGHTMODE_FIELD_NUMBER = 11;
    private int flightMode_;
    /**
     * <code>uint32 flightMode = 11;</code>
     * @return The flightMode.
     */
    @java.lang.Override
    public int getFlightMode() {
      return flightMode_;
    }
    /**
     * <code>uint32 flightMode = 11;</code>
     * @param value The flightMode to set.
     */
    private void setFlightMode(int value) {
    
      flightMode_ = value;
    }
    /**
     * <code>uint32 flightMode = 11;</code>
     */
    private void clearFlightMode() {
      
      flightMode_ = 0;
    }

    public static final int ISWORK_FIELD_NUMBER = 12;
    private int isWork_;
    /**
     * <code>uint32 isWork = 12;</code>
     * @return The isWork.
     */
    @java.lang.Override
    public int getIsWork() {
      return isWork_;
    }
    /**
     * <code>uint32 isWork = 12;</code>
     * @param value The isWork to set.
     */
    private void setIsWork(int value) {
    
      isWork_ = value;
    }
    /**
     * <code>uint32 isWork = 12;</code>
     */
    private void clearIsWork() {
      
      isWork_ = 0;
    }

    public static final int FLOW_FIELD_NUMBER = 13;
    private int flow_;
    /**
     * <code>uint32 flow = 13;</code>
     * @return The flow.
     */
    @java.lang.Override
    public int getFlow() {
      return flow_;
    }
    /**
     * <code>uint32 flow = 13;</code>
     * @param value The flow to set.
     */
    private void setFlow(int value) {
    
      flow_ = value;
    }
    /**
     * <code>uint32 flow = 13;</code>
     */
    private void clearFlow() {
      
      flow_ = 0;
    }

    public static final int AREA_FIELD_NUMBER = 14;
    private int area_;
    /**
     * <code>uint32 area = 14;</code>
     * @return The area.
     */
    @java.lang.Override
    public int getArea() {
      return area_;
    }
    /**
     * <code>uint32 area = 14;</code>
     * @param value The area to set.
     */
    private void setArea(int value) {
    
      area_ = value;
    }
    /**
     * <code>uint32 area = 14;</code>
     */
    private void clearArea() {
      
      area_ = 0;
    }

    public static final int VELOCITYZ_FIELD_NUMBER = 15;
    private int velocityZ_;
    /**
     * <code>sint32 velocityZ = 15;</code>
     * @return The velocityZ.
     */
    @java.lang.Override
    public int getVelocityZ() {
      return velocityZ_;
    }
    /**
     * <code>sint32 velocityZ = 15;</code>
     * @param value The velocityZ to set.
     */
    private void setVelocityZ(int value) {
    
      velocityZ_ = value;
    }
    /**
     * <code>sint32 velocityZ = 15;</code>
     */
    private void clearVelocityZ() {
      
      velocityZ_ = 0;
    }

    public static final int BATTERYVOLTAGE_FIELD_NUMBER = 16;
    private int batteryVoltage_;
    /**
     * <code>uint32 batteryVoltage = 16;</code>
     * @return The batteryVoltage.
     */
    @java.lang.Override
    public int getBatteryVoltage() {
      return batteryVoltage_;
    }
    /**
     * <code>uint32 batteryVoltage = 16;</code>
     * @param value The batteryVoltage to set.
     */
    private void setBatteryVoltage(int value) {
    
      batteryVoltage_ = value;
    }
    /**
     * <code>uint32 batteryVoltage = 16;</code>
     */
    private void clearBatteryVoltage() {
      
      batteryVoltage_ = 0;
    }

    public static final int BATT1PCT_FIELD_NUMBER = 17;
    private int batt1Pct_;
    /**
     * <code>uint32 batt1Pct = 17;</code>
     * @return The batt1Pct.
     */
    @java.lang.Override
    public int getBatt1Pct() {
      return batt1Pct_;
    }
    /**
     * <code>uint32 batt1Pct = 17;</code>
     * @param value The batt1Pct to set.
     */
    private void setBatt1Pct(int value) {
    
      batt1Pct_ = value;
    }
    /**
     * <code>uint32 batt1Pct = 17;</code>
     */
    private void clearBatt1Pct() {
      
      batt1Pct_ = 0;
    }

    public static final int BATT2PCT_FIELD_NUMBER = 18;
    private int batt2Pct_;
    /**
     * <code>uint32 batt2Pct = 18;</code>
     * @return The batt2Pct.
     */
    @java.lang.Override
    public int getBatt2Pct() {
      return batt2Pct_;
    }
    /**
     * <code>uint32 batt2Pct = 18;</code>
     * @param value The batt2Pct to set.
     */
    private void setBatt2Pct(int value) {
    
      batt2Pct_ = value;
    }
    /**
     * <code>uint32 batt2Pct = 18;</code>
     */
    private void clearBatt2Pct() {
      
      batt2Pct_ = 0;
    }

    public static final int GPSSATS_FIELD_NUMBER = 19;
    private int gpsSats_;
    /**
     * <code>uint32 gpsSats = 19;</code>
     * @return The gpsSats.
     */
    @java.lang.Override
    public int getGpsSats() {
      return gpsSats_;
    }
    /**
     * <code>uint32 gpsSats = 19;</code>
     * @param value The gpsSats to set.
     */
    private void setGpsSats(int value) {
    
      gpsSats_ = value;
    }
    /**
     * <code>uint32 gpsSats = 19;</code>
     */
    private void clearGpsSats() {
      
      gpsSats_ = 0;
    }

    public static final int FIXWINGTHROTTLE_FIELD_NUMBER = 20;
    private int fixwingThrottle_;
    /**
     * <code>uint32 fixwingThrottle = 20;</code>
     * @return The fixwingThrottle.
     */
    @java.lang.Override
    public int getFixwingThrottle() {
      return fixwingThrottle_;
    }
    /**
     * <code>uint32 fixwingThrottle = 20;</code>
     * @param value The fixwingThrottle to set.
     */
    private void setFixwingThrottle(int value) {
    
      fixwingThrottle_ = value;
    }
    /**
     * <code>uint32 fixwingThrottle = 20;</code>
     */
    private void clearFixwingThrottle() {
      
      fixwingThrottle_ = 0;
    }

    public static final int RLTHEIGHT_FIELD_NUMBER = 21;
    private int rltHeight_;
    /**
     * <code>sint32 rltHeight = 21;</code>
     * @return The rltHeight.
     */
    @java.lang.Override
    public int getRltHeight() {
      return rltHeight_;
    }
    /**
     * <code>sint32 rltHeight = 21;</code>
     * @param value The rltHeight to set.
     */
    private void setRltHeight(int value) {
    
      rltHeight_ = value;
    }
    /**
     * <code>sint32 rltHeight = 21;</code>
     */
    private void clearRltHeight() {
      
      rltHeight_ = 0;
    }

    public static final int AIRSPEED_FIELD_NUMBER = 22;
    private int airspeed_;
    /**
     * <code>sint32 airspeed = 22;</code>
     * @return The airspeed.
     */
    @java.lang.Override
    public int getAirspeed() {
      return airspeed_;
    }
    /**
     * <code>sint32 airspeed = 22;</code>
     * @param value The airspeed to set.
     */
    private void setAirspeed(int value) {
    
      airspeed_ = value;
    }
    /**
     * <code>sint32 airspeed = 22;</code>
     */
    private void clearAirspeed() {
      
      airspeed_ = 0;
    }

    public static com.calmevel.android.project.RecordBean.TrackInfo parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.calmevel.android.project.RecordBean.TrackInfo parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.TrackInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.calmevel.android.project.RecordBean.TrackInfo parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.TrackInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.calmevel.android.project.RecordBean.TrackInfo parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.TrackInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.calmevel.android.project.RecordBean.TrackInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.TrackInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.calmevel.android.project.RecordBean.TrackInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.calmevel.android.project.RecordBean.TrackInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.calmevel.android.project.RecordBean.TrackInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.calmevel.android.project.RecordBean.TrackInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.calmevel.android.project.RecordBean.TrackInfo, Builder> implements
        com.calmevel.android.project.RecordBean.TrackInfoOrBuilder {
      // Construct using com.calmevel.android.project.RecordBean.TrackInfo.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>uint64 unix = 1;</code>
       * @return The unix.
       */
      @java.lang.Override
      public long getUnix() {
        return instance.getUnix();
      }
      /**
       * <code>uint64 unix = 1;</code>
       * @param value The unix to set.
       * @return This builder for chaining.
       */
      public Builder setUnix(long value) {
        copyOnWrite();
        instance.setUnix(value);
        return this;
      }
      /**
       * <code>uint64 unix = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearUnix() {
        copyOnWrite();
        instance.clearUnix();
        return this;
      }

      /**
       * <code>sint32 lat = 2;</code>
       * @return The lat.
       */
      @java.lang.Override
      public int getLat() {
        return instance.getLat();
      }
      /**
       * <code>sint32 lat = 2;</code>
       * @param value The lat to set.
       * @return This builder for chaining.
       */
      public Builder setLat(int value) {
        copyOnWrite();
        instance.setLat(value);
        return this;
      }
      /**
       * <code>sint32 lat = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearLat() {
        copyOnWrite();
        instance.clearLat();
        return this;
      }

      /**
       * <code>sint32 lon = 3;</code>
       * @return The lon.
       */
      @java.lang.Override
      public int getLon() {
        return instance.getLon();
      }
      /**
       * <code>sint32 lon = 3;</code>
       * @param value The lon to set.
       * @return This builder for chaining.
       */
      public Builder setLon(int value) {
        copyOnWrite();
        instance.setLon(value);
        return this;
      }
      /**
       * <code>sint32 lon = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearLon() {
        copyOnWrite();
        instance.clearLon();
        return this;
      }

      /**
       * <code>sint32 alt = 4;</code>
       * @return The alt.
       */
      @java.lang.Override
      public int getAlt() {
        return instance.getAlt();
      }
      /**
       * <code>sint32 alt = 4;</code>
       * @param value The alt to set.
       * @return This builder for chaining.
       */
      public Builder setAlt(int value) {
        copyOnWrite();
        instance.setAlt(value);
        return this;
      }
      /**
       * <code>sint32 alt = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearAlt() {
        copyOnWrite();
        instance.clearAlt();
        return this;
      }

      /**
       * <code>sint32 high = 5;</code>
       * @return The high.
       */
      @java.lang.Override
      public int getHigh() {
        return instance.getHigh();
      }
      /**
       * <code>sint32 high = 5;</code>
       * @param value The high to set.
       * @return This builder for chaining.
       */
      public Builder setHigh(int value) {
        copyOnWrite();
        instance.setHigh(value);
        return this;
      }
      /**
       * <code>sint32 high = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearHigh() {
        copyOnWrite();
        instance.clearHigh();
        return this;
      }

      /**
       * <code>sint32 speed = 6;</code>
       * @return The speed.
       */
      @java.lang.Override
      public int getSpeed() {
        return instance.getSpeed();
      }
      /**
       * <code>sint32 speed = 6;</code>
       * @param value The speed to set.
       * @return This builder for chaining.
       */
      public Builder setSpeed(int value) {
        copyOnWrite();
        instance.setSpeed(value);
        return this;
      }
      /**
       * <code>sint32 speed = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearSpeed() {
        copyOnWrite();
        instance.clearSpeed();
        return this;
      }

      /**
       * <code>sint32 roll = 7;</code>
       * @return The roll.
       */
      @java.lang.Override
      public int getRoll() {
        return instance.getRoll();
      }
      /**
       * <code>sint32 roll = 7;</code>
       * @param value The roll to set.
       * @return This builder for chaining.
       */
      public Builder setRoll(int value) {
        copyOnWrite();
        instance.setRoll(value);
        return this;
      }
      /**
       * <code>sint32 roll = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearRoll() {
        copyOnWrite();
        instance.clearRoll();
        return this;
      }

      /**
       * <code>sint32 pitch = 8;</code>
       * @return The pitch.
       */
      @java.lang.Override
      public int getPitch() {
        return instance.getPitch();
      }
      /**
       * <code>sint32 pitch = 8;</code>
       * @param value The pitch to set.
       * @return This builder for chaining.
       */
      public Builder setPitch(int value) {
        copyOnWrite();
        instance.setPitch(value);
        return this;
      }
      /**
       * <code>sint32 pitch = 8;</code>
       * @return This builder for chaining.
       */
      public Builder clearPitch() {
        copyOnWrite();
        instance.clearPitch();
        return this;
      }

      /**
       * <code>sint32 yaw = 9;</code>
       * @return The yaw.
       */
      @java.lang.Override
      public int getYaw() {
        return instance.getYaw();
      }
      /**
       * <code>sint32 yaw = 9;</code>
       * @param value The yaw to set.
       * @return This builder for chaining.
       */
      public Builder setYaw(int value) {
        copyOnWrite();
        instance.setYaw(value);
        return this;
      }
      /**
       * <code>sint32 yaw = 9;</code>
       * @return This builder for chaining.
       */
      public Builder clearYaw() {
        copyOnWrite();
        instance.clearYaw();
        return this;
      }

      /**
       * <code>sint32 throttle = 10;</code>
       * @return The throttle.
       */
      @java.lang.Override
      public int getThrottle() {
        return instance.getThrottle();
      }
      /**
       * <code>sint32 throttle = 10;</code>
       * @param value The throttle to set.
       * @return This builder for chaining.
       */
      public Builder setThrottle(int value) {
        copyOnWrite();
        instance.setThrottle(value);
        return this;
      }
      /**
       * <code>sint32 throttle = 10;</code>
       * @return This builder for chaining.
       */
      public Builder clearThrottle() {
        copyOnWrite();
        instance.clearThrottle();
        return this;
      }

      /**
       * <code>uint32 flightMode = 11;</code>
       * @return The flightMode.
       */
      @java.lang.Override
      public int getFlightMode() {
        return instance.getFlightMode();
      }
      /**
       * <code>uint32 flightMode = 11;</code>
       * @param value The flightMode to set.
       * @return This builder for chaining.
       */
      public Builder setFlightMode(int value) {
        copyOnWrite();
        instance.setFlightMode(value);
        return this;
      }
      /**
       * <code>uint32 flightMode = 11;</code>
       * @return This builder for chaining.
       */
      public Builder clearFlightMode() {
        copyOnWrite();
        instance.clearFlightMode();
        return this;
      }

      /**
       * <code>uint32 isWork = 12;</code>
       * @return The isWork.
       */
      @java.lang.Override
      public int getIsWork() {
        return instance.getIsWork();
      }
      /**
       * <code>uint32 isWork = 12;</code>
       * @param value The isWork to set.
       * @return This builder for chaining.
       */
      public Builder setIsWork(int value) {
        copyOnWrite();
        instance.setIsWork(value);
        return this;
      }
      /**
       * <code>uint32 isWork = 12;</code>
       * @return This builder for chaining.
       */
      public Builder clearIsWork() {
        copyOnWrite();
        instance.clearIsWork();
        return this;
      }

      /**
       * <code>uint32 flow = 13;</code>
       * @return The flow.
       */
      @java.lang.Override
      public int getFlow() {
        return instance.getFlow();
      }
      /**
       * <code>uint32 flow = 13;</code>
       * @param value The flow to set.
       * @return This builder for chaining.
       */
      public Builder setFlow(int value) {
        copyOnWrite();
        instance.setFlow(value);
        return this;
      }
      /**
       * <code>uint32 flow = 13;</code>
       * @return This builder for chaining.
       */
      public Builder clearFlow() {
        copyOnWrite();
        instance.clearFlow();
        return this;
      }

      /**
       * <code>uint32 area = 14;</code>
       * @return The area.
       */
      @java.lang.Override
      public int getArea() {
        return instance.getArea();
      }
      /**
       * <code>uint32 area = 14;</code>
       * @param value The area to set.
       * @return This builder for chaining.
       */
      public Builder setArea(int value) {
        copyOnWrite();
        instance.setArea(value);
        return this;
      }
      /**
       * <code>uint32 area = 14;</code>
       * @return This builder for chaining.
       */
      public Builder clearArea() {
        copyOnWrite();
        instance.clearArea();
        return this;
      }

      /**
       * <code>sint32 velocityZ = 15;</code>
       * @return The velocityZ.
       */
      @java.lang.Override
      public int getVelocityZ() {
        return instance.getVelocityZ();
      }
      /**
       * <code>sint32 velocityZ = 15;</code>
       * @param value The velocityZ to set.
       * @return This builder for chaining.
       */
      public Builder setVelocityZ(int value) {
        copyOnWrite();
        instance.setVelocityZ(value);
        return this;
      }
      /**
       * <code>sint32 velocityZ = 15;</code>
       * @return This builder for chaining.
       */
      public Builder clearVelocityZ() {
        copyOnWrite();
        instance.clearVelocityZ();
        return this;
      }

      /**
       * <code>uint32 batteryVoltage = 16;</code>
       * @return The batteryVoltage.
       */
      @java.lang.Override
      public int getBatteryVoltage() {
        return instance.getBatteryVoltage();
      }
      /**
       * <code>uint32 batteryVoltage = 16;</code>
       * @param value The batteryVoltage to set.
       * @return This builder for chaining.
       */
      public Builder setBatteryVoltage(int value) {
        copyOnWrite();
        instance.setBatteryVoltage(value);
        return this;
      }
      /**
       * <code>uint32 batteryVoltage = 16;</code>
       * @return This builder for chaining.
       */
      public Builder clearBatteryVoltage() {
        copyOnWrite();
        instance.clearBatteryVoltage();
        return this;
      }

      /**
       * <code>uint32 batt1Pct = 17;</code>
       * @return The batt1Pct.
       */
      @java.lang.Override
      public int getBatt1Pct() {
        return instance.getBatt1Pct();
      }
      /**
       * <code>uint32 batt1Pct = 17;</code>
       * @param value The batt1Pct to set.
       * @return This builder for chaining.
       */
      public Builder setBatt1Pct(int value) {
        copyOnWrite();
        instance.setBatt1Pct(value);
        return this;
      }
      /**
       * <code>uint32 batt1Pct = 17;</code>
       * @return This builder for chaining.
       */
      public Builder clearBatt1Pct() {
        copyOnWrite();
        instance.clearBatt1Pct();
        return this;
      }

      /**
       * <code>uint32 batt2Pct = 18;</code>
       * @return The batt2Pct.
       */
      @java.lang.Override
      public int getBatt2Pct() {
        return instance.getBatt2Pct();
      }
      /**
       * <code>uint32 batt2Pct = 18;</code>
       * @param value The batt2Pct to set.
       * @return This builder for chaining.
       */
      public Builder setBatt2Pct(int value) {
        copyOnWrite();
        instance.setBatt2Pct(value);
        return this;
      }
      /**
       * <code>uint32 batt2Pct = 18;</code>
       * @return This builder for chaining.
       */
      public Builder clearBatt2Pct() {
        copyOnWrite();
        instance.clearBatt2Pct();
        return this;
      }

      /**
       * <code>uint32 gpsSats = 19;</code>
       * @return The gpsSats.
       */
      @java.lang.Override
      public int getGpsSats() {
        return instance.getGpsSats();
      }
      /**
       * <code>uint32 gpsSats = 19;</code>
       * @param value The gpsSats to set.
       * @return This builder for chaining.
       */
      public Builder setGpsSats(int value) {
        copyOnWrite();
        instance.setGpsSats(value);
        return this;
      }
      /**
       * <code>uint32 gpsSats = 19;</code>
       * @return This builder for chaining.
       */
      public Builder clearGpsSats() {
        copyOnWrite();
        instance.clearGpsSats();
        return this;
      }

      /**
       * <code>uint32 fixwingThrottle = 20;</code>
       * @return The fixwingThrottle.
       */
      @java.lang.Override
      public int getFixwingThrottle() {
        return instance.getFixwingThrottle();
      }
      /**
       * <code>uint32 fixwingThrottle = 20;</code>
       * @param value The fixwingThrottle to set.
       * @return This builder for chaining.
       */
      public Builder setFixwingThrottle(int value) {
        copyOnWrite();
        instance.setFixwingThrottle(value);
        return this;
      }
      /**
       * <code>uint32 fixwingThrottle = 20;</code>
       * @return This builder for chaining.
       */
      public Builder clearFixwingThrottle() {
        copyOnWrite();
        instance.clearFixwingThrottle();
        return this;
      }

      /**
       * <code>sint32 rltHeight = 21;</code>
       * @return The rltHeight.
       */
      @java.lang.Override
      public int getRltHeight() {
        return instance.getRltHeight();
      }
      /**
       * <code>sint32 rltHeight = 21;</code>
       * @param value The rltHeight to set.
       * @return This builder for chaining.
       */
      public Builder setRltHeight(int value) {
        copyOnWrite();
        instance.setRltHeight(value);
        return this;
      }
      /**
       * <code>sint32 rltHeight = 21;</code>
       * @return This builder for chaining.
       */
      public Builder clearRltHeight() {
        copyOnWrite();
        instance.clearRltHeight();
        return this;
      }

      /**
       * <code>sint32 airspeed = 22;</code>
       * @return The airspeed.
       */
      @java.lang.Override
      public int getAirspeed() {
        return instance.getAirspeed();
      }
      /**
       * <code>sint32 airspeed = 22;</code>
       * @param value The airspeed to set.
       * @return This builder for chaining.
       */
      public Builder setAirspeed(int value) {
        copyOnWrite();
        instance.setAirspeed(value);
        return this;
      }
      /**
       * <code>sint32 airspeed = 22;</code>
       * @return This builder for chaining.
       */
      public Builder clearAirspeed() {
        copyOnWrite();
        instance.clearAirspeed();
        return this;
      }

    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.calmevel.android.project.RecordBean.TrackInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "unix_",
              "lat_",
              "lon_",
              "alt_",
              "high_",
              "speed_",
              "roll_",
              "pitch_",
              "yaw_",
              "throttle_",
              "flightMode_",
              "isWork_",
              "flow_",
              "area_",
              "velocityZ_",
              "batteryVoltage_",
              "batt1Pct_",
              "batt2Pct_",
              "gpsSats_",
              "fixwingThrottle_",
              "rltHeight_",
              "airspeed_",
            };
            java.lang.String info =
                "\u0000\u0016\u0000\u0000\u0001\u0016\u0016\u0000\u0000\u0000\u0001\u0003\u0002" +
                "\u000f\u0003\u000f\u0004\u000f\u0005\u000f\u0006\u000f\u0007\u000f\b\u000f\t\u000f" +
                "\n\u000b\u000b\u000b\f\u000b\r\u000b\u000e\u000b\u000f\u000f\u0010\u000b\u0011" +
                "\u000b\u0012\u000b\u0013\u000b\u0014\u000b\u0015\u000f\u0016\u000f";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.calmevel.android.project.RecordBean.TrackInfo> parser = PARSER;
          if (parser == null) {
            synchronized (com.calmevel.android.project.RecordBean.TrackInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.calmevel.android.project.RecordBean.TrackInfo>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
    case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
        default: {
          throw new UnsupportedOperationException();
        }
      }
    }


    private static final com.calmevel.android.project.RecordBean.TrackInfo DEFAULT_INSTANCE;
    static {
      TrackInfo defaultInstance = new TrackInfo();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        TrackInfo.class, defaultInstance);
    }

    public static com.calmevel.android.project.RecordBean.TrackInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<TrackInfo> PARSER;

    public static com.google.protobuf.Parser<TrackInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

}
