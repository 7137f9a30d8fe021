/*
 * Describes the DefinitionsTable entity to ObjectBox as static constants: its name, model entity
 * id, Java class, properties, id property, id getter and cursor factory. Each matching interface
 * method returns its constant unchanged. DefinitionsTableCursor reads its property ids from the
 * fields here, and the factory here creates that cursor.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DefinitionsTable_ implements EntityInfo<DefinitionsTable>{
    public static final String __ENTITY_NAME = "DefinitionsTable";

    public static final int __ENTITY_ID = 11;

    public static final Class<DefinitionsTable> __ENTITY_CLASS = DefinitionsTable.class;

    public static final String __DB_NAME = "DefinitionsTable";

    public static final CursorFactory<DefinitionsTable> __CURSOR_FACTORY = new DefinitionsTableCursor.Factory();

    @Internal
    static final DefinitionsTableIdGetter __ID_GETTER = new DefinitionsTableIdGetter();

    /**
     * Declared before the Property fields because each one receives this instance and static
     * fields initialize in source order; moved below them, they would get null.
     */
    public static final DefinitionsTable_ __INSTANCE = new DefinitionsTable_();

    /**
     * The arguments are entity info, ordinal, model property id, Java type and name; true with the
     * repeated name marks the id property.
     */
    public static final Property<DefinitionsTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<DefinitionsTable> word_id = new Property<>(__INSTANCE, 1, 2, long.class, "word_id");

    public static final Property<DefinitionsTable> speech_part = new Property<>(__INSTANCE, 2, 3, String.class, "speech_part");

    /**
     * This has ordinal 3 but model id 6, while target has id 5: ids need not follow declaration
     * order, and the cursor writes source under id 6.
     */
    public static final Property<DefinitionsTable> source = new Property<>(__INSTANCE, 3, 6, String.class, "source");

    public static final Property<DefinitionsTable> target = new Property<>(__INSTANCE, 4, 5, String.class, "target");

    @SuppressWarnings("unchecked")
    public static final Property<DefinitionsTable>[] __ALL_PROPERTIES = new Property[]{
            id,
            word_id,
            speech_part,
            source,
            target
    };

    public static final Property<DefinitionsTable> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DefinitionsTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DefinitionsTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DefinitionsTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DefinitionsTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DefinitionsTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id from the entity's getter; the cursor's getId goes through this via ID_GETTER.
     */
    @Internal
    static final class DefinitionsTableIdGetter implements IdGetter<DefinitionsTable> {
        @Override
        public long getId(DefinitionsTable object) {
            return object.getId();
        }
    }
}
