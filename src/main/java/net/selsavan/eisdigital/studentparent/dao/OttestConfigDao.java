/*
 * Writes the test's settings row and reads all rows back in insertion order. The optional numbers
 * go through isNull on read, so an unset attempt, display flag or time comes back null rather than
 * as a number.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.Ottestconfig;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

public class OttestConfigDao extends BaseService {

	public OttestConfigDao(Context context) {
		super(context);
	}

	public void save(Ottestconfig config) {
		getDB().execSQL("INSERT INTO ottestconfig (ottestConfigId ,attempt ,categoryWiseDisplay ,overallTestTime) VALUES (?,?,?,?)",
				new Object[]{config.getOttestConfigId(), config.getAttempt(), config.getCategoryWiseDisplay(), config.getOverallTestTime()});
	}

	public List<Ottestconfig> findAll() {
		List<Ottestconfig> list = new ArrayList<Ottestconfig>();
		// Ordering by rowid returns rows in the order they were inserted.
		Cursor cursor = getDB().rawQuery("SELECT ottestConfigId ,attempt ,categoryWiseDisplay ,overallTestTime FROM ottestconfig ORDER BY rowid", null);
		while (cursor.moveToNext()) {
			Ottestconfig config = new Ottestconfig();
			// The id is read without an isNull check, so a null id comes back as whatever getInt
			// gives.
			config.setOttestConfigId(cursor.getInt(0));
			// Without the isNull check, a stored NULL would come back as the number getInt gives
			// for it instead of null.
			config.setAttempt(cursor.isNull(1) ? null : cursor.getInt(1));
			config.setCategoryWiseDisplay(cursor.isNull(2) ? null : cursor.getInt(2));
			config.setOverallTestTime(cursor.isNull(3) ? null : cursor.getFloat(3));
			list.add(config);
		}
		cursor.close();
		return list;
	}
}
