/*
 * Writes OfflineLanguageModel objects into the ObjectBox store in a single collect call, keyed by
 * languageCode. The id the store returns is written back into that field. OfflineLanguageModel_
 * registers the nested Factory so ObjectBox can create this cursor for each transaction. The
 * property ids passed to the store are read from OfflineLanguageModel_.
 */
package com.cylerex.translate.repository.box.language;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class OfflineLanguageModelCursor extends Cursor<OfflineLanguageModel> {
    @Internal
    static final class Factory implements CursorFactory<OfflineLanguageModel> {
        @Override
        public Cursor<OfflineLanguageModel> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new OfflineLanguageModelCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final OfflineLanguageModel_.OfflineLanguageModelIdGetter ID_GETTER = OfflineLanguageModel_.__ID_GETTER;


    private static final int __ID_languageTag = OfflineLanguageModel_.languageTag.id;
    private static final int __ID_downloadState = OfflineLanguageModel_.downloadState.id;
    private static final int __ID_startDownloadMillis = OfflineLanguageModel_.startDownloadMillis.id;

    public OfflineLanguageModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OfflineLanguageModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(OfflineLanguageModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(OfflineLanguageModel entity) {
        String languageTag = entity.getLanguageTag();
        // A null tag gets property id 0, which tells the collect call to skip it.
        int languageTag1 = languageTag != null ? __ID_languageTag : 0;
        // Flag 3 marks this one call as both first and complete. The key is languageCode, so 0
        // asks the store for a new id. After the tag come two empty string slots and an empty
        // byte-array slot. startDownloadMillis and the int downloadState, widened to long, fill
        // the first two long slots, and the rest are zero. Both scalars are always written because
        // they cannot be null.
        long __assignedId = collect313311(cursor, entity.getLanguageCode(), 3,
                languageTag1, languageTag, 0, null, 0, null,
                0, null, __ID_startDownloadMillis, entity.getStartDownloadMillis(), __ID_downloadState,
                entity.getDownloadState(),
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);
        // After a put with languageCode 0, the object holds its new id here, so a later put
        // updates the same record.
        entity.setLanguageCode(__assignedId);
        return __assignedId;
    }

}
