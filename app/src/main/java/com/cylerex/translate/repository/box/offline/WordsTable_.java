/*
 * Describes the WordsTable entity to the store: its name, numeric entity id and class, the three
 * Property objects that queries and the cursor use, how to read an object's id, and which factory
 * builds its cursor. Every getter returns one of the static constants declared here, so all
 * callers share the same instances.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WordsTable_ implements EntityInfo<WordsTable> {
    public static final String __ENTITY_NAME = "WordsTable";
    public static final int __ENTITY_ID = 13;
    public static final Class<WordsTable> __ENTITY_CLASS = WordsTable.class;
    public static final String __DB_NAME = "WordsTable";
    public static final CursorFactory<WordsTable> __CURSOR_FACTORY = new WordsTableCursor.Factory();

    @Internal
    static final WordsTableIdGetter __ID_GETTER = new WordsTableIdGetter();

    /**
     * Must stay declared above the Property fields, because they receive __INSTANCE during static
     * initialisation. Moving it below them would hand them null.
     */
    public static final WordsTable_ __INSTANCE = new WordsTable_();

    /**
     * The arguments are the owning entity, the ordinal (the index in __ALL_PROPERTIES), the
     * property id the cursor reads as .id, the Java type and the name. The extra true marks this
     * as the id property.
     */
    public static final Property<WordsTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<WordsTable> word = new Property<>(__INSTANCE, 1, 2, String.class, "word");
    public static final Property<WordsTable> pronunciation = new Property<>(__INSTANCE, 2, 3, String.class, "pronunciation");

    /**
     * The entries must appear in ordinal order, 0 through 2, matching the second constructor
     * argument of each Property.
     */
    @SuppressWarnings("unchecked")
    public static final Property<WordsTable>[] __ALL_PROPERTIES = new Property[]{
            id, word, pronunciation};
    public static final Property<WordsTable> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<WordsTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<WordsTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WordsTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WordsTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WordsTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Internal use only.
     */
    @Internal
    static final class WordsTableIdGetter implements IdGetter<WordsTable> {
        @Override
        public long getId(WordsTable object) {
            return object.getId();
        }
    }

}
