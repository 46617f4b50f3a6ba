package landarex;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class LandaRex {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor commandDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable commandFieldAccessorTable;
    private static final Descriptors.Descriptor pointDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable pointFieldAccessorTable;
    private static final Descriptors.Descriptor pageDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable pageFieldAccessorTable;
    private static final Descriptors.Descriptor sceneDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable sceneFieldAccessorTable;
    private static final Descriptors.Descriptor packageDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable packageFieldAccessorTable;
    private static final Descriptors.Descriptor keyFrameDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable keyFrameFieldAccessorTable;
    private static final Descriptors.Descriptor headerDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable headerFieldAccessorTable;

    static {
        String[] descriptorData = {"\n\rcommand.proto\u0012\u0002pb\"\u0086\u0001\n\u0007Command\u0012\r\n\u0005shape\u0018\u0001 \u0001(\u0005\u0012\u000b\n\u0003cmd\u0018\u0002 \u0001(\u0005\u0012\t\n\u0001x\u0018\u0003 \u0001(\u0001\u0012\t\n\u0001y\u0018\u0004 \u0001(\u0001\u0012\t\n\u0001w\u0018\u0005 \u0001(\u0005\u0012\r\n\u0005color\u0018\u0006 \u0001(\u0005\u0012\f\n\u0004user\u0018\u0007 \u0001(\u0003\u0012\u000e\n\u0006pathId\u0018\b \u0001(\u0003\u0012\u0011\n\textension\u0018\t \u0001(\t\"\u001d\n\u0005Point\u0012\t\n\u0001x\u0018\u0001 \u0001(\u0001\u0012\t\n\u0001y\u0018\u0002 \u0001(\u0001\"t\n\u0004Page\u0012\r\n\u0005scene\u0018\u0001 \u0001(\u0005\u0012\f\n\u0004page\u0018\u0002 \u0001(\u0005\u0012\u0011\n\ttimestamp\u0018\u0003 \u0001(\u0005\u0012\r\n\u0005angle\u0018\u0004 \u0001(\u0005\u0012\r\n\u0005scale\u0018\u0005 \u0001(\u0002\u0012\u000e\n\u0006move_x\u0018\u0006 \u0001(\u0002\u0012\u000e\n\u0006move_y\u0018\u0007 \u0001(\u0002\"]\n\u0005Scene\u0012\f\n\u0004type\u0018\u0001 \u0001(\u0005\u0012\u0010\n\bresource\u0018\u0002 \u0001(\t\u0012\u0011\n\tpagecount\u0018\u0003 \u0001(\u0005\u0012\r\n\u0005index\u0018\u0004 \u0001(\u0005\u0012\u0012\n\nresourceId\u0018\u0005 \u0001(\t",
                "\"\u00cf\u0001\n\u0007Package\u0012\f\n\u0004type\u0018\u0001 \u0001(\u0005\u0012\u0011\n\ttimestamp\u0018\u0002 \u0001(\u0003\u0012\r\n\u0005scene\u0018\u0003 \u0001(\u0005\u0012\f\n\u0004page\u0018\u0004 \u0001(\u0005\u0012\u0018\n\u0003cmd\u0018\u0005 \u0003(\u000b2\u000b.pb.Command\u0012\u001b\n\bnewScene\u0018\u0007 \u0001(\u000b2\t.pb.Scene\u0012\u0019\n\u0006scenes\u0018\b \u0003(\u000b2\t.pb.Scene\u0012\u0011\n\textension\u0018\t \u0001(\t\u0012\u001b\n\tpage_info\u0018\n \u0001(\u000b2\b.pb.PageJ\u0004\b\u0006\u0010\u0007\"J\n\bKeyFrame\u0012\u000e\n\u0006offset\u0018\u0001 \u0001(\u0005\u0012\r\n\u0005scene\u0018\u0002 \u0001(\u0005\u0012\f\n\u0004page\u0018\u0003 \u0001(\u0005\u0012\u0011\n\ttimestamp\u0018\u0004 \u0001(\u0003\"\u0080\u0001\n\u0006Header\u0012\u000f\n\u0007version\u0018\u0001 \u0001(\u0005\u0012\u0010\n\bduration\u0018\u0002 \u0001(\u0005\u0012\u001f\n\tkeyframes\u0018\u0003 \u0003(\u000b2\f.pb.KeyFrame\u0012\u0019\n\u0006scenes\u0018\u0004 \u0003(\u000b2\t.pb.Scene\u0012\u0017\n\u0005page",
                "s\u0018\u0005 \u0003(\u000b2\b.pb.Pageb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                LandaRex.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        commandDescriptor = getDescriptor().getMessageTypes().get(0);
        String[] commandFields = {"Shape", "Cmd", "X", "Y", "W", "Color", "User", "PathId", "Extension"};
        commandFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(commandDescriptor, commandFields);
        pointDescriptor = getDescriptor().getMessageTypes().get(1);
        String[] pointFields = {"X", "Y"};
        pointFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(pointDescriptor, pointFields);
        pageDescriptor = getDescriptor().getMessageTypes().get(2);
        String[] pageFields = {"Scene", "Page", "Timestamp", "Angle", "Scale", "MoveX", "MoveY"};
        pageFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(pageDescriptor, pageFields);
        sceneDescriptor = getDescriptor().getMessageTypes().get(3);
        String[] sceneFields = {"Type", "Resource", "Pagecount", "Index", "ResourceId"};
        sceneFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(sceneDescriptor, sceneFields);
        packageDescriptor = getDescriptor().getMessageTypes().get(4);
        String[] packageFields = {"Type", "Timestamp", "Scene", "Page", "Cmd", "NewScene", "Scenes", "Extension", "PageInfo"};
        packageFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(packageDescriptor, packageFields);
        keyFrameDescriptor = getDescriptor().getMessageTypes().get(5);
        String[] keyFrameFields = {"Offset", "Scene", "Page", "Timestamp"};
        keyFrameFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(keyFrameDescriptor, keyFrameFields);
        headerDescriptor = getDescriptor().getMessageTypes().get(6);
        String[] headerFields = {"Version", "Duration", "Keyframes", "Scenes", "Pages"};
        headerFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(headerDescriptor, headerFields);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Protobuf type {@code landarex.Package}
     */
    public static final class Package extends
            GeneratedMessageV3 implements
            MessageOrBuilder {
        private static final int TYPE_FIELD_NUMBER = 1;
        private static final int TIMESTAMP_FIELD_NUMBER = 2;
        private static final int SCENE_FIELD_NUMBER = 3;
        private static final int PAGE_FIELD_NUMBER = 4;
        private static final int CMD_FIELD_NUMBER = 5;
        private static final int NEWSCENE_FIELD_NUMBER = 7;
        private static final int SCENES_FIELD_NUMBER = 8;
        private static final int EXTENSION_FIELD_NUMBER = 9;
        private static final int PAGE_INFO_FIELD_NUMBER = 10;
        private static final Package DEFAULT_INSTANCE;
        private static final Parser<Package>
                PARSER;
        static {
            DEFAULT_INSTANCE = new Package();
            PARSER = new AbstractParser<Package>() {
                public Package parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite
                                extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new Package(input, extensionRegistry);
                }
            };
        }
        private int bitField0;

        private int type_;
        private long timestamp_;
        private int scene_;
        private int page_;
        private java.util.List<Command> cmd_;
        private java.util.List<Scene> scenes_;
        private volatile Object extension_;
        private Scene newScene_;
        private Page pageInfo_;
        private byte memoizedIsInitialized = -1;

        private Package(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Package() {
            type_ = 0;
            timestamp_ = 0L;
            scene_ = 0;
            page_ = 0;
            cmd_ = java.util.Collections.emptyList();
            scenes_ = java.util.Collections.emptyList();
            extension_ = "";
        }

        private Package(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();

                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {

                            type_ = input.readInt32();
                            break;
                        }
                        case 16: {

                            timestamp_ = input.readInt64();
                            break;
                        }
                        case 24: {

                            scene_ = input.readInt32();
                            break;
                        }
                        case 32: {

                            page_ = input.readInt32();
                            break;
                        }
                        case 42: {
                            if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                                cmd_ = new java.util.ArrayList<Command>();
                                mutable_bitField0_ |= 0x00000010;
                            }
                            cmd_.add(
                                    input.readMessage(Command.parser(), extensionRegistry));
                            break;
                        }
                        case 58: {
                            Scene.Builder subBuilder = null;
                            if (newScene_ != null) {
                                subBuilder = newScene_.toBuilder();
                            }
                            newScene_ = input.readMessage(Scene.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(newScene_);
                                newScene_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        case 66: {
                            if (!((mutable_bitField0_ & 0x00000040) == 0x00000040)) {
                                scenes_ = new java.util.ArrayList<Scene>();
                                mutable_bitField0_ |= 0x00000040;
                            }
                            scenes_.add(
                                    input.readMessage(Scene.parser(), extensionRegistry));
                            break;
                        }
                        case 74: {
                            String s = input.readStringRequireUtf8();

                            extension_ = s;
                            break;
                        }
                        case 82: {
                            Page.Builder subBuilder = null;
                            if (pageInfo_ != null) {
                                subBuilder = pageInfo_.toBuilder();
                            }
                            pageInfo_ = input.readMessage(Page.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(pageInfo_);
                                pageInfo_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                    cmd_ = java.util.Collections.unmodifiableList(cmd_);
                }
                if (((mutable_bitField0_ & 0x00000040) == 0x00000040)) {
                    scenes_ = java.util.Collections.unmodifiableList(scenes_);
                }
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return LandaRex.packageDescriptor;
        }

        public static Package getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return LandaRex.packageFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Package.class, Builder.class);
        }

        /**
         * <pre>
         *类型
         * </pre>
         * <p>
         * <code>int32 type = 1;</code>
         */
        public int getType() {
            return type_;
        }

        /**
         * <pre>
         *时间戳
         * </pre>
         * <p>
         * <code>int64 timestamp = 2;</code>
         */
        public long getTimestamp() {
            return timestamp_;
        }

        /**
         * <pre>
         *主题索引
         * </pre>
         * <p>
         * <code>int32 scene = 3;</code>
         */
        public int getScene() {
            return scene_;
        }

        /**
         * <pre>
         *页码
         * </pre>
         * <p>
         * <code>int32 page = 4;</code>
         */
        public int getPage() {
            return page_;
        }

        /**
         * <pre>
         *命令列表
         * </pre>
         * <p>
         * <code>repeated .pb.Command cmd = 5;</code>
         */
        public java.util.List<Command> getCmdList() {
            return cmd_;
        }

        /**
         * <pre>
         *命令列表
         * </pre>
         * <p>
         * <code>repeated .pb.Command cmd = 5;</code>
         */
        public int getCmdCount() {
            return cmd_.size();
        }

        public Command getCmd(int index) {
            return cmd_.get(index);
        }

        /**
         * <code>.pb.Scene newScene = 7;</code>
         */
        public boolean hasNewScene() {
            return newScene_ != null;
        }

        /**
         * <code>.pb.Scene newScene = 7;</code>
         */
        public Scene getNewScene() {
            return newScene_ == null ? Scene.getDefaultInstance() : newScene_;
        }

        /**
         * <pre>
         *主题列表
         * </pre>
         * <p>
         * <code>repeated .pb.Scene scenes = 8;</code>
         */
        public java.util.List<Scene> getScenesList() {
            return scenes_;
        }

        /**
         * <pre>
         *主题列表
         * </pre>
         * <p>
         * <code>repeated .pb.Scene scenes = 8;</code>
         */
        public int getScenesCount() {
            return scenes_.size();
        }

        public Scene getScenes(int index) {
            return scenes_.get(index);
        }

        /**
         * <pre>
         *扩展
         * </pre>
         * <p>
         * <code>string extension = 9;</code>
         */
        public String getExtension() {
            Object ref = extension_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                extension_ = s;
                return s;
            }
        }

        /**
         * <pre>
         *扩展
         * </pre>
         * <p>
         * <code>string extension = 9;</code>
         */
        public ByteString
        getExtensionBytes() {
            Object ref = extension_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                extension_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <pre>
         *页面信息
         * </pre>
         * <p>
         * <code>.pb.Page page_info = 10;</code>
         */
        public boolean hasPageInfo() {
            return pageInfo_ != null;
        }

        /**
         * <pre>
         *页面信息
         * </pre>
         * <p>
         * <code>.pb.Page page_info = 10;</code>
         */
        public Page getPageInfo() {
            return pageInfo_ == null ? Page.getDefaultInstance() : pageInfo_;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (type_ != 0) {
                output.writeInt32(1, type_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(2, timestamp_);
            }
            if (scene_ != 0) {
                output.writeInt32(3, scene_);
            }
            if (page_ != 0) {
                output.writeInt32(4, page_);
            }
            for (int i = 0; i < cmd_.size(); i++) {
                output.writeMessage(5, cmd_.get(i));
            }
            if (newScene_ != null) {
                output.writeMessage(7, getNewScene());
            }
            for (int i = 0; i < scenes_.size(); i++) {
                output.writeMessage(8, scenes_.get(i));
            }
            if (!getExtensionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 9, extension_);
            }
            if (pageInfo_ != null) {
                output.writeMessage(10, getPageInfo());
            }
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (type_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, type_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, timestamp_);
            }
            if (scene_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(3, scene_);
            }
            if (page_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(4, page_);
            }
            for (int i = 0; i < cmd_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(5, cmd_.get(i));
            }
            if (newScene_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(7, getNewScene());
            }
            for (int i = 0; i < scenes_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(8, scenes_.get(i));
            }
            if (!getExtensionBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(9, extension_);
            }
            if (pageInfo_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(10, getPageInfo());
            }
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Package)) {
                return super.equals(obj);
            }
            Package other = (Package) obj;

            boolean result = true;
            result = result && (getType()
                    == other.getType());
            result = result && (getTimestamp()
                    == other.getTimestamp());
            result = result && (getScene()
                    == other.getScene());
            result = result && (getPage()
                    == other.getPage());
            result = result && getCmdList()
                    .equals(other.getCmdList());
            result = result && (hasNewScene() == other.hasNewScene());
            if (hasNewScene()) {
                result = result && getNewScene()
                        .equals(other.getNewScene());
            }
            result = result && getScenesList()
                    .equals(other.getScenesList());
            result = result && getExtension()
                    .equals(other.getExtension());
            result = result && (hasPageInfo() == other.hasPageInfo());
            if (hasPageInfo()) {
                result = result && getPageInfo()
                        .equals(other.getPageInfo());
            }
            return result;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + TYPE_FIELD_NUMBER;
            hash = (53 * hash) + getType();
            hash = (37 * hash) + TIMESTAMP_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    getTimestamp());
            hash = (37 * hash) + SCENE_FIELD_NUMBER;
            hash = (53 * hash) + getScene();
            hash = (37 * hash) + PAGE_FIELD_NUMBER;
            hash = (53 * hash) + getPage();
            if (getCmdCount() > 0) {
                hash = (37 * hash) + CMD_FIELD_NUMBER;
                hash = (53 * hash) + getCmdList().hashCode();
            }
            if (hasNewScene()) {
                hash = (37 * hash) + NEWSCENE_FIELD_NUMBER;
                hash = (53 * hash) + getNewScene().hashCode();
            }
            if (getScenesCount() > 0) {
                hash = (37 * hash) + SCENES_FIELD_NUMBER;
                hash = (53 * hash) + getScenesList().hashCode();
            }
            hash = (37 * hash) + EXTENSION_FIELD_NUMBER;
            hash = (53 * hash) + getExtension().hashCode();
            if (hasPageInfo()) {
                hash = (37 * hash) + PAGE_INFO_FIELD_NUMBER;
                hash = (53 * hash) + getPageInfo().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public Parser<Package> getParserForType() {
            return PARSER;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public Package getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements
                MessageOrBuilder {
            private int bitField0;
            private int type_;
            private long timestamp_;
            private int scene_;
            private int page_;
            private java.util.List<Command> cmd_ =
                    java.util.Collections.emptyList();
            private RepeatedFieldBuilderV3<
                    Command, Command.Builder, MessageOrBuilder> cmdBuilder_;
            private Scene newScene_ = null;
            private SingleFieldBuilderV3<
                    Scene, Scene.Builder, MessageOrBuilder> newSceneBuilder_;
            private java.util.List<Scene> scenes_ =
                    java.util.Collections.emptyList();
            private RepeatedFieldBuilderV3<
                    Scene, Scene.Builder, MessageOrBuilder> scenesBuilder_;
            private Object extension_ = "";
            private Page pageInfo_ = null;
            private SingleFieldBuilderV3<
                    Page, Page.Builder, MessageOrBuilder> pageInfoBuilder_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return LandaRex.packageDescriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return LandaRex.packageFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Package.class, Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                    getCmdFieldBuilder();
                    getScenesFieldBuilder();
                }
            }

            public Builder clear() {
                super.clear();
                type_ = 0;

                timestamp_ = 0L;

                scene_ = 0;

                page_ = 0;

                if (cmdBuilder_ == null) {
                    cmd_ = java.util.Collections.emptyList();
                    bitField0 = (bitField0 & ~0x00000010);
                } else {
                    cmdBuilder_.clear();
                }
                if (newSceneBuilder_ == null) {
                    newScene_ = null;
                } else {
                    newScene_ = null;
                    newSceneBuilder_ = null;
                }
                if (scenesBuilder_ == null) {
                    scenes_ = java.util.Collections.emptyList();
                    bitField0 = (bitField0 & ~0x00000040);
                } else {
                    scenesBuilder_.clear();
                }
                extension_ = "";

                if (pageInfoBuilder_ == null) {
                    pageInfo_ = null;
                } else {
                    pageInfo_ = null;
                    pageInfoBuilder_ = null;
                }
                return this;
            }

            public Package getDefaultInstanceForType() {
                return Package.getDefaultInstance();
            }

            public Package build() {
                Package result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public Package buildPartial() {
                Package result = new Package(this);
                int to_bitField0_ = 0;
                result.type_ = type_;
                result.timestamp_ = timestamp_;
                result.scene_ = scene_;
                result.page_ = page_;
                if (cmdBuilder_ == null) {
                    if (((bitField0 & 0x00000010) == 0x00000010)) {
                        cmd_ = java.util.Collections.unmodifiableList(cmd_);
                        bitField0 = (bitField0 & ~0x00000010);
                    }
                    result.cmd_ = cmd_;
                } else {
                    result.cmd_ = cmdBuilder_.build();
                }
                if (newSceneBuilder_ == null) {
                    result.newScene_ = newScene_;
                } else {
                    result.newScene_ = newSceneBuilder_.build();
                }
                if (scenesBuilder_ == null) {
                    if (((bitField0 & 0x00000040) == 0x00000040)) {
                        scenes_ = java.util.Collections.unmodifiableList(scenes_);
                        bitField0 = (bitField0 & ~0x00000040);
                    }
                    result.scenes_ = scenes_;
                } else {
                    result.scenes_ = scenesBuilder_.build();
                }
                result.extension_ = extension_;
                if (pageInfoBuilder_ == null) {
                    result.pageInfo_ = pageInfo_;
                } else {
                    result.pageInfo_ = pageInfoBuilder_.build();
                }
                result.bitField0 = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof Package) {
                    return mergeFrom((Package) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Package other) {
                if (other == Package.getDefaultInstance()) return this;
                if (other.getType() != 0) {
                    setType(other.getType());
                }
                if (other.getTimestamp() != 0L) {
                    setTimestamp(other.getTimestamp());
                }
                if (other.getScene() != 0) {
                    setScene(other.getScene());
                }
                if (other.getPage() != 0) {
                    setPage(other.getPage());
                }
                if (cmdBuilder_ == null) {
                    if (!other.cmd_.isEmpty()) {
                        if (cmd_.isEmpty()) {
                            cmd_ = other.cmd_;
                            bitField0 = (bitField0 & ~0x00000010);
                        } else {
                            ensureCmdIsMutable();
                            cmd_.addAll(other.cmd_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.cmd_.isEmpty()) {
                        if (cmdBuilder_.isEmpty()) {
                            cmdBuilder_.dispose();
                            cmdBuilder_ = null;
                            cmd_ = other.cmd_;
                            bitField0 = (bitField0 & ~0x00000010);
                            cmdBuilder_ =
                                    GeneratedMessageV3.alwaysUseFieldBuilders ?
                                            getCmdFieldBuilder() : null;
                        } else {
                            cmdBuilder_.addAllMessages(other.cmd_);
                        }
                    }
                }
                if (other.hasNewScene()) {
                    mergeNewScene(other.getNewScene());
                }
                if (scenesBuilder_ == null) {
                    if (!other.scenes_.isEmpty()) {
                        if (scenes_.isEmpty()) {
                            scenes_ = other.scenes_;
                            bitField0 = (bitField0 & ~0x00000040);
                        } else {
                            ensureScenesIsMutable();
                            scenes_.addAll(other.scenes_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.scenes_.isEmpty()) {
                        if (scenesBuilder_.isEmpty()) {
                            scenesBuilder_.dispose();
                            scenesBuilder_ = null;
                            scenes_ = other.scenes_;
                            bitField0 = (bitField0 & ~0x00000040);
                            scenesBuilder_ =
                                    GeneratedMessageV3.alwaysUseFieldBuilders ?
                                            getScenesFieldBuilder() : null;
                        } else {
                            scenesBuilder_.addAllMessages(other.scenes_);
                        }
                    }
                }
                if (!other.getExtension().isEmpty()) {
                    extension_ = other.extension_;
                    onChanged();
                }
                if (other.hasPageInfo()) {
                    mergePageInfo(other.getPageInfo());
                }
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Package parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Package) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <pre>
             *类型
             * </pre>
             * <p>
             * <code>int32 type = 1;</code>
             */
            public Builder setType(int value) {

                type_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *时间戳
             * </pre>
             * <p>
             * <code>int64 timestamp = 2;</code>
             */
            public long getTimestamp() {
                return timestamp_;
            }

            /**
             * <pre>
             *时间戳
             * </pre>
             * <p>
             * <code>int64 timestamp = 2;</code>
             */
            public Builder setTimestamp(long value) {

                timestamp_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *主题索引
             * </pre>
             * <p>
             * <code>int32 scene = 3;</code>
             */
            public Builder setScene(int value) {

                scene_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *页码
             * </pre>
             * <p>
             * <code>int32 page = 4;</code>
             */
            public Builder setPage(int value) {

                page_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *命令列表
             * </pre>
             * <p>
             * <code>repeated .pb.Command cmd = 5;</code>
             */
            public Builder addCmd(Command value) {
                if (cmdBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureCmdIsMutable();
                    cmd_.add(value);
                    onChanged();
                } else {
                    cmdBuilder_.addMessage(value);
                }
                return this;
            }

            private RepeatedFieldBuilderV3<
                    Command, Command.Builder, MessageOrBuilder>
            getCmdFieldBuilder() {
                if (cmdBuilder_ == null) {
                    cmdBuilder_ = new RepeatedFieldBuilderV3<
                            Command, Command.Builder, MessageOrBuilder>(
                            cmd_,
                            ((bitField0 & 0x00000010) == 0x00000010),
                            getParentForChildren(),
                            isClean());
                    cmd_ = null;
                }
                return cmdBuilder_;
            }

            /**
             * <code>.pb.Scene newScene = 7;</code>
             */
            public Builder mergeNewScene(Scene value) {
                if (newSceneBuilder_ == null) {
                    if (newScene_ != null) {
                        newScene_ =
                                Scene.newBuilder(newScene_).mergeFrom(value).buildPartial();
                    } else {
                        newScene_ = value;
                    }
                    onChanged();
                } else {
                    newSceneBuilder_.mergeFrom(value);
                }

                return this;
            }

            private RepeatedFieldBuilderV3<
                    Scene, Scene.Builder, MessageOrBuilder>
            getScenesFieldBuilder() {
                if (scenesBuilder_ == null) {
                    scenesBuilder_ = new RepeatedFieldBuilderV3<
                            Scene, Scene.Builder, MessageOrBuilder>(
                            scenes_,
                            ((bitField0 & 0x00000040) == 0x00000040),
                            getParentForChildren(),
                            isClean());
                    scenes_ = null;
                }
                return scenesBuilder_;
            }

            private void ensureCmdIsMutable() {
                if (!((bitField0 & 0x00000010) == 0x00000010)) {
                    cmd_ = new java.util.ArrayList<Command>(cmd_);
                    bitField0 |= 0x00000010;
                }
            }

            private void ensureScenesIsMutable() {
                if (!((bitField0 & 0x00000040) == 0x00000040)) {
                    scenes_ = new java.util.ArrayList<Scene>(scenes_);
                    bitField0 |= 0x00000040;
                }
            }

            /**
             * <pre>
             *页面信息
             * </pre>
             * <p>
             * <code>.pb.Page page_info = 10;</code>
             */
            public Builder mergePageInfo(Page value) {
                if (pageInfoBuilder_ == null) {
                    if (pageInfo_ != null) {
                        pageInfo_ =
                                Page.newBuilder(pageInfo_).mergeFrom(value).buildPartial();
                    } else {
                        pageInfo_ = value;
                    }
                    onChanged();
                } else {
                    pageInfoBuilder_.mergeFrom(value);
                }

                return this;
            }

            public int getType() {
                return type_;
            }

            public Builder clearType() {

                type_ = 0;
                onChanged();
                return this;
            }

            public Builder clearTimestamp() {

                timestamp_ = 0L;
                onChanged();
                return this;
            }

            public int getScene() {
                return scene_;
            }

            public Builder clearScene() {

                scene_ = 0;
                onChanged();
                return this;
            }

            public int getPage() {
                return page_;
            }

            public Builder clearPage() {

                page_ = 0;
                onChanged();
                return this;
            }

            public java.util.List<Command> getCmdList() {
                if (cmdBuilder_ == null) {
                    return java.util.Collections.unmodifiableList(cmd_);
                } else {
                    return cmdBuilder_.getMessageList();
                }
            }

            public int getCmdCount() {
                if (cmdBuilder_ == null) {
                    return cmd_.size();
                } else {
                    return cmdBuilder_.getCount();
                }
            }

            public Command getCmd(int index) {
                if (cmdBuilder_ == null) {
                    return cmd_.get(index);
                } else {
                    return cmdBuilder_.getMessage(index);
                }
            }

            public Builder setCmd(
                    int index, Command value) {
                if (cmdBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureCmdIsMutable();
                    cmd_.set(index, value);
                    onChanged();
                } else {
                    cmdBuilder_.setMessage(index, value);
                }
                return this;
            }

            public Builder clearCmd() {
                if (cmdBuilder_ == null) {
                    cmd_ = java.util.Collections.emptyList();
                    bitField0 = (bitField0 & ~0x00000010);
                    onChanged();
                } else {
                    cmdBuilder_.clear();
                }
                return this;
            }

            public Command.Builder getCmdBuilder(
                    int index) {
                return getCmdFieldBuilder().getBuilder(index);
            }

            public boolean hasNewScene() {
                return newSceneBuilder_ != null || newScene_ != null;
            }

            public Scene getNewScene() {
                if (newSceneBuilder_ == null) {
                    return newScene_ == null ? Scene.getDefaultInstance() : newScene_;
                } else {
                    return newSceneBuilder_.getMessage();
                }
            }

            public Builder setNewScene(Scene value) {
                if (newSceneBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    newScene_ = value;
                    onChanged();
                } else {
                    newSceneBuilder_.setMessage(value);
                }

                return this;
            }

            public Builder clearNewScene() {
                if (newSceneBuilder_ == null) {
                    newScene_ = null;
                    onChanged();
                } else {
                    newScene_ = null;
                    newSceneBuilder_ = null;
                }

                return this;
            }

            public Scene.Builder getNewSceneBuilder() {

                onChanged();
                return getNewSceneFieldBuilder().getBuilder();
            }

            private SingleFieldBuilderV3<
                    Scene, Scene.Builder, MessageOrBuilder>
            getNewSceneFieldBuilder() {
                if (newSceneBuilder_ == null) {
                    newSceneBuilder_ = new SingleFieldBuilderV3<
                            Scene, Scene.Builder, MessageOrBuilder>(
                            getNewScene(),
                            getParentForChildren(),
                            isClean());
                    newScene_ = null;
                }
                return newSceneBuilder_;
            }

            public java.util.List<Scene> getScenesList() {
                if (scenesBuilder_ == null) {
                    return java.util.Collections.unmodifiableList(scenes_);
                } else {
                    return scenesBuilder_.getMessageList();
                }
            }

            public int getScenesCount() {
                if (scenesBuilder_ == null) {
                    return scenes_.size();
                } else {
                    return scenesBuilder_.getCount();
                }
            }

            public Scene getScenes(int index) {
                if (scenesBuilder_ == null) {
                    return scenes_.get(index);
                } else {
                    return scenesBuilder_.getMessage(index);
                }
            }

            public Builder setScenes(
                    int index, Scene value) {
                if (scenesBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureScenesIsMutable();
                    scenes_.set(index, value);
                    onChanged();
                } else {
                    scenesBuilder_.setMessage(index, value);
                }
                return this;
            }

            public Builder addScenes(Scene value) {
                if (scenesBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureScenesIsMutable();
                    scenes_.add(value);
                    onChanged();
                } else {
                    scenesBuilder_.addMessage(value);
                }
                return this;
            }

            public Builder clearScenes() {
                if (scenesBuilder_ == null) {
                    scenes_ = java.util.Collections.emptyList();
                    bitField0 = (bitField0 & ~0x00000040);
                    onChanged();
                } else {
                    scenesBuilder_.clear();
                }
                return this;
            }

            public Scene.Builder getScenesBuilder(
                    int index) {
                return getScenesFieldBuilder().getBuilder(index);
            }

            public String getExtension() {
                Object ref = extension_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    extension_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getExtensionBytes() {
                Object ref = extension_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    extension_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setExtension(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                extension_ = value;
                onChanged();
                return this;
            }

            public Builder setExtensionBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                extension_ = value;
                onChanged();
                return this;
            }

            public Builder clearExtension() {

                extension_ = "";
                onChanged();
                return this;
            }

            public boolean hasPageInfo() {
                return pageInfoBuilder_ != null || pageInfo_ != null;
            }

            public Page getPageInfo() {
                if (pageInfoBuilder_ == null) {
                    return pageInfo_ == null ? Page.getDefaultInstance() : pageInfo_;
                } else {
                    return pageInfoBuilder_.getMessage();
                }
            }

            public Builder setPageInfo(Page value) {
                if (pageInfoBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    pageInfo_ = value;
                    onChanged();
                } else {
                    pageInfoBuilder_.setMessage(value);
                }

                return this;
            }

            public Builder clearPageInfo() {
                if (pageInfoBuilder_ == null) {
                    pageInfo_ = null;
                    onChanged();
                } else {
                    pageInfo_ = null;
                    pageInfoBuilder_ = null;
                }

                return this;
            }

            public Page.Builder getPageInfoBuilder() {

                onChanged();
                return getPageInfoFieldBuilder().getBuilder();
            }

            private SingleFieldBuilderV3<
                    Page, Page.Builder, MessageOrBuilder>
            getPageInfoFieldBuilder() {
                if (pageInfoBuilder_ == null) {
                    pageInfoBuilder_ = new SingleFieldBuilderV3<
                            Page, Page.Builder, MessageOrBuilder>(
                            getPageInfo(),
                            getParentForChildren(),
                            isClean());
                    pageInfo_ = null;
                }
                return pageInfoBuilder_;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }
        }

    }

    /**
     * Protobuf type {@code pb.Page}
     */
    public static final class Page extends
            GeneratedMessageV3 implements
            MessageOrBuilder {
        /**
         * <code>int32 scene = 1;</code>
         */
        public static final int SCENE_FIELD_NUMBER = 1;
        /**
         * <code>int32 page = 2;</code>
         */
        public static final int PAGE_FIELD_NUMBER = 2;
        /**
         * <code>int32 timestamp = 3;</code>
         */
        public static final int TIMESTAMP_FIELD_NUMBER = 3;
        /**
         * <code>int32 angle = 4;</code>
         */
        public static final int ANGLE_FIELD_NUMBER = 4;
        /**
         * <code>float scale = 5;</code>
         */
        public static final int SCALE_FIELD_NUMBER = 5;
        /**
         * <code>float move_x = 6;</code>
         */
        public static final int MOVE_X_FIELD_NUMBER = 6;
        /**
         * <code>float move_y = 7;</code>
         */
        public static final int MOVE_Y_FIELD_NUMBER = 7;
        private static final Page DEFAULT_INSTANCE;
        private static final Parser<Page>
                PARSER;
        static {
            DEFAULT_INSTANCE = new Page();
            PARSER = new AbstractParser<Page>() {
                public Page parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite
                                extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new Page(input, extensionRegistry);
                }
            };
        }

        private int scene_;
        private int page_;
        private int timestamp_;
        private int angle_;
        private float scale_;
        private float moveX_;
        private float moveY_;
        private byte memoizedIsInitialized = -1;

        private Page(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Page() {
            scene_ = 0;
            page_ = 0;
            timestamp_ = 0;
            angle_ = 0;
            scale_ = 0F;
            moveX_ = 0F;
            moveY_ = 0F;
        }

        private Page(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();

                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {

                            scene_ = input.readInt32();
                            break;
                        }
                        case 16: {

                            page_ = input.readInt32();
                            break;
                        }
                        case 24: {

                            timestamp_ = input.readInt32();
                            break;
                        }
                        case 32: {

                            angle_ = input.readInt32();
                            break;
                        }
                        case 45: {

                            scale_ = input.readFloat();
                            break;
                        }
                        case 53: {

                            moveX_ = input.readFloat();
                            break;
                        }
                        case 61: {

                            moveY_ = input.readFloat();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return LandaRex.pageDescriptor;
        }

        public static Page getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Page prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser<Page> parser() {
            return PARSER;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return LandaRex.pageFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Page.class, Builder.class);
        }

        /**
         * <code>int32 scene = 1;</code>
         */
        public int getScene() {
            return scene_;
        }

        /**
         * <pre>
         *页码
         * </pre>
         * <p>
         * <code>int32 page = 2;</code>
         */
        public int getPage() {
            return page_;
        }

        /**
         * <pre>
         *时间戳
         * </pre>
         * <p>
         * <code>int32 timestamp = 3;</code>
         */
        public int getTimestamp() {
            return timestamp_;
        }

        /**
         * <pre>
         *角度
         * </pre>
         * <p>
         * <code>int32 angle = 4;</code>
         */
        public int getAngle() {
            return angle_;
        }

        /**
         * <pre>
         *缩放
         * </pre>
         * <p>
         * <code>float scale = 5;</code>
         */
        public float getScale() {
            return scale_;
        }

        /**
         * <pre>
         *x方向移动
         * </pre>
         * <p>
         * <code>float move_x = 6;</code>
         */
        public float getMoveX() {
            return moveX_;
        }

        /**
         * <pre>
         *y方向移动
         * </pre>
         * <p>
         * <code>float move_y = 7;</code>
         */
        public float getMoveY() {
            return moveY_;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (scene_ != 0) {
                output.writeInt32(1, scene_);
            }
            if (page_ != 0) {
                output.writeInt32(2, page_);
            }
            if (timestamp_ != 0) {
                output.writeInt32(3, timestamp_);
            }
            if (angle_ != 0) {
                output.writeInt32(4, angle_);
            }
            if (scale_ != 0F) {
                output.writeFloat(5, scale_);
            }
            if (moveX_ != 0F) {
                output.writeFloat(6, moveX_);
            }
            if (moveY_ != 0F) {
                output.writeFloat(7, moveY_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (scene_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, scene_);
            }
            if (page_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(2, page_);
            }
            if (timestamp_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(3, timestamp_);
            }
            if (angle_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(4, angle_);
            }
            if (scale_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(5, scale_);
            }
            if (moveX_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(6, moveX_);
            }
            if (moveY_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(7, moveY_);
            }
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Page)) {
                return super.equals(obj);
            }
            Page other = (Page) obj;

            boolean result = true;
            result = result && (getScene()
                    == other.getScene());
            result = result && (getPage()
                    == other.getPage());
            result = result && (getTimestamp()
                    == other.getTimestamp());
            result = result && (getAngle()
                    == other.getAngle());
            result = result && (
                    Float.floatToIntBits(getScale())
                            == Float.floatToIntBits(
                            other.getScale()));
            result = result && (
                    Float.floatToIntBits(getMoveX())
                            == Float.floatToIntBits(
                            other.getMoveX()));
            result = result && (
                    Float.floatToIntBits(getMoveY())
                            == Float.floatToIntBits(
                            other.getMoveY()));
            return result;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + SCENE_FIELD_NUMBER;
            hash = (53 * hash) + getScene();
            hash = (37 * hash) + PAGE_FIELD_NUMBER;
            hash = (53 * hash) + getPage();
            hash = (37 * hash) + TIMESTAMP_FIELD_NUMBER;
            hash = (53 * hash) + getTimestamp();
            hash = (37 * hash) + ANGLE_FIELD_NUMBER;
            hash = (53 * hash) + getAngle();
            hash = (37 * hash) + SCALE_FIELD_NUMBER;
            hash = (53 * hash) + Float.floatToIntBits(
                    getScale());
            hash = (37 * hash) + MOVE_X_FIELD_NUMBER;
            hash = (53 * hash) + Float.floatToIntBits(
                    getMoveX());
            hash = (37 * hash) + MOVE_Y_FIELD_NUMBER;
            hash = (53 * hash) + Float.floatToIntBits(
                    getMoveY());
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public Parser<Page> getParserForType() {
            return PARSER;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public Page getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements
                MessageOrBuilder {
            private int scene_;
            private int page_;
            private int timestamp_;
            private int angle_;
            private float scale_;
            private float moveX_;
            private float moveY_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return LandaRex.pageDescriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return LandaRex.pageFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Page.class, Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            public Builder clear() {
                super.clear();
                scene_ = 0;

                page_ = 0;

                timestamp_ = 0;

                angle_ = 0;

                scale_ = 0F;

                moveX_ = 0F;

                moveY_ = 0F;

                return this;
            }

            public Page getDefaultInstanceForType() {
                return Page.getDefaultInstance();
            }

            public Page build() {
                Page result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public Page buildPartial() {
                Page result = new Page(this);
                result.scene_ = scene_;
                result.page_ = page_;
                result.timestamp_ = timestamp_;
                result.angle_ = angle_;
                result.scale_ = scale_;
                result.moveX_ = moveX_;
                result.moveY_ = moveY_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof Page) {
                    return mergeFrom((Page) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Page other) {
                if (other == Page.getDefaultInstance()) return this;
                if (other.getScene() != 0) {
                    setScene(other.getScene());
                }
                if (other.getPage() != 0) {
                    setPage(other.getPage());
                }
                if (other.getTimestamp() != 0) {
                    setTimestamp(other.getTimestamp());
                }
                if (other.getAngle() != 0) {
                    setAngle(other.getAngle());
                }
                if (other.getScale() != 0F) {
                    setScale(other.getScale());
                }
                if (other.getMoveX() != 0F) {
                    setMoveX(other.getMoveX());
                }
                if (other.getMoveY() != 0F) {
                    setMoveY(other.getMoveY());
                }
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Page parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Page) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>int32 scene = 1;</code>
             */
            public Builder setScene(int value) {

                scene_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *页码
             * </pre>
             * <p>
             * <code>int32 page = 2;</code>
             */
            public Builder setPage(int value) {

                page_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *时间戳
             * </pre>
             * <p>
             * <code>int32 timestamp = 3;</code>
             */
            public Builder setTimestamp(int value) {

                timestamp_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *角度
             * </pre>
             * <p>
             * <code>int32 angle = 4;</code>
             */
            public Builder setAngle(int value) {

                angle_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *缩放
             * </pre>
             * <p>
             * <code>float scale = 5;</code>
             */
            public Builder setScale(float value) {

                scale_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *x方向移动
             * </pre>
             * <p>
             * <code>float move_x = 6;</code>
             */
            public Builder setMoveX(float value) {

                moveX_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *y方向移动
             * </pre>
             * <p>
             * <code>float move_y = 7;</code>
             */
            public Builder setMoveY(float value) {

                moveY_ = value;
                onChanged();
                return this;
            }

            public int getScene() {
                return scene_;
            }

            public Builder clearScene() {

                scene_ = 0;
                onChanged();
                return this;
            }

            public int getPage() {
                return page_;
            }

            public Builder clearPage() {

                page_ = 0;
                onChanged();
                return this;
            }

            public int getTimestamp() {
                return timestamp_;
            }

            public Builder clearTimestamp() {

                timestamp_ = 0;
                onChanged();
                return this;
            }

            public int getAngle() {
                return angle_;
            }

            public Builder clearAngle() {

                angle_ = 0;
                onChanged();
                return this;
            }

            public float getScale() {
                return scale_;
            }

            public Builder clearScale() {

                scale_ = 0F;
                onChanged();
                return this;
            }

            public float getMoveX() {
                return moveX_;
            }

            public Builder clearMoveX() {

                moveX_ = 0F;
                onChanged();
                return this;
            }

            public float getMoveY() {
                return moveY_;
            }

            public Builder clearMoveY() {

                moveY_ = 0F;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }
        }

    }

    /**
     * Protobuf type {@code pb.Scene}
     */
    public static final class Scene extends
            GeneratedMessageV3 implements
            MessageOrBuilder {
        /**
         * <code>int32 type = 1;</code>
         */
        public static final int TYPE_FIELD_NUMBER = 1;
        /**
         * <code>string resource = 2;</code>
         */
        public static final int RESOURCE_FIELD_NUMBER = 2;
        /**
         * <code>int32 pagecount = 3;</code>
         */
        public static final int PAGECOUNT_FIELD_NUMBER = 3;
        /**
         * <code>int32 index = 4;</code>
         */
        public static final int INDEX_FIELD_NUMBER = 4;
        /**
         * <code>string resourceId = 5;</code>
         */
        public static final int RESOURCEID_FIELD_NUMBER = 5;
        private static final Scene DEFAULT_INSTANCE;
        private static final Parser<Scene>
                PARSER;
        static {
            DEFAULT_INSTANCE = new Scene();
            PARSER = new AbstractParser<Scene>() {
                public Scene parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite
                                extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new Scene(input, extensionRegistry);
                }
            };
        }

        private int type_;
        private volatile Object resource_;
        private int pagecount_;
        private int index_;
        private volatile Object resourceId_;
        private byte memoizedIsInitialized = -1;

        private Scene(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Scene() {
            type_ = 0;
            resource_ = "";
            pagecount_ = 0;
            index_ = 0;
            resourceId_ = "";
        }

        private Scene(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();

                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {

                            type_ = input.readInt32();
                            break;
                        }
                        case 18: {
                            String s = input.readStringRequireUtf8();

                            resource_ = s;
                            break;
                        }
                        case 24: {

                            pagecount_ = input.readInt32();
                            break;
                        }
                        case 32: {

                            index_ = input.readInt32();
                            break;
                        }
                        case 42: {
                            String s = input.readStringRequireUtf8();

                            resourceId_ = s;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return LandaRex.sceneDescriptor;
        }

        public static Scene getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Scene prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Parser<Scene> parser() {
            return PARSER;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return LandaRex.sceneFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Scene.class, Builder.class);
        }

        /**
         * <code>int32 type = 1;</code>
         */
        public int getType() {
            return type_;
        }

        /**
         * <code>string resource = 2;</code>
         */
        public String getResource() {
            Object ref = resource_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                resource_ = s;
                return s;
            }
        }

        /**
         * <code>string resource = 2;</code>
         */
        public ByteString
        getResourceBytes() {
            Object ref = resource_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                resource_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <pre>
         *页数
         * </pre>
         * <p>
         * <code>int32 pagecount = 3;</code>
         */
        public int getPagecount() {
            return pagecount_;
        }

        /**
         * <code>int32 index = 4;</code>
         */
        public int getIndex() {
            return index_;
        }

        /**
         * <pre>
         *资源id
         * </pre>
         * <p>
         * <code>string resourceId = 5;</code>
         */
        public String getResourceId() {
            Object ref = resourceId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                resourceId_ = s;
                return s;
            }
        }

        /**
         * <pre>
         *资源id
         * </pre>
         * <p>
         * <code>string resourceId = 5;</code>
         */
        public ByteString
        getResourceIdBytes() {
            Object ref = resourceId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                resourceId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (type_ != 0) {
                output.writeInt32(1, type_);
            }
            if (!getResourceBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, resource_);
            }
            if (pagecount_ != 0) {
                output.writeInt32(3, pagecount_);
            }
            if (index_ != 0) {
                output.writeInt32(4, index_);
            }
            if (!getResourceIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, resourceId_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (type_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, type_);
            }
            if (!getResourceBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, resource_);
            }
            if (pagecount_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(3, pagecount_);
            }
            if (index_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(4, index_);
            }
            if (!getResourceIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(5, resourceId_);
            }
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Scene)) {
                return super.equals(obj);
            }
            Scene other = (Scene) obj;

            boolean result = true;
            result = result && (getType()
                    == other.getType());
            result = result && getResource()
                    .equals(other.getResource());
            result = result && (getPagecount()
                    == other.getPagecount());
            result = result && (getIndex()
                    == other.getIndex());
            result = result && getResourceId()
                    .equals(other.getResourceId());
            return result;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + TYPE_FIELD_NUMBER;
            hash = (53 * hash) + getType();
            hash = (37 * hash) + RESOURCE_FIELD_NUMBER;
            hash = (53 * hash) + getResource().hashCode();
            hash = (37 * hash) + PAGECOUNT_FIELD_NUMBER;
            hash = (53 * hash) + getPagecount();
            hash = (37 * hash) + INDEX_FIELD_NUMBER;
            hash = (53 * hash) + getIndex();
            hash = (37 * hash) + RESOURCEID_FIELD_NUMBER;
            hash = (53 * hash) + getResourceId().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public Parser<Scene> getParserForType() {
            return PARSER;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public Scene getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements
                MessageOrBuilder {
            private int type_;
            private Object resource_ = "";
            private int pagecount_;
            private int index_;
            private Object resourceId_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return LandaRex.sceneDescriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return LandaRex.sceneFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Scene.class, Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            public Builder clear() {
                super.clear();
                type_ = 0;

                resource_ = "";

                pagecount_ = 0;

                index_ = 0;

                resourceId_ = "";

                return this;
            }

            public Scene getDefaultInstanceForType() {
                return Scene.getDefaultInstance();
            }

            public Scene build() {
                Scene result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public Scene buildPartial() {
                Scene result = new Scene(this);
                result.type_ = type_;
                result.resource_ = resource_;
                result.pagecount_ = pagecount_;
                result.index_ = index_;
                result.resourceId_ = resourceId_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof Scene) {
                    return mergeFrom((Scene) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Scene other) {
                if (other == Scene.getDefaultInstance()) return this;
                if (other.getType() != 0) {
                    setType(other.getType());
                }
                if (!other.getResource().isEmpty()) {
                    resource_ = other.resource_;
                    onChanged();
                }
                if (other.getPagecount() != 0) {
                    setPagecount(other.getPagecount());
                }
                if (other.getIndex() != 0) {
                    setIndex(other.getIndex());
                }
                if (!other.getResourceId().isEmpty()) {
                    resourceId_ = other.resourceId_;
                    onChanged();
                }
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Scene parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Scene) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>int32 type = 1;</code>
             */
            public Builder setType(int value) {

                type_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *页数
             * </pre>
             * <p>
             * <code>int32 pagecount = 3;</code>
             */
            public Builder setPagecount(int value) {

                pagecount_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>int32 index = 4;</code>
             */
            public Builder setIndex(int value) {

                index_ = value;
                onChanged();
                return this;
            }

            public int getType() {
                return type_;
            }

            public Builder clearType() {

                type_ = 0;
                onChanged();
                return this;
            }

            public String getResource() {
                Object ref = resource_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    resource_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getResourceBytes() {
                Object ref = resource_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    resource_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setResource(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                resource_ = value;
                onChanged();
                return this;
            }

            public Builder setResourceBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                resource_ = value;
                onChanged();
                return this;
            }

            public Builder clearResource() {

                resource_ = "";
                onChanged();
                return this;
            }

            public int getPagecount() {
                return pagecount_;
            }

            public Builder clearPagecount() {

                pagecount_ = 0;
                onChanged();
                return this;
            }

            public int getIndex() {
                return index_;
            }

            public Builder clearIndex() {

                index_ = 0;
                onChanged();
                return this;
            }

            public String getResourceId() {
                Object ref = resourceId_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    resourceId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getResourceIdBytes() {
                Object ref = resourceId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    resourceId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setResourceId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                resourceId_ = value;
                onChanged();
                return this;
            }

            public Builder setResourceIdBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                resourceId_ = value;
                onChanged();
                return this;
            }

            public Builder clearResourceId() {

                resourceId_ = "";
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }
        }

    }

    /**
     * Protobuf type {@code pb.Command}
     */
    public static final class Command extends
            GeneratedMessageV3 implements
            MessageOrBuilder {
        /**
         * <code>int32 shape = 1;</code>
         */
        public static final int SHAPE_FIELD_NUMBER = 1;
        /**
         * <code>int32 cmd = 2;</code>
         */
        public static final int CMD_FIELD_NUMBER = 2;
        /**
         * <code>double x = 3;</code>
         */
        public static final int X_FIELD_NUMBER = 3;
        /**
         * <code>double y = 4;</code>
         */
        public static final int Y_FIELD_NUMBER = 4;
        /**
         * <code>int32 w = 5;</code>
         */
        public static final int W_FIELD_NUMBER = 5;
        /**
         * <code>int32 color = 6;</code>
         */
        public static final int COLOR_FIELD_NUMBER = 6;
        /**
         * <code>int64 user = 7;</code>
         */
        public static final int USER_FIELD_NUMBER = 7;
        /**
         * <code>int64 pathId = 8;</code>
         */
        public static final int PATHID_FIELD_NUMBER = 8;
        /**
         * <code>string extension = 9;</code>
         */
        public static final int EXTENSION_FIELD_NUMBER = 9;
        private static final Command DEFAULT_INSTANCE;
        private static final Parser<Command>
                PARSER;
        static {
            DEFAULT_INSTANCE = new Command();
            PARSER = new AbstractParser<Command>() {
                public Command parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite
                                extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new Command(input, extensionRegistry);
                }
            };
        }

        private int shape_;
        private int cmd_;
        private double x_;
        private double y_;
        private int w_;
        private int color_;
        private long user_;
        private long pathId_;
        private volatile Object extension_;
        private byte memoizedIsInitialized = -1;

        private Command(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Command() {
            shape_ = 0;
            cmd_ = 0;
            x_ = 0D;
            y_ = 0D;
            w_ = 0;
            color_ = 0;
            user_ = 0L;
            pathId_ = 0L;
            extension_ = "";
        }

        private Command(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();

                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {

                            shape_ = input.readInt32();
                            break;
                        }
                        case 16: {

                            cmd_ = input.readInt32();
                            break;
                        }
                        case 25: {

                            x_ = input.readDouble();
                            break;
                        }
                        case 33: {

                            y_ = input.readDouble();
                            break;
                        }
                        case 40: {

                            w_ = input.readInt32();
                            break;
                        }
                        case 48: {

                            color_ = input.readInt32();
                            break;
                        }
                        case 56: {

                            user_ = input.readInt64();
                            break;
                        }
                        case 64: {

                            pathId_ = input.readInt64();
                            break;
                        }
                        case 74: {
                            String s = input.readStringRequireUtf8();

                            extension_ = s;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return LandaRex.commandDescriptor;
        }

        public static Command getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Parser<Command> parser() {
            return PARSER;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return LandaRex.commandFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Command.class, Builder.class);
        }

        /**
         * <code>int32 shape = 1;</code>
         */
        public int getShape() {
            return shape_;
        }

        /**
         * <code>int32 cmd = 2;</code>
         */
        public int getCmd() {
            return cmd_;
        }

        /**
         * <pre>
         *x
         * </pre>
         * <p>
         * <code>double x = 3;</code>
         */
        public double getX() {
            return x_;
        }

        /**
         * <pre>
         *y
         * </pre>
         * <p>
         * <code>double y = 4;</code>
         */
        public double getY() {
            return y_;
        }

        /**
         * <pre>
         *宽度
         * </pre>
         * <p>
         * <code>int32 w = 5;</code>
         */
        public int getW() {
            return w_;
        }

        /**
         * <pre>
         *颜色
         * </pre>
         * <p>
         * <code>int32 color = 6;</code>
         */
        public int getColor() {
            return color_;
        }

        /**
         * <pre>
         *用户id
         * </pre>
         * <p>
         * <code>int64 user = 7;</code>
         */
        public long getUser() {
            return user_;
        }

        /**
         * <pre>
         *路径id
         * </pre>
         * <p>
         * <code>int64 pathId = 8;</code>
         */
        public long getPathId() {
            return pathId_;
        }

        /**
         * <pre>
         *扩展
         * </pre>
         * <p>
         * <code>string extension = 9;</code>
         */
        public String getExtension() {
            Object ref = extension_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                extension_ = s;
                return s;
            }
        }

        /**
         * <pre>
         *扩展
         * </pre>
         * <p>
         * <code>string extension = 9;</code>
         */
        public ByteString
        getExtensionBytes() {
            Object ref = extension_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                extension_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (shape_ != 0) {
                output.writeInt32(1, shape_);
            }
            if (cmd_ != 0) {
                output.writeInt32(2, cmd_);
            }
            if (x_ != 0D) {
                output.writeDouble(3, x_);
            }
            if (y_ != 0D) {
                output.writeDouble(4, y_);
            }
            if (w_ != 0) {
                output.writeInt32(5, w_);
            }
            if (color_ != 0) {
                output.writeInt32(6, color_);
            }
            if (user_ != 0L) {
                output.writeInt64(7, user_);
            }
            if (pathId_ != 0L) {
                output.writeInt64(8, pathId_);
            }
            if (!getExtensionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 9, extension_);
            }
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (shape_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, shape_);
            }
            if (cmd_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(2, cmd_);
            }
            if (x_ != 0D) {
                size += CodedOutputStream
                        .computeDoubleSize(3, x_);
            }
            if (y_ != 0D) {
                size += CodedOutputStream
                        .computeDoubleSize(4, y_);
            }
            if (w_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(5, w_);
            }
            if (color_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(6, color_);
            }
            if (user_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(7, user_);
            }
            if (pathId_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(8, pathId_);
            }
            if (!getExtensionBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(9, extension_);
            }
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Command)) {
                return super.equals(obj);
            }
            Command other = (Command) obj;

            boolean result = true;
            result = result && (getShape()
                    == other.getShape());
            result = result && (getCmd()
                    == other.getCmd());
            result = result && (
                    Double.doubleToLongBits(getX())
                            == Double.doubleToLongBits(
                            other.getX()));
            result = result && (
                    Double.doubleToLongBits(getY())
                            == Double.doubleToLongBits(
                            other.getY()));
            result = result && (getW()
                    == other.getW());
            result = result && (getColor()
                    == other.getColor());
            result = result && (getUser()
                    == other.getUser());
            result = result && (getPathId()
                    == other.getPathId());
            result = result && getExtension()
                    .equals(other.getExtension());
            return result;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + SHAPE_FIELD_NUMBER;
            hash = (53 * hash) + getShape();
            hash = (37 * hash) + CMD_FIELD_NUMBER;
            hash = (53 * hash) + getCmd();
            hash = (37 * hash) + X_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    Double.doubleToLongBits(getX()));
            hash = (37 * hash) + Y_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    Double.doubleToLongBits(getY()));
            hash = (37 * hash) + W_FIELD_NUMBER;
            hash = (53 * hash) + getW();
            hash = (37 * hash) + COLOR_FIELD_NUMBER;
            hash = (53 * hash) + getColor();
            hash = (37 * hash) + USER_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    getUser());
            hash = (37 * hash) + PATHID_FIELD_NUMBER;
            hash = (53 * hash) + Internal.hashLong(
                    getPathId());
            hash = (37 * hash) + EXTENSION_FIELD_NUMBER;
            hash = (53 * hash) + getExtension().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public Parser<Command> getParserForType() {
            return PARSER;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public Command getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Protobuf type {@code pb.Command}
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements
                MessageOrBuilder {
            private int shape_;
            private int cmd_;
            private double x_;
            private double y_;
            private int w_;
            private int color_;
            private long user_;
            private long pathId_;
            private Object extension_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return LandaRex.commandDescriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return LandaRex.commandFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Command.class, Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            public Builder clear() {
                super.clear();
                shape_ = 0;

                cmd_ = 0;

                x_ = 0D;

                y_ = 0D;

                w_ = 0;

                color_ = 0;

                user_ = 0L;

                pathId_ = 0L;

                extension_ = "";

                return this;
            }

            public Command getDefaultInstanceForType() {
                return Command.getDefaultInstance();
            }

            public Command build() {
                Command result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public Command buildPartial() {
                Command result = new Command(this);
                result.shape_ = shape_;
                result.cmd_ = cmd_;
                result.x_ = x_;
                result.y_ = y_;
                result.w_ = w_;
                result.color_ = color_;
                result.user_ = user_;
                result.pathId_ = pathId_;
                result.extension_ = extension_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof Command) {
                    return mergeFrom((Command) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Command other) {
                if (other == Command.getDefaultInstance()) return this;
                if (other.getShape() != 0) {
                    setShape(other.getShape());
                }
                if (other.getCmd() != 0) {
                    setCmd(other.getCmd());
                }
                if (other.getX() != 0D) {
                    setX(other.getX());
                }
                if (other.getY() != 0D) {
                    setY(other.getY());
                }
                if (other.getW() != 0) {
                    setW(other.getW());
                }
                if (other.getColor() != 0) {
                    setColor(other.getColor());
                }
                if (other.getUser() != 0L) {
                    setUser(other.getUser());
                }
                if (other.getPathId() != 0L) {
                    setPathId(other.getPathId());
                }
                if (!other.getExtension().isEmpty()) {
                    extension_ = other.extension_;
                    onChanged();
                }
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Command parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Command) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>int32 shape = 1;</code>
             */
            public Builder setShape(int value) {

                shape_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>int32 cmd = 2;</code>
             */
            public Builder setCmd(int value) {

                cmd_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *x
             * </pre>
             * <p>
             * <code>double x = 3;</code>
             */
            public Builder setX(double value) {

                x_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *y
             * </pre>
             * <p>
             * <code>double y = 4;</code>
             */
            public Builder setY(double value) {

                y_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *宽度
             * </pre>
             * <p>
             * <code>int32 w = 5;</code>
             */
            public Builder setW(int value) {

                w_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *颜色
             * </pre>
             * <p>
             * <code>int32 color = 6;</code>
             */
            public Builder setColor(int value) {

                color_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *用户id
             * </pre>
             * <p>
             * <code>int64 user = 7;</code>
             */
            public Builder setUser(long value) {

                user_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *路径id
             * </pre>
             * <p>
             * <code>int64 pathId = 8;</code>
             */
            public Builder setPathId(long value) {

                pathId_ = value;
                onChanged();
                return this;
            }

            public int getShape() {
                return shape_;
            }

            public Builder clearShape() {

                shape_ = 0;
                onChanged();
                return this;
            }

            public int getCmd() {
                return cmd_;
            }

            public Builder clearCmd() {

                cmd_ = 0;
                onChanged();
                return this;
            }

            public double getX() {
                return x_;
            }

            public Builder clearX() {

                x_ = 0D;
                onChanged();
                return this;
            }

            public double getY() {
                return y_;
            }

            public Builder clearY() {

                y_ = 0D;
                onChanged();
                return this;
            }

            public int getW() {
                return w_;
            }

            public Builder clearW() {

                w_ = 0;
                onChanged();
                return this;
            }

            public int getColor() {
                return color_;
            }

            public Builder clearColor() {

                color_ = 0;
                onChanged();
                return this;
            }

            public long getUser() {
                return user_;
            }

            public Builder clearUser() {

                user_ = 0L;
                onChanged();
                return this;
            }

            public long getPathId() {
                return pathId_;
            }

            public Builder clearPathId() {

                pathId_ = 0L;
                onChanged();
                return this;
            }

            public String getExtension() {
                Object ref = extension_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    extension_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getExtensionBytes() {
                Object ref = extension_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    extension_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setExtension(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                extension_ = value;
                onChanged();
                return this;
            }

            public Builder setExtensionBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                extension_ = value;
                onChanged();
                return this;
            }

            public Builder clearExtension() {

                extension_ = "";
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }
        }

    }
}
