/*
 * Describes the DownloadTable entity to ObjectBox as static constants for its name, model entity
 * id, class, four properties, id property, id getter and cursor factory, which the interface
 * methods return as they are. DownloadTableCursor takes its property ids from here, and this
 * class's factory creates it.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DownloadTable_ implements EntityInfo<DownloadTable> {
    public static final String __ENTITY_NAME = "DownloadTable";

    public static final int __ENTITY_ID = 9;

    public static final Class<DownloadTable> __ENTITY_CLASS = DownloadTable.class;

    public static final String __DB_NAME = "DownloadTable";

    public static final CursorFactory<DownloadTable> __CURSOR_FACTORY = new DownloadTableCursor.Factory();

    @Internal
    static final DownloadTableIdGetter __ID_GETTER = new DownloadTableIdGetter();

    /**
     * Must precede the Property fields, which take this instance; static fields initialize top to
     * bottom, so declaring it later would hand them null.
     */
    public static final DownloadTable_ __INSTANCE = new DownloadTable_();

    /**
     * Arguments: entity info, ordinal 0, model property id 1, type and name, then true and the
     * name to flag it as the id.
     */
    public static final Property<DownloadTable> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<DownloadTable> downloadId = new Property<>(__INSTANCE, 1, 2, long.class, "downloadId");

    public static final Property<DownloadTable> source = new Property<>(__INSTANCE, 2, 3, String.class, "source");

    /**
     * Here each model id is one more than the ordinal, so the cursor writes target under id 4.
     */
    public static final Property<DownloadTable> target = new Property<>(__INSTANCE, 3, 4, String.class, "target");

    @SuppressWarnings("unchecked")
    public static final Property<DownloadTable>[] __ALL_PROPERTIES = new Property[]{
            id,
            downloadId,
            source,
            target
    };

    public static final Property<DownloadTable> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DownloadTable> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DownloadTable>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DownloadTable> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DownloadTable> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DownloadTable> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the entity's own id field; DownloadTableCursor.getId delegates here.
     */
    @Internal
    static final class DownloadTableIdGetter implements IdGetter<DownloadTable> {
        @Override
        public long getId(DownloadTable object) {
            return object.getId();
        }
    }
}
