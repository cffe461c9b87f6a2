/*
 * Stores and reads online test questions in the otquestion table, one row per Otquestion. save
 * writes the ten fields, and findById reads the same ten back by column position. The column lists
 * in both methods must keep the same order as the getters and setters.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.Otquestion;

import net.selsavan.eisdigital.db.BaseService;

public class OtQuestionDao extends BaseService {

	public OtQuestionDao(Context context) {
		super(context);
	}

	public void save(Otquestion q) {
		// Columns and values pair up by position: the fourth value, getSelectionType, fills
		// selectionType. Adding a column means adding it to both lists at the same place.
		getDB().execSQL("INSERT INTO otquestion (otQuestionId ,question ,questionType ,selectionType ,opA ,opB ,opC ,opD ,otAns ,hint)"
						+ " VALUES (?,?,?,?,?,?,?,?,?,?)",
				new Object[]{q.getOtQuestionId(), q.getQuestion(), q.getQuestionType(), q.getSelectionType(),
						q.getOpA(), q.getOpB(), q.getOpC(), q.getOpD(), q.getOtAns(), q.getHint()});
	}

	/**
	 * Returns null when the question is not stored.
	 */
	public Otquestion findById(Integer otQuestionId) {
		Otquestion q = null;
		Cursor cursor = getDB().rawQuery("SELECT otQuestionId ,question ,questionType ,selectionType ,opA ,opB ,opC ,opD ,otAns ,hint"
				+ " FROM otquestion WHERE otQuestionId=?", new String[]{String.valueOf(otQuestionId)});
		// Only the first row is read, so if several rows share an id, the rest are ignored.
		if (cursor.moveToNext()) {
			q = new Otquestion();
			// Indexes 0 to 9 follow the SELECT column order, not the table's own order.
			q.setOtQuestionId(cursor.getInt(0));
			q.setQuestion(cursor.getString(1));
			q.setQuestionType(cursor.getString(2));
			q.setSelectionType(cursor.getString(3));
			q.setOpA(cursor.getString(4));
			q.setOpB(cursor.getString(5));
			q.setOpC(cursor.getString(6));
			q.setOpD(cursor.getString(7));
			q.setOtAns(cursor.getString(8));
			q.setHint(cursor.getString(9));
		}
		cursor.close();
		return q;
	}
}
