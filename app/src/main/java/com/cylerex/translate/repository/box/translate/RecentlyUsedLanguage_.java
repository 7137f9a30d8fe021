package com.cylerex.translate.repository.box.translate;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Describes the RecentlyUsedLanguage entity to the store: its name, entity id, class, five
 * Property objects, the id getter and the cursor factory. Queries use the Property constants, and
 * RecentlyUsedLanguageCursor reads their ids when writing. All getters return static constants
 * shared across callers.
 */
public final class RecentlyUsedLanguage_ implements EntityInfo<RecentlyUsedLanguage> {
    public static final String __ENTITY_NAME = "RecentlyUsedLanguage";
    public static final int __ENTITY_ID = 2;
    public static final Class<RecentlyUsedLanguage> __ENTITY_CLASS = RecentlyUsedLanguage.class;
    public static final String __DB_NAME = "RecentlyUsedLanguage";
    public static final CursorFactory<RecentlyUsedLanguage> __CURSOR_FACTORY = new RecentlyUsedLanguageCursor.Factory();

    @Internal
    static final RecentlyUsedLanguageIdGetter __ID_GETTER = new RecentlyUsedLanguageIdGetter();

    /**
     * Must remain above the Property fields, which receive __INSTANCE during static
     * initialisation. Placed after them, it would still be null when they are built.
     */
    public static final RecentlyUsedLanguage_ __INSTANCE = new RecentlyUsedLanguage_();

    /**
     * The arguments are the owner, the ordinal (the index in __ALL_PROPERTIES), the property id,
     * the Java type and the name. The extra true marks this as the id property.
     */
    public static final Property<RecentlyUsedLanguage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * An int property that the cursor passes widened to long.
     */
    public static final Property<RecentlyUsedLanguage> usedSceneType = new Property<>(__INSTANCE, 1, 2, int.class, "usedSceneType");
    public static final Property<RecentlyUsedLanguage> languageTag = new Property<>(__INSTANCE, 2, 3, String.class, "languageTag");
    public static final Property<RecentlyUsedLanguage> millis = new Property<>(__INSTANCE, 3, 4, long.class, "millis");
    public static final Property<RecentlyUsedLanguage> key = new Property<>(__INSTANCE, 4, 5, String.class, "key");

    /**
     * Keep the entries in ordinal order, 0 through 4, as given in each Property's second argument.
     */
    @SuppressWarnings("unchecked")
    public static final Property<RecentlyUsedLanguage>[] __ALL_PROPERTIES = new Property[]{
            id, usedSceneType, languageTag, millis, key};
    public static final Property<RecentlyUsedLanguage> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<RecentlyUsedLanguage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<RecentlyUsedLanguage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RecentlyUsedLanguage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RecentlyUsedLanguage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RecentlyUsedLanguage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Internal use only.
     */
    @Internal
    static final class RecentlyUsedLanguageIdGetter implements IdGetter<RecentlyUsedLanguage> {
        @Override
        public long getId(RecentlyUsedLanguage object) {
            return object.getId();
        }
    }

}
