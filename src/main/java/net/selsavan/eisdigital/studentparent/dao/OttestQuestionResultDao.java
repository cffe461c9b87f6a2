/*
 * Reads and writes the per-question answer rows of a test. save inserts all eight columns.
 * findById and findAll each build a query on the shared SELECT_FROM and pass it to find, which
 * maps every row to an Ottestquestionresult by column position. The column order in SELECT_FROM
 * therefore fixes the indexes used in find.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.Ottestquestionresult;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

/**
 * The ottestquestionresult table: one row a question of the test on the device, in question
 * order by ottestQuestionResultId.
 */
public class OttestQuestionResultDao extends BaseService {

	/**
	 * The trailing space lets callers append "WHERE ..." or "ORDER BY ..." directly.
	 */
	private static final String SELECT_FROM = "SELECT ottestQuestionResultId ,ottestResultId ,otQuestionId ,otAnsByUser ,otCorrect"
			+ " ,answerStatus ,queStartTime ,queEndTime FROM ottestquestionresult ";

	public OttestQuestionResultDao(Context context) {
		super(context);
	}

	public void save(Ottestquestionresult r) {
		getDB().execSQL("INSERT INTO ottestquestionresult (ottestQuestionResultId ,ottestResultId ,otQuestionId ,otAnsByUser"
						+ " ,otCorrect ,answerStatus ,queStartTime ,queEndTime) VALUES (?,?,?,?,?,?,?,?)",
				new Object[]{r.getOttestQuestionResultId(), r.getOttestResultId(), r.getOtQuestionId(), r.getOtAnsByUser(),
						r.getOtCorrect(), r.getAnswerStatus(), r.getQueStartTime(), r.getQueEndTime()});
	}

	/**
	 * Returns null when there is no such row.
	 */
	public Ottestquestionresult findById(Integer ottestQuestionResultId) {
		// The query goes through the same list builder as findAll. An empty list means no match,
		// and if several rows share the id only the first is returned.
		List<Ottestquestionresult> list = find(SELECT_FROM + "WHERE ottestQuestionResultId=?",
				new String[]{String.valueOf(ottestQuestionResultId)});
		return list.isEmpty() ? null : list.get(0);
	}

	public List<Ottestquestionresult> findAll() {
		// There is no WHERE clause, so null is passed as the argument array. Rows from every
		// result in the table come back, ordered by id.
		return find(SELECT_FROM + "ORDER BY ottestQuestionResultId ASC", null);
	}

	private List<Ottestquestionresult> find(String sql, String[] args) {
		List<Ottestquestionresult> list = new ArrayList<Ottestquestionresult>();
		Cursor cursor = getDB().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			Ottestquestionresult r = new Ottestquestionresult();
			r.setOttestQuestionResultId(cursor.getInt(0));
			r.setOttestResultId(cursor.getInt(1));
			r.setOtQuestionId(cursor.getInt(2));
			r.setOtAnsByUser(cursor.getString(3));
			// otCorrect may be unset, so NULL is kept as null. The other integer columns are read
			// directly with getInt.
			r.setOtCorrect(cursor.isNull(4) ? null : cursor.getInt(4));
			r.setAnswerStatus(cursor.getString(5));
			r.setQueStartTime(cursor.getString(6));
			r.setQueEndTime(cursor.getString(7));
			list.add(r);
		}
		cursor.close();
		return list;
	}
}
