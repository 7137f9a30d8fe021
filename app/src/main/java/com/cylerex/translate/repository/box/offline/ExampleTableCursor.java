/*
 * Stores ExampleTable objects through ObjectBox: the Factory binds a cursor to a transaction and a
 * native cursor handle, and put sends source, target and def_id to a single native collect call.
 * It uses property ids copied from ExampleTable_ when the class loads.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for ExampleTable.
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
public final class ExampleTableCursor extends Cursor<ExampleTable> {
    @Internal
    static final class Factory implements CursorFactory<ExampleTable> {
        @Override
        public Cursor<ExampleTable> createCursor(Transaction tx, long cursorHandle,
                                                    BoxStore boxStoreForEntities) {
            return new ExampleTableCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final ExampleTable_.ExampleTableIdGetter ID_GETTER = ExampleTable_.__ID_GETTER;
    
    private static final int __ID_def_id = ExampleTable_.def_id.id;
    private static final int __ID_source = ExampleTable_.source.id;
    private static final int __ID_target = ExampleTable_.target.id;

    @Override
    public final long getId(ExampleTable entity) {
        return ID_GETTER.getId(entity);
    }

    public ExampleTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ExampleTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(ExampleTable entity) {
        String source = entity.getSource();
        // A null string is given property id 0, which leaves its slot unused so the value is not
        // written.
        int __id2 = source != null ? __ID_source : 0;
        String target = entity.getTarget();
        int __id3 = target != null ? __ID_target : 0;

        // Strings fill the first two slots and def_id the first long slot; every other slot is 0
        // or null. An entity id of 0 has the store pick a new id.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, source, __id3, target,
                0, null, 0,
                null, __ID_def_id, entity.getDef_id(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0);
        // Writing the id back lets a later put update this record.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
