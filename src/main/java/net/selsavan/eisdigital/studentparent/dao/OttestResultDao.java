/*
 * Stores the test attempt's result rows. Dates are kept as epoch milliseconds and turned back into
 * Date objects on read. save converts each Date with getTime, leaving null as SQL NULL. findAll
 * reverses this with new Date(getLong), using isNull so unset dates, assignment id and duration
 * come back null.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.Ottestresult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

/**
 * The ottestresult table. The two duration dates are kept as milliseconds.
 */
public class OttestResultDao extends BaseService {

	public OttestResultDao(Context context) {
		super(context);
	}

	public void save(Ottestresult r) {
		// A start date of 1 January 1970 00:00:00.100 UTC would be stored as 100. A null date
		// stays NULL rather than 0.
		getDB().execSQL("INSERT INTO ottestresult (ottestResultId ,otTestAssignId ,endTest ,startTestDTDur ,endTestDTDur ,duration)"
						+ " VALUES (?,?,?,?,?,?)",
				new Object[]{r.getOttestResultId(), r.getOtTestAssignId(), r.getEndTest(),
						r.getStartTestDTDur() == null ? null : r.getStartTestDTDur().getTime(),
						r.getEndTestDTDur() == null ? null : r.getEndTestDTDur().getTime(), r.getDuration()});
	}

	/**
	 * Results come back in rowid (insertion) order, so the newest saved result is last in the
	 * list.
	 */
	public List<Ottestresult> findAll() {
		List<Ottestresult> list = new ArrayList<Ottestresult>();
		Cursor cursor = getDB().rawQuery("SELECT ottestResultId ,otTestAssignId ,endTest ,startTestDTDur ,endTestDTDur ,duration"
				+ " FROM ottestresult ORDER BY rowid", null);
		while (cursor.moveToNext()) {
			Ottestresult r = new Ottestresult();
			r.setOttestResultId(cursor.getInt(0));
			r.setOtTestAssignId(cursor.isNull(1) ? null : cursor.getInt(1));
			r.setEndTest(cursor.getString(2));
			// The isNull check keeps a missing date null. Otherwise getLong would give a number,
			// and new Date would turn that number into a date.
			r.setStartTestDTDur(cursor.isNull(3) ? null : new Date(cursor.getLong(3)));
			r.setEndTestDTDur(cursor.isNull(4) ? null : new Date(cursor.getLong(4)));
			r.setDuration(cursor.isNull(5) ? null : cursor.getFloat(5));
			list.add(r);
		}
		cursor.close();
		return list;
	}
}
