/*
 * Stores DownloadTable objects through ObjectBox: the Factory makes a cursor for a transaction and
 * a native cursor handle, and put passes source, target and downloadId to one native collect call.
 * That call is keyed by model property ids copied from DownloadTable_ at class load.
 */
package com.cylerex.translate.repository.box.offline;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for DownloadTable.
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
public final class DownloadTableCursor extends Cursor<DownloadTable> {
    @Internal
    static final class Factory implements CursorFactory<DownloadTable> {
        @Override
        public Cursor<DownloadTable> createCursor(Transaction tx, long cursorHandle,
                                                        BoxStore boxStoreForEntities) {
            return new DownloadTableCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final DownloadTable_.DownloadTableIdGetter ID_GETTER =
            DownloadTable_.__ID_GETTER;
    
    private static final int __ID_downloadId = DownloadTable_.downloadId.id;
    private static final int __ID_source = DownloadTable_.source.id;
    private static final int __ID_target = DownloadTable_.target.id;

    @Override
    public final long getId(DownloadTable entity) {
        return ID_GETTER.getId(entity);
    }

    public DownloadTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DownloadTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(DownloadTable entity) {
        String source = entity.getSource();
        // Property id 0 marks a slot as unused, so a null source or target is simply not written.
        int __id2 = source != null ? __ID_source : 0;
        String target = entity.getTarget();
        int __id3 = target != null ? __ID_target : 0;

        // Two string slots are used and the third string and byte-array slots are empty;
        // downloadId goes in the first long slot and the rest are 0. An entity id of 0 gets a
        // fresh id from the store.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, source, __id3, target,
                0, null, 0,
                null, __ID_downloadId, entity.getDownloadId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0);
        // Keeps the assigned id on the object so the next put updates it.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
