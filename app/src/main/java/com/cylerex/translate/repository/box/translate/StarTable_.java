/*
 * Describes the StarTable entity to the store: its name, entity id, class, twelve Property
 * objects, the id getter and the cursor factory. Queries use the Property constants, and
 * StarTableCursor reads their ids when writing. The getters all return static constants shared by
 * callers.
 */
package com.cylerex.translate.repository.box.translate;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class StarTable_ implements EntityInfo<StarTable> {
    public static final String __ENTITY_NAME = "StarTable";
    public static final int __ENTITY_ID = 1;
    public static final Class<StarTable> __ENTITY_CLASS = StarTable.class;
    public static final String __DB_NAME = "StarTable";
    public static final CursorFactory<StarTable> __CURSOR_FACTORY = new StarTableCursor.Factory();

    @Internal
    static final StarTableIdGetter __ID_GETTER = new StarTableIdGetter();

    /**
     * Must stay above the Property fields, which receive __INSTANCE during static initialisation.
     * Declared after them, they would get null.
     */
    public static final StarTable_ __INSTANCE = new StarTable_();

    /**
     * The arguments are the owner, the ordinal, the property id, the Java type and the name. The
     * trailing true marks id as the id property.
     */
    public static final Property<StarTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<StarTable> text = new Property<>(__INSTANCE, 1, 3, String.class, "text");
    public static final Property<StarTable> translation = new Property<>(__INSTANCE, 2, 4, String.class, "translation");
    public static final Property<StarTable> sourceLanguageTag = new Property<>(__INSTANCE, 3, 5, String.class, "sourceLanguageTag");
    public static final Property<StarTable> targetLanguageTag = new Property<>(__INSTANCE, 4, 6, String.class, "targetLanguageTag");
    public static final Property<StarTable> millis = new Property<>(__INSTANCE, 5, 7, long.class, "millis");
    /**
     * The ordinal and the id differ here. star has ordinal 6 but id 9, scene has ordinal 7 but id
     * 8, and key below has ordinal 11 but id 2. The ordinal follows the array order, while the
     * cursor pairs each value with the id, so neither number can be derived from the other.
     */
    public static final Property<StarTable> star = new Property<>(__INSTANCE, 6, 9, boolean.class, "star");
    public static final Property<StarTable> scene = new Property<>(__INSTANCE, 7, 8, int.class, "scene");
    public static final Property<StarTable> sceneJson = new Property<>(__INSTANCE, 8, 10, String.class, "sceneJson");
    public static final Property<StarTable> history = new Property<>(__INSTANCE, 9, 11, boolean.class, "history");
    public static final Property<StarTable> feedBack = new Property<>(__INSTANCE, 10, 12, boolean.class, "feedBack");
    public static final Property<StarTable> key = new Property<>(__INSTANCE, 11, 2, String.class, "key");

    /**
     * The entries must follow the ordinals 0 through 11, not the property ids.
     */
    @SuppressWarnings("unchecked")
    public static final Property<StarTable>[] __ALL_PROPERTIES = new Property[]{
            id, text, translation, sourceLanguageTag, targetLanguageTag, millis, star, scene, sceneJson, history,
            feedBack, key};
    public static final Property<StarTable> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<StarTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<StarTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<StarTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<StarTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<StarTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Internal use only.
     */
    @Internal
    static final class StarTableIdGetter implements IdGetter<StarTable> {
        @Override
        public long getId(StarTable object) {
            return object.getId();
        }
    }

}
