/*
 * Writes the test's id and name to the ottest table and reads every row back as Ottest objects, in
 * insertion order.
 */
package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.onlinetest.hib.Ottest;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;

/**
 * The ottest table: the test kept on the device, at most one at a time.
 */
public class OttestDao extends BaseService {

	public OttestDao(Context context) {
		super(context);
	}

	public void save(Ottest ottest) {
		getDB().execSQL("INSERT INTO ottest (ottestId ,name) VALUES (?,?)",
				new Object[]{ottest.getOttestId(), ottest.getName()});
	}

	public List<Ottest> findAll() {
		List<Ottest> list = new ArrayList<Ottest>();
		// rowid order is insertion order, so with several rows the most recently saved test is
		// last.
		Cursor cursor = getDB().rawQuery("SELECT ottestId ,name FROM ottest ORDER BY rowid", null);
		while (cursor.moveToNext()) {
			Ottest ottest = new Ottest();
			ottest.setOttestId(cursor.getInt(0));
			ottest.setName(cursor.getString(1));
			list.add(ottest);
		}
		cursor.close();
		return list;
	}
}
