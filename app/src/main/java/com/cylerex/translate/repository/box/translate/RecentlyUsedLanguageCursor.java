/*
 * Writes RecentlyUsedLanguage objects into the store through a native cursor. put sends the two
 * string fields, the millis and usedSceneType values and the entity id in one native call, then
 * sets the id the store returns on the entity. The store creates instances through the nested
 * Factory, and the property ids come from RecentlyUsedLanguage_.
 */
package com.cylerex.translate.repository.box.translate;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class RecentlyUsedLanguageCursor extends Cursor<RecentlyUsedLanguage> {
    @Internal
    static final class Factory implements CursorFactory<RecentlyUsedLanguage> {
        @Override
        public Cursor<RecentlyUsedLanguage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RecentlyUsedLanguageCursor(tx, cursor, boxStore);
        }
    }

    private static final RecentlyUsedLanguage_.RecentlyUsedLanguageIdGetter ID_GETTER = RecentlyUsedLanguage_.__ID_GETTER;

    private static final int __ID_usedSceneType = RecentlyUsedLanguage_.usedSceneType.id;
    private static final int __ID_languageTag = RecentlyUsedLanguage_.languageTag.id;
    private static final int __ID_millis = RecentlyUsedLanguage_.millis.id;
    private static final int __ID_key = RecentlyUsedLanguage_.key.id;

    public RecentlyUsedLanguageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecentlyUsedLanguage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RecentlyUsedLanguage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(RecentlyUsedLanguage entity) {
        String languageTag = entity.getLanguageTag();
        int __id2 = languageTag != null ? __ID_languageTag : 0;
        String key = entity.getKey();
        int __id4 = key != null ? __ID_key : 0;

        // One call both opens and completes the put. languageTag and key take the first two string
        // slots. millis and usedSceneType take the first two long slots, with the int widened to
        // long. A null tag or key is skipped because its slot id is zero.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, languageTag, __id4, key, 0, null, 0, null, __ID_millis, entity.getMillis(), __ID_usedSceneType, entity.getUsedSceneType(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Copying the id back lets a later put of the same object refer to the stored record.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
