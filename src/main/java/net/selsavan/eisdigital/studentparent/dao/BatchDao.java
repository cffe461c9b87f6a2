/*
 * Keeps each institute's batches as rows of the batch table, tagged with the institute id. save
 * writes one batch under an institute, findAll reads that institute's batches back sorted by
 * batchId, and deleteAll removes all of them. To replace an institute's batch list without
 * clashing with rows already stored, call deleteAll before saving the new batches.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

/**
 * The institute's batches in the batch table: the back office's batch master, or a student's own
 * batches.
 */
public class BatchDao extends BaseService {

    public BatchDao(Context context) {
        super(context);
    }

    /** A batch already stored for the institute throws SQLiteConstraintException. */
    public void save(Batch batch, Integer instId) {
        getDB().execSQL("INSERT INTO batch (batchId, batchName, instituteId) VALUES (?,?,?)",
                new Object[]{batch.getBatchId(), batch.getBatchName(), instId});
    }

    public List<Batch> findAll(Integer instId) {
        List<Batch> batches = new ArrayList<>();
        // rawQuery takes only text arguments, so the id goes through String.valueOf. A null instId
        // becomes the text "null".
        Cursor cursor = getDB().rawQuery("SELECT batchId, batchName FROM batch WHERE instituteId=? ORDER BY batchId",
                new String[]{String.valueOf(instId)});
        try {
            while (cursor.moveToNext()) {
                Batch batch = new Batch();
                // instituteId is not selected, so each returned Batch carries only its id and
                // name.
                batch.setBatchId(cursor.getInt(0));
                batch.setBatchName(cursor.getString(1));
                batches.add(batch);
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            cursor.close();
        }
        return batches;
    }

    public void deleteAll(Integer instId) {
        getDB().execSQL("DELETE FROM batch WHERE instituteId=?", new Object[]{instId});
    }
}
