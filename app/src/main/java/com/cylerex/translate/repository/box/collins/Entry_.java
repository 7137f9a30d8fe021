/*
 * Describes the Entry entity to ObjectBox: its name, numeric entity id, Java class, nine Property
 * descriptors for queries, and which property is the key. ObjectBox reads these through the
 * EntityInfo methods. It gets an object's key through EntryIdGetter and builds cursors through
 * EntryCursor.Factory. Static fields initialise in textual order. So __INSTANCE must come before
 * the properties that reference it, and __ALL_PROPERTIES and __ID_PROPERTY must come after them.
 */
package com.cylerex.translate.repository.box.collins;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "Entry". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Entry_ implements EntityInfo<Entry> {

// --------------------------------------------------------------------------
// DB entity provided fields
// --------------------------------------------------------------------------

    public static final String __ENTITY_NAME = "Entry";

    /**
     * getEntityId returns this same number as a literal, so the two must be changed together.
     */
    public static final int __ENTITY_ID = 3;

    public static final Class<Entry> __ENTITY_CLASS = Entry.class;

    public static final String __DB_NAME = "Entry";

    public static final CursorFactory<Entry> __CURSOR_FACTORY = new EntryCursor.Factory();


    @Internal
    static final EntryIdGetter __ID_GETTER = new EntryIdGetter();

    /**
     * Every Property below points back to this shared instance. It is declared ahead of them so it
     * is not null when they are built.
     */
    public final static Entry_ __INSTANCE = new Entry_();

    /**
     * The arguments are the entity, the ordinal (position in __ALL_PROPERTIES), the property id
     * that EntryCursor passes to the collect calls, the Java type and the name.
     */
    public final static Property<Entry> dictionaryCode =
            new Property<>(__INSTANCE, 0, 1, String.class, "dictionaryCode");

    public final static Property<Entry> entryLabel =
            new Property<>(__INSTANCE, 1, 2, String.class, "entryLabel");

    public final static Property<Entry> entryContent =
            new Property<>(__INSTANCE, 2, 3, String.class, "entryContent");

    public final static Property<Entry> entryUrl =
            new Property<>(__INSTANCE, 3, 4, String.class, "entryUrl");

    public final static Property<Entry> format =
            new Property<>(__INSTANCE, 4, 5, String.class, "format");

    public final static Property<Entry> entryId =
            new Property<>(__INSTANCE, 5, 6, String.class, "entryId");

    /**
     * The extra true and "id" mark this as the key property and give its database name. It sits at
     * ordinal 6, between entryId and day, rather than first.
     */
    public final static Property<Entry> id =
            new Property<>(__INSTANCE, 6, 7, long.class, "id", true, "id");

    public final static Property<Entry> day =
            new Property<>(__INSTANCE, 7, 8, String.class, "day");

    public final static Property<Entry> date =
            new Property<>(__INSTANCE, 8, 9, Date.class, "date");

    @Override
    public String getEntityName() {
        // This returns a literal instead of __ENTITY_NAME, so a rename has to change both.
        return "Entry";
    }

    @Override
    public int getEntityId() {
        // This is the same literal as __ENTITY_ID; keep them equal.
        return 3;
    }

    @Override
    public Class<Entry> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Property<Entry>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Entry> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Entry> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Entry> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class EntryIdGetter implements IdGetter<Entry> {

        @Override
        public long getId(Entry object) {
            // ObjectBox reads each object's key through this getter, and EntryCursor.getId
            // delegates here as well.
            return object.getId();
        }
    }

    /**
     * The array is placed after all nine properties because static initialisers run top to bottom;
     * moved above them, it would hold nulls. Its order follows the ordinals 0 to 8.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Entry>[] __ALL_PROPERTIES = new Property[]{
            dictionaryCode,
            entryLabel,
            entryContent,
            entryUrl,
            format,
            entryId,
            id,
            day,
            date,
    };

    /**
     * This must refer to the same property that carries the key flag.
     */
    public static final Property<Entry> __ID_PROPERTY = id;
}
