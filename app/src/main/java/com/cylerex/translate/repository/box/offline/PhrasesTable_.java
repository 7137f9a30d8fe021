/*
 * Describes the PhrasesTable entity to ObjectBox with static constants for name, model entity id,
 * class, properties, id property, id getter and cursor factory, each returned as is by its
 * interface method. PhrasesTableCursor reads its property ids here and is built by the factory
 * held here.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class PhrasesTable_ implements EntityInfo<PhrasesTable> {
    public static final String __ENTITY_NAME = "PhrasesTable";

    public static final int __ENTITY_ID = 10;

    public static final Class<PhrasesTable> __ENTITY_CLASS = PhrasesTable.class;

    public static final String __DB_NAME = "PhrasesTable";

    public static final CursorFactory<PhrasesTable> __CURSOR_FACTORY = new PhrasesTableCursor.Factory();

    @Internal
    static final PhrasesTableIdGetter __ID_GETTER = new PhrasesTableIdGetter();

    /**
     * Must come before the Property fields that take it as their entity, because static fields
     * initialize in order and would otherwise see null.
     */
    public static final PhrasesTable_ __INSTANCE = new PhrasesTable_();

    /**
     * The arguments are entity info, ordinal, model property id, type and name; the trailing true
     * and name make this the id property.
     */
    public static final Property<PhrasesTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<PhrasesTable> word_id = new Property<>(__INSTANCE, 1, 2, long.class, "word_id");

    public static final Property<PhrasesTable> content = new Property<>(__INSTANCE, 2, 3, String.class, "content");

    /**
     * Model ids here run one above the ordinals, so target is written under id 4.
     */
    public static final Property<PhrasesTable> target = new Property<>(__INSTANCE, 3, 4, String.class, "target");

    @SuppressWarnings("unchecked")
    public static final Property<PhrasesTable>[] __ALL_PROPERTIES = new Property[]{
            id,
            word_id,
            content,
            target
    };

    public static final Property<PhrasesTable> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<PhrasesTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PhrasesTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PhrasesTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PhrasesTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PhrasesTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the entity's id; PhrasesTableCursor.getId calls this through ID_GETTER.
     */
    @Internal
    static final class PhrasesTableIdGetter implements IdGetter<PhrasesTable> {
        @Override
        public long getId(PhrasesTable object) {
            return object.getId();
        }
    }
}
