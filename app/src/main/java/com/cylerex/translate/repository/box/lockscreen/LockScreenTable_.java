/*
 * Describes the LockScreenTable entity to ObjectBox: its name, entity id, class, five property
 * descriptors, and id as the key property. ObjectBox reads these through the EntityInfo methods.
 * It gets keys through LockScreenTableIdGetter and builds cursors through
 * LockScreenTableCursor.Factory. Static fields initialise in textual order, so __INSTANCE precedes
 * the properties and the array and key field follow them.
 */
package com.cylerex.translate.repository.box.lockscreen;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LockScreenTable". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LockScreenTable_ implements EntityInfo<LockScreenTable> {

// --------------------------------------------------------------------------
// DB entity provided fields
// --------------------------------------------------------------------------

    public static final String __ENTITY_NAME = "LockScreenTable";

    /**
     * getEntityId returns this same number as a literal; keep the two equal.
     */
    public static final int __ENTITY_ID = 17;

    public static final Class<LockScreenTable> __ENTITY_CLASS = LockScreenTable.class;

    public static final String __DB_NAME = "LockScreenTable";

    public static final CursorFactory<LockScreenTable> __CURSOR_FACTORY = new LockScreenTableCursor.Factory();


    @Internal
    static final LockScreenTableIdGetter __ID_GETTER = new LockScreenTableIdGetter();

    /**
     * Each Property below references this instance as it is built, so it must be declared first.
     */
    public final static LockScreenTable_ __INSTANCE = new LockScreenTable_();

    /**
     * The arguments are entity, ordinal, property id, Java type and name. True and "id" make this
     * the key property with that database name.
     */
    public final static Property<LockScreenTable> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<LockScreenTable> type =
            new Property<>(__INSTANCE, 1, 2, String.class, "type");

    public final static Property<LockScreenTable> date =
            new Property<>(__INSTANCE, 2, 3, String.class, "date");

    /**
     * The third argument is the property id the cursor caches as __ID_start, and start and end are
     * sent through long slots.
     */
    public final static Property<LockScreenTable> start =
            new Property<>(__INSTANCE, 3, 4, int.class, "start");

    public final static Property<LockScreenTable> end =
            new Property<>(__INSTANCE, 4, 5, int.class, "end");

    @Override
    public String getEntityName() {
        // This returns a literal copy of __ENTITY_NAME, so a rename must change both.
        return "LockScreenTable";
    }

    @Override
    public int getEntityId() {
        return 17;
    }

    @Override
    public Class<LockScreenTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Property<LockScreenTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LockScreenTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LockScreenTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LockScreenTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class LockScreenTableIdGetter implements IdGetter<LockScreenTable> {

        @Override
        public long getId(LockScreenTable object) {
            // The key is the id field, which LockScreenTableCursor.getId reads through this
            // getter.
            return object.getId();
        }
    }

    /**
     * The entries are listed by ordinal 0 to 4. The array must stay after the properties, because
     * an earlier position would fill it with nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<LockScreenTable>[] __ALL_PROPERTIES = new Property[]{
            id,
            type,
            date,
            start,
            end,
    };

    /**
     * This must name the same property that carries the key flag.
     */
    public static final Property<LockScreenTable> __ID_PROPERTY = id;
}
