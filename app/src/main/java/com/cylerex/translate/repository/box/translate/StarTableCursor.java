/*
 * Writes StarTable objects into the store through a native cursor in two steps. put first sends
 * the four text and language string fields. A completing call adds sceneJson, key, the millis,
 * scene, star, history and feedBack values and the entity id. The store creates instances through
 * the nested Factory, and every property id comes from StarTable_. The id the store assigns is
 * copied back onto the entity.
 */
package com.cylerex.translate.repository.box.translate;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class StarTableCursor extends Cursor<StarTable> {
    @Internal
    static final class Factory implements CursorFactory<StarTable> {
        @Override
        public Cursor<StarTable> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new StarTableCursor(tx, cursor, boxStore);
        }
    }

    private static final StarTable_.StarTableIdGetter ID_GETTER = StarTable_.__ID_GETTER;

    private static final int __ID_text = StarTable_.text.id;
    private static final int __ID_translation = StarTable_.translation.id;
    private static final int __ID_sourceLanguageTag = StarTable_.sourceLanguageTag.id;
    private static final int __ID_targetLanguageTag = StarTable_.targetLanguageTag.id;
    private static final int __ID_millis = StarTable_.millis.id;
    private static final int __ID_star = StarTable_.star.id;
    private static final int __ID_scene = StarTable_.scene.id;
    private static final int __ID_sceneJson = StarTable_.sceneJson.id;
    private static final int __ID_history = StarTable_.history.id;
    private static final int __ID_feedBack = StarTable_.feedBack.id;
    private static final int __ID_key = StarTable_.key.id;

    public StarTableCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StarTable_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(StarTable entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(StarTable entity) {
        String text = entity.getText();
        int __id1 = text != null ? __ID_text : 0;
        String translation = entity.getTranslation();
        int __id2 = translation != null ? __ID_translation : 0;
        String sourceLanguageTag = entity.getSourceLanguageTag();
        int __id3 = sourceLanguageTag != null ? __ID_sourceLanguageTag : 0;
        String targetLanguageTag = entity.getTargetLanguageTag();
        int __id4 = targetLanguageTag != null ? __ID_targetLanguageTag : 0;

        // The first call holds four string slots and opens the put with PUT_FLAG_FIRST. Its key is
        // 0L because the entity id goes only with the completing call.
        collect400000(cursor, 0L, PUT_FLAG_FIRST,
                __id1, text, __id2, translation, __id3, sourceLanguageTag, __id4, targetLanguageTag);

        String sceneJson = entity.getSceneJson();
        int __id8 = sceneJson != null ? __ID_sceneJson : 0;
        String key = entity.getKey();
        int __id11 = key != null ? __ID_key : 0;

        // PUT_FLAG_COMPLETE ends the put begun above, so the two calls must stay in order. millis,
        // scene (widened from int) and star (as 1L or 0L) take the three long slots. history and
        // feedBack take int slots as 1 or 0, and null strings are skipped through a zero id.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id8, sceneJson, __id11, key, 0, null, 0, null, __ID_millis, entity.getMillis(), __ID_scene, entity.getScene(), __ID_star, entity.getStar() ? 1L : 0L, __ID_history, entity.getHistory() ? 1 : 0, __ID_feedBack, entity.getFeedBack() ? 1 : 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back lets a later put of this object refer to the same record.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
