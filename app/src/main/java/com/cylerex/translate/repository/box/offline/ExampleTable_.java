/*
 * Describes the ExampleTable entity to ObjectBox through static constants for its name, model
 * entity id, class, properties, id property, id getter and cursor factory, handed back unchanged
 * by the interface methods. ExampleTableCursor reads property ids from these fields, and the
 * factory here constructs that cursor.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ExampleTable_ implements EntityInfo<ExampleTable>{
    public static final String __ENTITY_NAME = "ExampleTable";

    public static final int __ENTITY_ID = 8;

    public static final Class<ExampleTable> __ENTITY_CLASS = ExampleTable.class;

    public static final String __DB_NAME = "ExampleTable";

    public static final CursorFactory<ExampleTable> __CURSOR_FACTORY = new ExampleTableCursor.Factory();

    @Internal
    static final ExampleTableIdGetter __ID_GETTER = new ExampleTableIdGetter();

    /**
     * Declared ahead of the Property fields, which take it as their entity; static fields
     * initialize in source order, so if declared later it would still be null for them.
     */
    public static final ExampleTable_ __INSTANCE = new ExampleTable_();

    public static final Property<ExampleTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<ExampleTable> def_id = new Property<>(__INSTANCE, 1, 2, long.class, "def_id");

    /**
     * This has ordinal 2 but model id 7, and target has id 6: ordinals track this declaration
     * order but ids do not, and the cursor writes source under 7.
     */
    public static final Property<ExampleTable> source = new Property<>(__INSTANCE, 2, 7, String.class, "source");

    public static final Property<ExampleTable> target = new Property<>(__INSTANCE, 3, 6, String.class, "target");

    /**
     * Listed in ordinal order, 0 to 3.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ExampleTable>[] __ALL_PROPERTIES = new Property[]{
            id,
            def_id,
            source,
            target
    };

    public static final Property<ExampleTable> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<ExampleTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<ExampleTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ExampleTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ExampleTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ExampleTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Exposes the entity's id getter to the store and to ExampleTableCursor.getId.
     */
    @Internal
    static final class ExampleTableIdGetter implements IdGetter<ExampleTable> {
        @Override
        public long getId(ExampleTable object) {
            return object.getId();
        }
    }
}
