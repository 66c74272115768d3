package com.calmevel.android.project;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class RecordInfoBean {
    private RecordInfoBean() {}
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public interface DeviceInfoOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>string appVersion = 1;</code>
         */
        String getAppVersion();
        /**
         * <code>string appVersion = 1;</code>
         */
        ByteString
        getAppVersionBytes();

        /**
         * <code>string sn = 2;</code>
         */
        String getSn();
        /**
         * <code>string sn = 2;</code>
         */
        ByteString
        getSnBytes();

        /**
         * <code>string type = 3;</code>
         */
        String getType();
        /**
         * <code>string type = 3;</code>
         */
        ByteString
        getTypeBytes();

        /**
         * <code>string mode = 4;</code>
         */
        String getMode();
        /**
         * <code>string mode = 4;</code>
         */
        ByteString
        getModeBytes();

        /**
         * <code>string hardVersion = 5;</code>
         */
        String getHardVersion();
        /**
         * <code>string hardVersion = 5;</code>
         */
        ByteString
        getHardVersionBytes();

        /**
         * <code>string softVersion = 6;</code>
         */
        String getSoftVersion();
        /**
         * <code>string softVersion = 6;</code>
         */
        ByteString
        getSoftVersionBytes();

        /**
         * <code>string name = 7;</code>
         */
        String getName();
        /**
         * <code>string name = 7;</code>
         */
        ByteString
        getNameBytes();
    }
    public static final class DeviceInfo extends
            GeneratedMessageLite<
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
        private String appVersion_;
        /**
         * <code>string appVersion = 1;</code>
         */
        @Override
        public String getAppVersion() {
            return appVersion_;
        }
        /**
         * <code>string appVersion = 1;</code>
         */
        @Override
        public ByteString
        getAppVersionBytes() {
            return ByteString.copyFromUtf8(appVersion_);
        }
        /**
         * <code>string appVersion = 1;</code>
         */
        private void setAppVersion(
                String value) {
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
         */
        private void setAppVersionBytes(
                ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            appVersion_ = value.toStringUtf8();
        }

        public static final int SN_FIELD_NUMBER = 2;
        private String sn_;
        /**
         * <code>string sn = 2;</code>
         */
        @Override
        public String getSn() {
            return sn_;
        }
        /**
         * <code>string sn = 2;</code>
         */
        @Override
        public ByteString
        getSnBytes() {
            return ByteString.copyFromUtf8(sn_);
        }
        /**
         * <code>string sn = 2;</code>
         */
        private void setSn(
                String value) {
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
         */
        private void setSnBytes(
                ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            sn_ = value.toStringUtf8();
        }

        public static final int TYPE_FIELD_NUMBER = 3;
        private String type_;
        /**
         * <code>string type = 3;</code>
         */
        @Override
        public String getType() {
            return type_;
        }
        /**
         * <code>string type = 3;</code>
         */
        @Override
        public ByteString
        getTypeBytes() {
            return ByteString.copyFromUtf8(type_);
        }
        /**
         * <code>string type = 3;</code>
         */
        private void setType(
                String value) {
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
         */
        private void setTypeBytes(
                ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            type_ = value.toStringUtf8();
        }

        public static final int MODE_FIELD_NUMBER = 4;
        private String mode_;
        /**
         * <code>string mode = 4;</code>
         */
        @Override
        public String getMode() {
            return mode_;
        }
        /**
         * <code>string mode = 4;</code>
         */
        @Override
        public ByteString
        getModeBytes() {
            return ByteString.copyFromUtf8(mode_);
        }
        /**
         * <code>string mode = 4;</code>
         */
        private void setMode(
                String value) {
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
         */
        private void setModeBytes(
                ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            mode_ = value.toStringUtf8();
        }

        public static final int HARDVERSION_FIELD_NUMBER = 5;
        private String hardVersion_;
        /**
         * <code>string hardVersion = 5;</code>
         */
        @Override
        public String getHardVersion() {
            return hardVersion_;
        }
        /**
         * <code>string hardVersion = 5;</code>
         */
        @Override
        public ByteString
        getHardVersionBytes() {
            return ByteString.copyFromUtf8(hardVersion_);
        }
        /**
         * <code>string hardVersion = 5;</code>
         */
        private void setHardVersion(
                String value) {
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
         */
        private void setHardVersionBytes(
                ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            hardVersion_ = value.toStringUtf8();
        }

        public static final int SOFTVERSION_FIELD_NUMBER = 6;
        private String softVersion_;
        /**
         * <code>string softVersion = 6;</code>
         */
        @Override
        public String getSoftVersion() {
            return softVersion_;
        }
        /**
         * <code>string softVersion = 6;</code>
         */
        @Override
        public ByteString
        getSoftVersionBytes() {
            return ByteString.copyFromUtf8(softVersion_);
        }
        /**
         * <code>string softVersion = 6;</code>
         */
        private void setSoftVersion(
                String value) {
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
         */
        private void setSoftVersionBytes(
                ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            softVersion_ = value.toStringUtf8();
        }

        public static final int NAME_FIELD_NUMBER = 7;
        private String name_;
        /**
         * <code>string name = 7;</code>
         */
        @Override
        public String getName() {
            return name_;
        }
        /**
         * <code>string name = 7;</code>
         */
        @Override
        public ByteString
        getNameBytes() {
            return ByteString.copyFromUtf8(name_);
        }
        /**
         * <code>string name = 7;</code>
         */
        private void setName(
                String value) {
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
         */
        private void setNameBytes(
                ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            name_ = value.toStringUtf8();
        }

        public static DeviceInfo parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static DeviceInfo parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static DeviceInfo parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static DeviceInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static DeviceInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static DeviceInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static DeviceInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static DeviceInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static DeviceInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static DeviceInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static DeviceInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static DeviceInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(DeviceInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        DeviceInfo, Builder> implements
                DeviceInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string appVersion = 1;</code>
             */
            @Override
            public String getAppVersion() {
                return instance.getAppVersion();
            }
            /**
             * <code>string appVersion = 1;</code>
             */
            @Override
            public ByteString
            getAppVersionBytes() {
                return instance.getAppVersionBytes();
            }
            /**
             * <code>string appVersion = 1;</code>
             */
            public Builder setAppVersion(
                    String value) {
                copyOnWrite();
                instance.setAppVersion(value);
                return this;
            }
            /**
             * <code>string appVersion = 1;</code>
             */
            public Builder clearAppVersion() {
                copyOnWrite();
                instance.clearAppVersion();
                return this;
            }
            /**
             * <code>string appVersion = 1;</code>
             */
            public Builder setAppVersionBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppVersionBytes(value);
                return this;
            }

            /**
             * <code>string sn = 2;</code>
             */
            @Override
            public String getSn() {
                return instance.getSn();
            }
            /**
             * <code>string sn = 2;</code>
             */
            @Override
            public ByteString
            getSnBytes() {
                return instance.getSnBytes();
            }
            /**
             * <code>string sn = 2;</code>
             */
            public Builder setSn(
                    String value) {
                copyOnWrite();
                instance.setSn(value);
                return this;
            }
            /**
             * <code>string sn = 2;</code>
             */
            public Builder clearSn() {
                copyOnWrite();
                instance.clearSn();
                return this;
            }
            /**
             * <code>string sn = 2;</code>
             */
            public Builder setSnBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSnBytes(value);
                return this;
            }

            /**
             * <code>string type = 3;</code>
             */
            @Override
            public String getType() {
                return instance.getType();
            }
            /**
             * <code>string type = 3;</code>
             */
            @Override
            public ByteString
            getTypeBytes() {
                return instance.getTypeBytes();
            }
            /**
             * <code>string type = 3;</code>
             */
            public Builder setType(
                    String value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }
            /**
             * <code>string type = 3;</code>
             */
            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }
            /**
             * <code>string type = 3;</code>
             */
            public Builder setTypeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTypeBytes(value);
                return this;
            }

            /**
             * <code>string mode = 4;</code>
             */
            @Override
            public String getMode() {
                return instance.getMode();
            }
            /**
             * <code>string mode = 4;</code>
             */
            @Override
            public ByteString
            getModeBytes() {
                return instance.getModeBytes();
            }
            /**
             * <code>string mode = 4;</code>
             */
            public Builder setMode(
                    String value) {
                copyOnWrite();
                instance.setMode(value);
                return this;
            }
            /**
             * <code>string mode = 4;</code>
             */
            public Builder clearMode() {
                copyOnWrite();
                instance.clearMode();
                return this;
            }
            /**
             * <code>string mode = 4;</code>
             */
            public Builder setModeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setModeBytes(value);
                return this;
            }

            /**
             * <code>string hardVersion = 5;</code>
             */
            @Override
            public String getHardVersion() {
                return instance.getHardVersion();
            }
            /**
             * <code>string hardVersion = 5;</code>
             */
            @Override
            public ByteString
            getHardVersionBytes() {
                return instance.getHardVersionBytes();
            }
            /**
             * <code>string hardVersion = 5;</code>
             */
            public Builder setHardVersion(
                    String value) {
                copyOnWrite();
                instance.setHardVersion(value);
                return this;
            }
            /**
             * <code>string hardVersion = 5;</code>
             */
            public Builder clearHardVersion() {
                copyOnWrite();
                instance.clearHardVersion();
                return this;
            }
            /**
             * <code>string hardVersion = 5;</code>
             */
            public Builder setHardVersionBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setHardVersionBytes(value);
                return this;
            }

            /**
             * <code>string softVersion = 6;</code>
             */
            @Override
            public String getSoftVersion() {
                return instance.getSoftVersion();
            }
            /**
             * <code>string softVersion = 6;</code>
             */
            @Override
            public ByteString
            getSoftVersionBytes() {
                return instance.getSoftVersionBytes();
            }
            /**
             * <code>string softVersion = 6;</code>
             */
            public Builder setSoftVersion(
                    String value) {
                copyOnWrite();
                instance.setSoftVersion(value);
                return this;
            }
            /**
             * <code>string softVersion = 6;</code>
             */
            public Builder clearSoftVersion() {
                copyOnWrite();
                instance.clearSoftVersion();
                return this;
            }
            /**
             * <code>string softVersion = 6;</code>
             */
            public Builder setSoftVersionBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSoftVersionBytes(value);
                return this;
            }

            /**
             * <code>string name = 7;</code>
             */
            @Override
            public String getName() {
                return instance.getName();
            }
            /**
             * <code>string name = 7;</code>
             */
            @Override
            public ByteString
            getNameBytes() {
                return instance.getNameBytes();
            }
            /**
             * <code>string name = 7;</code>
             */
            public Builder setName(
                    String value) {
                copyOnWrite();
                instance.setName(value);
                return this;
            }
            /**
             * <code>string name = 7;</code>
             */
            public Builder clearName() {
                copyOnWrite();
                instance.clearName();
                return this;
            }
            /**
             * <code>string name = 7;</code>
             */
            public Builder setNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNameBytes(value);
                return this;
            }

        }
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new DeviceInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "appVersion_",
                            "sn_",
                            "type_",
                            "mode_",
                            "hardVersion_",
                            "softVersion_",
                            "name_",
                    };
                    String info =
                            "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208\u0002" +
                                    "\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<DeviceInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (DeviceInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<DeviceInfo>(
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
            }
            throw new UnsupportedOperationException();
        }


        private static final DeviceInfo DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new DeviceInfo();
            GeneratedMessageLite.registerDefaultInstance(
                    DeviceInfo.class, DEFAULT_INSTANCE);
        }

        public static DeviceInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<DeviceInfo> PARSER;

        public static Parser<DeviceInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface TrackInfoOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>uint64 unix = 1;</code>
         */
        long getUnix();

        /**
         * <code>sint32 lat = 2;</code>
         */
        int getLat();

        /**
         * <code>sint32 lon = 3;</code>
         */
        int getLon();

        /**
         * <code>sint32 alt = 4;</code>
         */
        int getAlt();

        /**
         * <code>sint32 high = 5;</code>
         */
        int getHigh();

        /**
         * <code>sint32 speed = 6;</code>
         */
        int getSpeed();

        /**
         * <code>uint32 roll = 7;</code>
         */
        int getRoll();

        /**
         * <code>uint32 pitch = 8;</code>
         */
        int getPitch();

        /**
         * <code>uint32 yaw = 9;</code>
         */
        int getYaw();

        /**
         * <code>uint32 throttle = 10;</code>
         */
        int getThrottle();

        /**
         * <code>uint32 mode = 11;</code>
         */
        int getMode();

        /**
         * <code>uint32 isWork = 12;</code>
         */
        int getIsWork();

        /**
         * <code>uint32 flow = 13;</code>
         */
        int getFlow();

        /**
         * <code>uint32 area = 14;</code>
         */
        int getArea();
    }
    public static final class TrackInfo extends
            GeneratedMessageLite<
                    TrackInfo, TrackInfo.Builder> implements
            TrackInfoOrBuilder {
        private TrackInfo() {
        }
        public static final int UNIX_FIELD_NUMBER = 1;
        private long unix_;
        /**
         * <code>uint64 unix = 1;</code>
         */
        @Override
        public long getUnix() {
            return unix_;
        }
        /**
         * <code>uint64 unix = 1;</code>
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
         */
        @Override
        public int getLat() {
            return lat_;
        }
        /**
         * <code>sint32 lat = 2;</code>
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
         */
        @Override
        public int getLon() {
            return lon_;
        }
        /**
         * <code>sint32 lon = 3;</code>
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
         */
        @Override
        public int getAlt() {
            return alt_;
        }
        /**
         * <code>sint32 alt = 4;</code>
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
         */
        @Override
        public int getHigh() {
            return high_;
        }
        /**
         * <code>sint32 high = 5;</code>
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
         */
        @Override
        public int getSpeed() {
            return speed_;
        }
        /**
         * <code>sint32 speed = 6;</code>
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
         * <code>uint32 roll = 7;</code>
         */
        @Override
        public int getRoll() {
            return roll_;
        }
        /**
         * <code>uint32 roll = 7;</code>
         */
        private void setRoll(int value) {

            roll_ = value;
        }
        /**
         * <code>uint32 roll = 7;</code>
         */
        private void clearRoll() {

            roll_ = 0;
        }

        public static final int PITCH_FIELD_NUMBER = 8;
        private int pitch_;
        /**
         * <code>uint32 pitch = 8;</code>
         */
        @Override
        public int getPitch() {
            return pitch_;
        }
        /**
         * <code>uint32 pitch = 8;</code>
         */
        private void setPitch(int value) {

            pitch_ = value;
        }
        /**
         * <code>uint32 pitch = 8;</code>
         */
        private void clearPitch() {

            pitch_ = 0;
        }

        public static final int YAW_FIELD_NUMBER = 9;
        private int yaw_;
        /**
         * <code>uint32 yaw = 9;</code>
         */
        @Override
        public int getYaw() {
            return yaw_;
        }
        /**
         * <code>uint32 yaw = 9;</code>
         */
        private void setYaw(int value) {

            yaw_ = value;
        }
        /**
         * <code>uint32 yaw = 9;</code>
         */
        private void clearYaw() {

            yaw_ = 0;
        }

        public static final int THROTTLE_FIELD_NUMBER = 10;
        private int throttle_;
        /**
         * <code>uint32 throttle = 10;</code>
         */
        @Override
        public int getThrottle() {
            return throttle_;
        }
        /**
         * <code>uint32 throttle = 10;</code>
         */
        private void setThrottle(int value) {

            throttle_ = value;
        }
        /**
         * <code>uint32 throttle = 10;</code>
         */
        private void clearThrottle() {

            throttle_ = 0;
        }

        public static final int MODE_FIELD_NUMBER = 11;
        private int mode_;
        /**
         * <code>uint32 mode = 11;</code>
         */
        @Override
        public int getMode() {
            return mode_;
        }
        /**
         * <code>uint32 mode = 11;</code>
         */
        private void setMode(int value) {

            mode_ = value;
        }
        /**
         * <code>uint32 mode = 11;</code>
         */
        private void clearMode() {

            mode_ = 0;
        }

        public static final int ISWORK_FIELD_NUMBER = 12;
        private int isWork_;
        /**
         * <code>uint32 isWork = 12;</code>
         */
        @Override
        public int getIsWork() {
            return isWork_;
        }
        /**
         * <code>uint32 isWork = 12;</code>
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
         */
        @Override
        public int getFlow() {
            return flow_;
        }
        /**
         * <code>uint32 flow = 13;</code>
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
         */
        @Override
        public int getArea() {
            return area_;
        }
        /**
         * <code>uint32 area = 14;</code>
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

        public static TrackInfo parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static TrackInfo parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static TrackInfo parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static TrackInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static TrackInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static TrackInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static TrackInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static TrackInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static TrackInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static TrackInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static TrackInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static TrackInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(TrackInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        TrackInfo, Builder> implements
                TrackInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>uint64 unix = 1;</code>
             */
            @Override
            public long getUnix() {
                return instance.getUnix();
            }
            /**
             * <code>uint64 unix = 1;</code>
             */
            public Builder setUnix(long value) {
                copyOnWrite();
                instance.setUnix(value);
                return this;
            }
            /**
             * <code>uint64 unix = 1;</code>
             */
            public Builder clearUnix() {
                copyOnWrite();
                instance.clearUnix();
                return this;
            }

            /**
             * <code>sint32 lat = 2;</code>
             */
            @Override
            public int getLat() {
                return instance.getLat();
            }
            /**
             * <code>sint32 lat = 2;</code>
             */
            public Builder setLat(int value) {
                copyOnWrite();
                instance.setLat(value);
                return this;
            }
            /**
             * <code>sint32 lat = 2;</code>
             */
            public Builder clearLat() {
                copyOnWrite();
                instance.clearLat();
                return this;
            }

            /**
             * <code>sint32 lon = 3;</code>
             */
            @Override
            public int getLon() {
                return instance.getLon();
            }
            /**
             * <code>sint32 lon = 3;</code>
             */
            public Builder setLon(int value) {
                copyOnWrite();
                instance.setLon(value);
                return this;
            }
            /**
             * <code>sint32 lon = 3;</code>
             */
            public Builder clearLon() {
                copyOnWrite();
                instance.clearLon();
                return this;
            }

            /**
             * <code>sint32 alt = 4;</code>
             */
            @Override
            public int getAlt() {
                return instance.getAlt();
            }
            /**
             * <code>sint32 alt = 4;</code>
             */
            public Builder setAlt(int value) {
                copyOnWrite();
                instance.setAlt(value);
                return this;
            }
            /**
             * <code>sint32 alt = 4;</code>
             */
            public Builder clearAlt() {
                copyOnWrite();
                instance.clearAlt();
                return this;
            }

            /**
             * <code>sint32 high = 5;</code>
             */
            @Override
            public int getHigh() {
                return instance.getHigh();
            }
            /**
             * <code>sint32 high = 5;</code>
             */
            public Builder setHigh(int value) {
                copyOnWrite();
                instance.setHigh(value);
                return this;
            }
            /**
             * <code>sint32 high = 5;</code>
             */
            public Builder clearHigh() {
                copyOnWrite();
                instance.clearHigh();
                return this;
            }

            /**
             * <code>sint32 speed = 6;</code>
             */
            @Override
            public int getSpeed() {
                return instance.getSpeed();
            }
            /**
             * <code>sint32 speed = 6;</code>
             */
            public Builder setSpeed(int value) {
                copyOnWrite();
                instance.setSpeed(value);
                return this;
            }
            /**
             * <code>sint32 speed = 6;</code>
             */
            public Builder clearSpeed() {
                copyOnWrite();
                instance.clearSpeed();
                return this;
            }

            /**
             * <code>uint32 roll = 7;</code>
             */
            @Override
            public int getRoll() {
                return instance.getRoll();
            }
            /**
             * <code>uint32 roll = 7;</code>
             */
            public Builder setRoll(int value) {
                copyOnWrite();
                instance.setRoll(value);
                return this;
            }
            /**
             * <code>uint32 roll = 7;</code>
             */
            public Builder clearRoll() {
                copyOnWrite();
                instance.clearRoll();
                return this;
            }

            /**
             * <code>uint32 pitch = 8;</code>
             */
            @Override
            public int getPitch() {
                return instance.getPitch();
            }
            /**
             * <code>uint32 pitch = 8;</code>
             */
            public Builder setPitch(int value) {
                copyOnWrite();
                instance.setPitch(value);
                return this;
            }
            /**
             * <code>uint32 pitch = 8;</code>
             */
            public Builder clearPitch() {
                copyOnWrite();
                instance.clearPitch();
                return this;
            }

            /**
             * <code>uint32 yaw = 9;</code>
             */
            @Override
            public int getYaw() {
                return instance.getYaw();
            }
            /**
             * <code>uint32 yaw = 9;</code>
             */
            public Builder setYaw(int value) {
                copyOnWrite();
                instance.setYaw(value);
                return this;
            }
            /**
             * <code>uint32 yaw = 9;</code>
             */
            public Builder clearYaw() {
                copyOnWrite();
                instance.clearYaw();
                return this;
            }

            /**
             * <code>uint32 throttle = 10;</code>
             */
            @Override
            public int getThrottle() {
                return instance.getThrottle();
            }
            /**
             * <code>uint32 throttle = 10;</code>
             */
            public Builder setThrottle(int value) {
                copyOnWrite();
                instance.setThrottle(value);
                return this;
            }
            /**
             * <code>uint32 throttle = 10;</code>
             */
            public Builder clearThrottle() {
                copyOnWrite();
                instance.clearThrottle();
                return this;
            }

            /**
             * <code>uint32 mode = 11;</code>
             */
            @Override
            public int getMode() {
                return instance.getMode();
            }
            /**
             * <code>uint32 mode = 11;</code>
             */
            public Builder setMode(int value) {
                copyOnWrite();
                instance.setMode(value);
                return this;
            }
            /**
             * <code>uint32 mode = 11;</code>
             */
            public Builder clearMode() {
                copyOnWrite();
                instance.clearMode();
                return this;
            }

            /**
             * <code>uint32 isWork = 12;</code>
             */
            @Override
            public int getIsWork() {
                return instance.getIsWork();
            }
            /**
             * <code>uint32 isWork = 12;</code>
             */
            public Builder setIsWork(int value) {
                copyOnWrite();
                instance.setIsWork(value);
                return this;
            }
            /**
             * <code>uint32 isWork = 12;</code>
             */
            public Builder clearIsWork() {
                copyOnWrite();
                instance.clearIsWork();
                return this;
            }

            /**
             * <code>uint32 flow = 13;</code>
             */
            @Override
            public int getFlow() {
                return instance.getFlow();
            }
            /**
             * <code>uint32 flow = 13;</code>
             */
            public Builder setFlow(int value) {
                copyOnWrite();
                instance.setFlow(value);
                return this;
            }
            /**
             * <code>uint32 flow = 13;</code>
             */
            public Builder clearFlow() {
                copyOnWrite();
                instance.clearFlow();
                return this;
            }

            /**
             * <code>uint32 area = 14;</code>
             */
            @Override
            public int getArea() {
                return instance.getArea();
            }
            /**
             * <code>uint32 area = 14;</code>
             */
            public Builder setArea(int value) {
                copyOnWrite();
                instance.setArea(value);
                return this;
            }
            /**
             * <code>uint32 area = 14;</code>
             */
            public Builder clearArea() {
                copyOnWrite();
                instance.clearArea();
                return this;
            }

        }
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new TrackInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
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
                            "mode_",
                            "isWork_",
                            "flow_",
                            "area_",
                    };
                    String info =
                            "\u0000\u000e\u0000\u0000\u0001\u000e\u000e\u0000\u0000\u0000\u0001\u0003\u0002" +
                                    "\u000f\u0003\u000f\u0004\u000f\u0005\u000f\u0006\u000f\u0007\u000b\u0008\u000b\u0009" +
                                    "\u000b\n\u000b\u000b\u000b\u000c\u000b\r\u000b\u000e\u000b";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<TrackInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (TrackInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<TrackInfo>(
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
            }
            throw new UnsupportedOperationException();
        }


        private static final TrackInfo DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new TrackInfo();
            GeneratedMessageLite.registerDefaultInstance(
                    TrackInfo.class, DEFAULT_INSTANCE);
        }

        public static TrackInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<TrackInfo> PARSER;

        public static Parser<TrackInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface WorkInfoOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>uint64 timeuse = 1;</code>
         */
        long getTimeuse();

        /**
         * <code>uint32 workWidth = 2;</code>
         */
        int getWorkWidth();

        /**
         * <code>uint32 area = 3;</code>
         */
        int getArea();

        /**
         * <code>uint32 flow = 4;</code>
         */
        int getFlow();

        /**
         * <code>float unitDose = 5;</code>
         */
        float getUnitDose();

        /**
         * <code>string accout = 6;</code>
         */
        String getAccout();
        /**
         * <code>string accout = 6;</code>
         */
        ByteString
        getAccoutBytes();

        /**
         * <code>string blockid = 7;</code>
         */
        String getBlockid();
        /**
         * <code>string blockid = 7;</code>
         */
        ByteString
        getBlockidBytes();

        /**
         * <code>uint64 mileage = 8;</code>
         */
        long getMileage();
    }
    public static final class WorkInfo extends
            GeneratedMessageLite<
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
         */
        @Override
        public long getTimeuse() {
            return timeuse_;
        }
        /**
         * <code>uint64 timeuse = 1;</code>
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
         */
        @Override
        public int getWorkWidth() {
            return workWidth_;
        }
        /**
         * <code>uint32 workWidth = 2;</code>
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
         */
        @Override
        public int getArea() {
            return area_;
        }
        /**
         * <code>uint32 area = 3;</code>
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
         */
        @Override
        public int getFlow() {
            return flow_;
        }
        /**
         * <code>uint32 flow = 4;</code>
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
         */
        @Override
        public float getUnitDose() {
            return unitDose_;
        }
        /**
         * <code>float unitDose = 5;</code>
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
        private String accout_;
        /**
         * <code>string accout = 6;</code>
         */
        @Override
        public String getAccout() {
            return accout_;
        }
        /**
         * <code>string accout = 6;</code>
         */
        @Override
        public ByteString
        getAccoutBytes() {
            return ByteString.copyFromUtf8(accout_);
        }
        /**
         * <code>string accout = 6;</code>
         */
        private void setAccout(
                String value) {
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
         */
        private void setAccoutBytes(
                ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            accout_ = value.toStringUtf8();
        }

        public static final int BLOCKID_FIELD_NUMBER = 7;
        private String blockid_;
        /**
         * <code>string blockid = 7;</code>
         */
        @Override
        public String getBlockid() {
            return blockid_;
        }
        /**
         * <code>string blockid = 7;</code>
         */
        @Override
        public ByteString
        getBlockidBytes() {
            return ByteString.copyFromUtf8(blockid_);
        }
        /**
         * <code>string blockid = 7;</code>
         */
        private void setBlockid(
                String value) {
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
         */
        private void setBlockidBytes(
                ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            blockid_ = value.toStringUtf8();
        }

        public static final int MILEAGE_FIELD_NUMBER = 8;
        private long mileage_;
        /**
         * <code>uint64 mileage = 8;</code>
         */
        @Override
        public long getMileage() {
            return mileage_;
        }
        /**
         * <code>uint64 mileage = 8;</code>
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

        public static WorkInfo parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static WorkInfo parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static WorkInfo parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static WorkInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static WorkInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static WorkInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static WorkInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static WorkInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static WorkInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static WorkInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static WorkInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static WorkInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(WorkInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WorkInfo, Builder> implements
                WorkInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>uint64 timeuse = 1;</code>
             */
            @Override
            public long getTimeuse() {
                return instance.getTimeuse();
            }
            /**
             * <code>uint64 timeuse = 1;</code>
             */
            public Builder setTimeuse(long value) {
                copyOnWrite();
                instance.setTimeuse(value);
                return this;
            }
            /**
             * <code>uint64 timeuse = 1;</code>
             */
            public Builder clearTimeuse() {
                copyOnWrite();
                instance.clearTimeuse();
                return this;
            }

            /**
             * <code>uint32 workWidth = 2;</code>
             */
            @Override
            public int getWorkWidth() {
                return instance.getWorkWidth();
            }
            /**
             * <code>uint32 workWidth = 2;</code>
             */
            public Builder setWorkWidth(int value) {
                copyOnWrite();
                instance.setWorkWidth(value);
                return this;
            }
            /**
             * <code>uint32 workWidth = 2;</code>
             */
            public Builder clearWorkWidth() {
                copyOnWrite();
                instance.clearWorkWidth();
                return this;
            }

            /**
             * <code>uint32 area = 3;</code>
             */
            @Override
            public int getArea() {
                return instance.getArea();
            }
            /**
             * <code>uint32 area = 3;</code>
             */
            public Builder setArea(int value) {
                copyOnWrite();
                instance.setArea(value);
                return this;
            }
            /**
             * <code>uint32 area = 3;</code>
             */
            public Builder clearArea() {
                copyOnWrite();
                instance.clearArea();
                return this;
            }

            /**
             * <code>uint32 flow = 4;</code>
             */
            @Override
            public int getFlow() {
                return instance.getFlow();
            }
            /**
             * <code>uint32 flow = 4;</code>
             */
            public Builder setFlow(int value) {
                copyOnWrite();
                instance.setFlow(value);
                return this;
            }
            /**
             * <code>uint32 flow = 4;</code>
             */
            public Builder clearFlow() {
                copyOnWrite();
                instance.clearFlow();
                return this;
            }

            /**
             * <code>float unitDose = 5;</code>
             */
            @Override
            public float getUnitDose() {
                return instance.getUnitDose();
            }
            /**
             * <code>float unitDose = 5;</code>
             */
            public Builder setUnitDose(float value) {
                copyOnWrite();
                instance.setUnitDose(value);
                return this;
            }
            /**
             * <code>float unitDose = 5;</code>
             */
            public Builder clearUnitDose() {
                copyOnWrite();
                instance.clearUnitDose();
                return this;
            }

            /**
             * <code>string accout = 6;</code>
             */
            @Override
            public String getAccout() {
                return instance.getAccout();
            }
            /**
             * <code>string accout = 6;</code>
             */
            @Override
            public ByteString
            getAccoutBytes() {
                return instance.getAccoutBytes();
            }
            /**
             * <code>string accout = 6;</code>
             */
            public Builder setAccout(
                    String value) {
                copyOnWrite();
                instance.setAccout(value);
                return this;
            }
            /**
             * <code>string accout = 6;</code>
             */
            public Builder clearAccout() {
                copyOnWrite();
                instance.clearAccout();
                return this;
            }
            /**
             * <code>string accout = 6;</code>
             */
            public Builder setAccoutBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAccoutBytes(value);
                return this;
            }

            /**
             * <code>string blockid = 7;</code>
             */
            @Override
            public String getBlockid() {
                return instance.getBlockid();
            }
            /**
             * <code>string blockid = 7;</code>
             */
            @Override
            public ByteString
            getBlockidBytes() {
                return instance.getBlockidBytes();
            }
            /**
             * <code>string blockid = 7;</code>
             */
            public Builder setBlockid(
                    String value) {
                copyOnWrite();
                instance.setBlockid(value);
                return this;
            }
            /**
             * <code>string blockid = 7;</code>
             */
            public Builder clearBlockid() {
                copyOnWrite();
                instance.clearBlockid();
                return this;
            }
            /**
             * <code>string blockid = 7;</code>
             */
            public Builder setBlockidBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBlockidBytes(value);
                return this;
            }

            /**
             * <code>uint64 mileage = 8;</code>
             */
            @Override
            public long getMileage() {
                return instance.getMileage();
            }
            /**
             * <code>uint64 mileage = 8;</code>
             */
            public Builder setMileage(long value) {
                copyOnWrite();
                instance.setMileage(value);
                return this;
            }
            /**
             * <code>uint64 mileage = 8;</code>
             */
            public Builder clearMileage() {
                copyOnWrite();
                instance.clearMileage();
                return this;
            }

        }
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WorkInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "timeuse_",
                            "workWidth_",
                            "area_",
                            "flow_",
                            "unitDose_",
                            "accout_",
                            "blockid_",
                            "mileage_",
                    };
                    String info =
                            "\u0000\u0008\u0000\u0000\u0001\u0008\b\u0000\u0000\u0000\u0001\u0003\u0002\u000b" +
                                    "\u0003\u000b\u0004\u000b\u0005\u0001\u0006\u0208\u0007\u0208\u0008\u0003";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<WorkInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (WorkInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<WorkInfo>(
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
            }
            throw new UnsupportedOperationException();
        }


        private static final WorkInfo DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new WorkInfo();
            GeneratedMessageLite.registerDefaultInstance(
                    WorkInfo.class, DEFAULT_INSTANCE);
        }

        public static WorkInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<WorkInfo> PARSER;

        public static Parser<WorkInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

}
