/*
 * Describes the SynonymsTable entity to ObjectBox: static constants hold its name, model entity
 * id, class, three long properties, id property, id getter and cursor factory, and the interface
 * methods return them unchanged. SynonymsTableCursor reads its property ids from here, and the
 * factory here creates it.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SynonymsTable_ implements EntityInfo<SynonymsTable> {
    public static final String __ENTITY_NAME = "SynonymsTable";

    public static final int __ENTITY_ID = 12;

    public static final Class<SynonymsTable> __ENTITY_CLASS = SynonymsTable.class;

    public static final String __DB_NAME = "SynonymsTable";

    public static final CursorFactory<SynonymsTable> __CURSOR_FACTORY = new SynonymsTableCursor.Factory();

    @Internal
    static final SynonymsTableIdGetter __ID_GETTER = new SynonymsTableIdGetter();

    /**
     * Placed before the Property fields, which take this instance; static fields initialize in
     * source order, so a later declaration would leave them with null.
     */
    public static final SynonymsTable_ __INSTANCE = new SynonymsTable_();

    /**
     * The arguments are entity info, ordinal, model property id, type and name; true plus the name
     * marks the id property.
     */
    public static final Property<SynonymsTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<SynonymsTable> word_id = new Property<>(__INSTANCE, 1, 2, long.class, "word_id");

    /**
     * This has ordinal 2 and model id 3; the cursor writes synony_word_id under 3.
     */
    public static final Property<SynonymsTable> synony_word_id = new Property<>(__INSTANCE, 2, 3, long.class, "synony_word_id");

    @SuppressWarnings("unchecked")
    public static final Property<SynonymsTable>[] __ALL_PROPERTIES = new Property[]{
            id,
            word_id,
            synony_word_id
    };

    public static final Property<SynonymsTable> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<SynonymsTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SynonymsTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SynonymsTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SynonymsTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SynonymsTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id off the entity for the store and for SynonymsTableCursor.getId.
     */
    @Internal
    static final class SynonymsTableIdGetter implements IdGetter<SynonymsTable> {
        @Override
        public long getId(SynonymsTable object) {
            return object.getId();
        }
    }
}
