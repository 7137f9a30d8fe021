/*
 * Stores BackTaskTable objects through a native cursor in two steps. put first sends four of the
 * six string fields. A completing call then sends the other two strings, the timestamp, source and
 * finished values, and the entity id. The store builds instances through the nested Factory, and
 * both calls take their property ids from BackTaskTable_. The id returned by the completing call
 * is copied back onto the entity.
 */
package com.cylerex.translate.repository.box.task;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class BackTaskTableCursor extends Cursor<BackTaskTable> {
    @Internal
    static final class Factory implements CursorFactory<BackTaskTable> {
        @Override
        public Cursor<BackTaskTable> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BackTaskTableCursor(tx, cursor, boxStore);
        }
    }

    private static final BackTaskTable_.BackTaskTableIdGetter ID_GETTER = BackTaskTable_.__ID_GETTER;

    private static final int __ID_finished = BackTaskTable_.finished.id;
    private static final int __ID_sourceLanguage = BackTaskTable_.sourceLanguage.id;
    private static final int __ID_targetLanguage = BackTaskTable_.targetLanguage.id;
    private static final int __ID_text = BackTaskTable_.text.id;
    private static final int __ID_systemLanguage = BackTaskTable_.systemLanguage.id;
    private static final int __ID_translated = BackTaskTable_.translated.id;
    private static final int __ID_userTranslated = BackTaskTable_.userTranslated.id;
    private static final int __ID_source = BackTaskTable_.source.id;
    private static final int __ID_timestamp = BackTaskTable_.timestamp.id;

    public BackTaskTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BackTaskTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BackTaskTable entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(BackTaskTable entity) {
        String sourceLanguage = entity.getSourceLanguage();
        int __id2 = sourceLanguage != null ? __ID_sourceLanguage : 0;
        String targetLanguage = entity.getTargetLanguage();
        int __id3 = targetLanguage != null ? __ID_targetLanguage : 0;
        String text = entity.getText();
        int __id4 = text != null ? __ID_text : 0;
        String systemLanguage = entity.getSystemLanguage();
        int __id5 = systemLanguage != null ? __ID_systemLanguage : 0;

        // This call has four string slots, so the six strings are split across two calls.
        // PUT_FLAG_FIRST opens the put, and the key is 0L here because the entity id is passed
        // only with the closing call.
        collect400000(cursor, 0L, PUT_FLAG_FIRST,
                __id2, sourceLanguage, __id3, targetLanguage, __id4, text, __id5, systemLanguage);

        String translated = entity.getTranslated();
        int __id6 = translated != null ? __ID_translated : 0;
        String userTranslated = entity.getUserTranslated();
        int __id7 = userTranslated != null ? __ID_userTranslated : 0;

        // PUT_FLAG_COMPLETE closes the put opened above, so both calls must run in this order on
        // the same cursor. Non-string values go in the long slots: timestamp as is, source widened
        // from int, and finished encoded as 1L for true and 0L for false.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id6, translated, __id7, userTranslated, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_source, entity.getSource(), __ID_finished, entity.getFinished() ? 1L : 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Copying the assigned id back lets a later put of this object refer to the same record.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
