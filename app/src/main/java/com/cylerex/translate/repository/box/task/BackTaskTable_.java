/*
 * Describes the BackTaskTable entity to the store: its name, entity id, class, the ten Property
 * objects, the id getter and the cursor factory. Queries use the Property constants, and
 * BackTaskTableCursor reads their ids when it writes objects. The getters return static constants
 * shared by every caller.
 */
package com.cylerex.translate.repository.box.task;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BackTaskTable_ implements EntityInfo<BackTaskTable> {
    public static final String __ENTITY_NAME = "BackTaskTable";
    public static final int __ENTITY_ID = 19;
    public static final Class<BackTaskTable> __ENTITY_CLASS = BackTaskTable.class;
    public static final String __DB_NAME = "BackTaskTable";
    public static final CursorFactory<BackTaskTable> __CURSOR_FACTORY = new BackTaskTableCursor.Factory();

    @Internal
    static final BackTaskTableIdGetter __ID_GETTER = new BackTaskTableIdGetter();

    /**
     * Must stay declared above the Property fields, which receive __INSTANCE during static
     * initialisation. If it were declared after them, they would capture null.
     */
    public static final BackTaskTable_ __INSTANCE = new BackTaskTable_();

    /**
     * The arguments are the owner, the ordinal, the property id, the Java type and the name. The
     * trailing true marks id as the id property, which __ID_PROPERTY also points at.
     */
    public static final Property<BackTaskTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Declared as boolean; the cursor stores it as 1L or 0L in a long slot.
     */
    public static final Property<BackTaskTable> finished = new Property<>(__INSTANCE, 1, 2, boolean.class, "finished");
    public static final Property<BackTaskTable> sourceLanguage = new Property<>(__INSTANCE, 2, 3, String.class, "sourceLanguage");
    public static final Property<BackTaskTable> targetLanguage = new Property<>(__INSTANCE, 3, 4, String.class, "targetLanguage");
    public static final Property<BackTaskTable> text = new Property<>(__INSTANCE, 4, 5, String.class, "text");
    public static final Property<BackTaskTable> systemLanguage = new Property<>(__INSTANCE, 5, 6, String.class, "systemLanguage");
    public static final Property<BackTaskTable> translated = new Property<>(__INSTANCE, 6, 7, String.class, "translated");
    public static final Property<BackTaskTable> userTranslated = new Property<>(__INSTANCE, 7, 8, String.class, "userTranslated");
    /**
     * Declared as int, though the cursor passes it widened in a long slot.
     */
    public static final Property<BackTaskTable> source = new Property<>(__INSTANCE, 8, 9, int.class, "source");
    public static final Property<BackTaskTable> timestamp = new Property<>(__INSTANCE, 9, 10, long.class, "timestamp");

    /**
     * The entries must follow the ordinals 0 through 9 given as the second constructor argument.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BackTaskTable>[] __ALL_PROPERTIES = new Property[]{
            id, finished, sourceLanguage, targetLanguage, text, systemLanguage, translated, userTranslated,
            source, timestamp};
    public static final Property<BackTaskTable> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<BackTaskTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<BackTaskTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<BackTaskTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<BackTaskTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<BackTaskTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Internal use only.
     */
    @Internal
    static final class BackTaskTableIdGetter implements IdGetter<BackTaskTable> {
        @Override
        public long getId(BackTaskTable object) {
            return object.getId();
        }
    }

}
