/*
 * Describes the LockLearnTable entity to ObjectBox: its name, entity id, class, four property
 * descriptors, and id as the key property. ObjectBox reads these via the EntityInfo methods. It
 * gets keys via LockLearnTableIdGetter and creates cursors via LockLearnTableCursor.Factory.
 * Static fields initialise top to bottom, which is why __INSTANCE comes before the properties and
 * the array and key field come after.
 */
package com.cylerex.translate.repository.box.lockscreen;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LockLearnTable". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LockLearnTable_ implements EntityInfo<LockLearnTable> {

// --------------------------------------------------------------------------
// DB entity provided fields
// --------------------------------------------------------------------------

    public static final String __ENTITY_NAME = "LockLearnTable";

    /**
     * This matches the literal returned by getEntityId; change both together.
     */
    public static final int __ENTITY_ID = 18;

    public static final Class<LockLearnTable> __ENTITY_CLASS = LockLearnTable.class;

    public static final String __DB_NAME = "LockLearnTable";

    public static final CursorFactory<LockLearnTable> __CURSOR_FACTORY = new LockLearnTableCursor.Factory();


    @Internal
    static final LockLearnTableIdGetter __ID_GETTER = new LockLearnTableIdGetter();

    /**
     * The properties below reference this instance while they are built, so it must be declared
     * above them.
     */
    public final static LockLearnTable_ __INSTANCE = new LockLearnTable_();

    /**
     * The arguments are entity, ordinal, property id, Java type and name. The true and "id" mark
     * the key property and its database name.
     */
    public final static Property<LockLearnTable> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<LockLearnTable> word =
            new Property<>(__INSTANCE, 1, 2, String.class, "word");

    public final static Property<LockLearnTable> date =
            new Property<>(__INSTANCE, 2, 3, String.class, "date");

    /**
     * learn is declared boolean here, and LockLearnTableCursor writes it as a long 1 or 0.
     */
    public final static Property<LockLearnTable> learn =
            new Property<>(__INSTANCE, 3, 4, boolean.class, "learn");

    @Override
    public String getEntityName() {
        // This is a literal copy of __ENTITY_NAME.
        return "LockLearnTable";
    }

    @Override
    public int getEntityId() {
        return 18;
    }

    @Override
    public Class<LockLearnTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Property<LockLearnTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<LockLearnTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<LockLearnTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LockLearnTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class LockLearnTableIdGetter implements IdGetter<LockLearnTable> {

        @Override
        public long getId(LockLearnTable object) {
            // The key is the id field, which LockLearnTableCursor.getId also reads through this
            // getter.
            return object.getId();
        }
    }

    /**
     * The entries are listed in ordinal order 0 to 3. The array must stay below the properties or
     * it would be filled with nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<LockLearnTable>[] __ALL_PROPERTIES = new Property[]{
            id,
            word,
            date,
            learn,
    };

    public static final Property<LockLearnTable> __ID_PROPERTY = id;
}
