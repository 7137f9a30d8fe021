/*
 * Describes the OfflineLanguageModel entity to ObjectBox: its name, entity id, class, four
 * property descriptors, and languageCode as the key property. ObjectBox reaches these through the
 * EntityInfo methods. It reads keys with OfflineLanguageModelIdGetter and builds cursors with
 * OfflineLanguageModelCursor.Factory. Static fields initialise in textual order, so __INSTANCE
 * precedes the properties and the array and key fields follow them.
 */
package com.cylerex.translate.repository.box.language;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "OfflineLanguageModel". Can be used for QueryBuilder and for referencing DB names.
 */
public final class OfflineLanguageModel_ implements EntityInfo<OfflineLanguageModel> {

// --------------------------------------------------------------------------
// DB entity provided fields
// --------------------------------------------------------------------------

    public static final String __ENTITY_NAME = "OfflineLanguageModel";

    /**
     * This is kept equal to the literal returned by getEntityId.
     */
    public static final int __ENTITY_ID = 4;

    public static final Class<OfflineLanguageModel> __ENTITY_CLASS = OfflineLanguageModel.class;

    public static final String __DB_NAME = "OfflineLanguageModel";

    public static final CursorFactory<OfflineLanguageModel> __CURSOR_FACTORY = new OfflineLanguageModelCursor.Factory();

    @Internal
    static final OfflineLanguageModelIdGetter __ID_GETTER = new OfflineLanguageModelIdGetter();

    /**
     * Every Property below references this instance, so it must be declared before them.
     */
    public final static OfflineLanguageModel_ __INSTANCE = new OfflineLanguageModel_();

    /**
     * The true flag and database name mark languageCode as the key. The cursor never sends its
     * property id; it passes the value as the put key instead.
     */
    public final static Property<OfflineLanguageModel> languageCode =
            new Property<>(__INSTANCE, 0, 1, long.class, "languageCode", true, "languageCode");

    public final static Property<OfflineLanguageModel> languageTag =
            new Property<>(__INSTANCE, 1, 2, String.class, "languageTag");

    /**
     * The second argument is the ordinal and the third is the property id, which the cursor caches
     * as __ID_downloadState.
     */
    public final static Property<OfflineLanguageModel> downloadState =
            new Property<>(__INSTANCE, 2, 3, int.class, "downloadState");

    public final static Property<OfflineLanguageModel> startDownloadMillis =
            new Property<>(__INSTANCE, 3, 4, long.class, "startDownloadMillis");

    @Override
    public String getEntityName() {
        // This is a literal copy of __ENTITY_NAME; change both together.
        return "OfflineLanguageModel";
    }

    @Override
    public int getEntityId() {
        return 4;
    }

    @Override
    public Class<OfflineLanguageModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Property<OfflineLanguageModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OfflineLanguageModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<OfflineLanguageModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OfflineLanguageModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class OfflineLanguageModelIdGetter implements IdGetter<OfflineLanguageModel> {

        @Override
        public long getId(OfflineLanguageModel object) {
            // The key is the languageCode field, so this getter and the cursor's getId both read
            // it.
            return object.getLanguageCode();
        }
    }

    /**
     * The array must follow the four properties it lists; declared earlier, it would contain
     * nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<OfflineLanguageModel>[] __ALL_PROPERTIES = new Property[]{
            languageCode,
            languageTag,
            downloadState,
            startDownloadMillis,
    };

    /**
     * This points at languageCode, matching the property flagged as the key.
     */
    public static final Property<OfflineLanguageModel> __ID_PROPERTY = languageCode;
}
