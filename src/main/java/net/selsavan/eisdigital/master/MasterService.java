/*
 * Keeps the institute's master lists in the local database, each kind with a count, a bulk save
 * and a delete, most of them scoped by institute id. Bulk saves build one row of bind values per
 * object and hand them to saveAll, which inserts them in a single transaction. Batches instead go
 * through BatchDao inside a transaction opened here. Enquiries are read back in full and deleted
 * in bulk by id. Module apps are read back as menus, with their permission apps as submenus, and
 * the online-test tables are emptied wholesale.
 */
package net.selsavan.eisdigital.master;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.Lead.hib.Leadstatus;
import com.selsavan.base.hib.InstModuleApp;
import com.selsavan.base.hib.PermissionApp;
import com.selsavan.mobile.domain.College;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;
import com.selsavan.stud.hib.Batch;
import com.selsavan.stud.hib.EnquirySource;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.studentparent.dao.BatchDao;
import net.selsavan.eisdigital.util.JsonUtil;

/**
 * The local copies of the institute's masters (colleges, courses, mediums, batches, enquiry
 * sources, lead statuses), the enquiries waiting for upload, the permitted module apps and the
 * online-test tables. A list is saved in one transaction: a row already present fails the whole
 * list with SQLiteConstraintException.
 */
public class MasterService extends BaseService {

	/**
	 * Batches are saved and deleted through this DAO, not by SQL written here.
	 */
	private final BatchDao batchDao;
	private final InstFormConfigDao instFormConfigDao;

	public MasterService(Context context) {
		super(context);
		batchDao = new BatchDao(context);
		instFormConfigDao = new InstFormConfigDao(context);
	}

	/**
	 * Rows are bound in list order, and the first failing row throws. setTransactionSuccessful is
	 * then skipped, so endTransaction rolls back every earlier row. Example: for colleges 5, 6 and
	 * 7, where 6 is already stored for the institute, none of the three stays. An empty list
	 * commits an empty transaction.
	 */
	private void saveAll(String sql, List<Object[]> rows) {
		getDB().beginTransaction();
		try {
			for (Object[] row : rows) {
				getDB().execSQL(sql, row);
			}
			getDB().setTransactionSuccessful();
		} finally {
			getDB().endTransaction();
		}
	}

	private void deleteAll(String table, Integer instId) {
		// A null instId is bound as NULL, and instituteId=NULL is never true, so nothing is
		// deleted.
		getDB().execSQL("DELETE FROM " + table + " WHERE instituteId=?", new Object[]{instId});
	}

	// ----------------------------------------------------------------- colleges

	public int getCollegeCount(Integer instId) {
		return count("college", instId);
	}

	/**
	 * deleteAllColleges followed by this call replaces an institute's colleges. Saving without the
	 * delete fails on the first id already stored.
	 */
	public void saveColleges(List<College> colleges, Integer instId) {
		List<Object[]> rows = new ArrayList<>();
		for (College college : colleges) {
			rows.add(new Object[]{college.getCollegeId(), college.getName(), instId});
		}
		saveAll("INSERT INTO college (collegeId, name, instituteId) VALUES (?,?,?)", rows);
	}

	public void deleteAllColleges(Integer instId) {
		deleteAll("college", instId);
	}

	// ----------------------------------------------------------------- courses

	public int getCourseCount(Integer instId) {
		return count("course", instId);
	}

	public void saveCourses(List<Course> courses, Integer instId) {
		List<Object[]> rows = new ArrayList<>();
		for (Course course : courses) {
			rows.add(new Object[]{course.getCourseId(), course.getName(), instId});
		}
		saveAll("INSERT INTO course (courseId, name, instituteId) VALUES (?,?,?)", rows);
	}

	public void deleteAllCourses(Integer instId) {
		deleteAll("course", instId);
	}

	// ----------------------------------------------------------------- mediums

	public int getMediumCount(Integer instId) {
		return count("medium", instId);
	}

	/**
	 * Keyed on name and institute, so a list holding the same name twice, such as "English" and
	 * "English", fails as a whole.
	 */
	public void saveMediums(List<String> mediums, Integer instId) {
		List<Object[]> rows = new ArrayList<>();
		for (String medium : mediums) {
			rows.add(new Object[]{medium, instId});
		}
		saveAll("INSERT INTO medium (name, instituteId) VALUES (?,?)", rows);
	}

	public void deleteAllMediums(Integer instId) {
		deleteAll("medium", instId);
	}

	// ----------------------------------------------------------------- batches

	public int getBatchCount(Integer instId) {
		return count("batch", instId);
	}

	/**
	 * The transaction is begun on this service's handle. Any exception from batchDao.save skips
	 * setTransactionSuccessful, so endTransaction rolls it back and the exception propagates.
	 */
	public void saveBatches(List<Batch> batches, Integer instId) {
		getDB().beginTransaction();
		try {
			for (Batch batch : batches) {
				batchDao.save(batch, instId);
			}
			getDB().setTransactionSuccessful();
		} finally {
			getDB().endTransaction();
		}
	}

	public void deleteAllBatches(Integer instId) {
		batchDao.deleteAll(instId);
	}

	// ----------------------------------------------------------------- enquiry sources

	public int getEnquirySourceCount(Integer instId) {
		return count("enquirysource", instId);
	}

	public void saveEnquirySources(List<EnquirySource> sources, Integer instId) {
		List<Object[]> rows = new ArrayList<>();
		for (EnquirySource source : sources) {
			rows.add(new Object[]{source.getEnquirySourceId(), source.getName(), instId});
		}
		saveAll("INSERT INTO enquirysource (enquirySourceId, name, instituteId) VALUES (?,?,?)", rows);
	}

	public void deleteAllEnqSources(Integer instId) {
		deleteAll("enquirysource", instId);
	}

	// ----------------------------------------------------------------- lead statuses

	public boolean isLeadStatusAvailable(Integer instId) {
		return count("leadstatus", instId) > 0;
	}

	/** Each status carries its own institute id. */
	public void saveLeadStatus(List<Leadstatus> statuses) {
		List<Object[]> rows = new ArrayList<>();
		for (Leadstatus status : statuses) {
			// isLeadStatusAvailable and deleteAllLeadStatus neither count nor delete a status
			// whose own institute id differs from the instId passed to them.
			rows.add(new Object[]{status.getLeadstatusId(), status.getName(), status.getInstituteId()});
		}
		saveAll("INSERT INTO leadstatus (leadstatusId, name, instituteId) VALUES (?,?,?)", rows);
	}

	public void deleteAllLeadStatus(Integer instId) {
		deleteAll("leadstatus", instId);
	}

	// ----------------------------------------------------------------- enquiries waiting for upload

	public int getEnquiryCount(Integer instId) {
		return count("enquiry", instId);
	}

	public List<EnquiryRest> findEnquiryList(Integer instId) {
		List<EnquiryRest> list = new ArrayList<>();
		// Columns are read by position, so each getter's index below must follow the order of this
		// SELECT. ORDER BY enquiryId returns enquiries in the order they were stored, as
		// AUTOINCREMENT ids only grow.
		Cursor cursor = getDB().rawQuery("SELECT enquiryId, name, mobile, email, gender, address, college, medium,"
				+ " courses, courseNameArray, committedFee, grossAmount, dateTime, enquirySource, guardianName,"
				+ " guardianContactNo, remark, attenderUserId, enquiryType FROM enquiry WHERE instituteId=?"
				+ " ORDER BY enquiryId", new String[]{String.valueOf(instId)});
		try {
			while (cursor.moveToNext()) {
				EnquiryRest enquiry = new EnquiryRest();
				enquiry.setEnquiryId(cursor.getInt(0));
				enquiry.setName(cursor.getString(1));
				enquiry.setMobile(cursor.getString(2));
				enquiry.setEmail(cursor.getString(3));
				enquiry.setGender(cursor.getString(4));
				enquiry.setAddress(cursor.getString(5));
				enquiry.setCollege(cursor.getString(6));
				enquiry.setMedium(cursor.getString(7));
				enquiry.setCourses(cursor.getString(8));
				// Stored as JSON text and turned back into a list of strings.
				enquiry.setCourseNameArray(JsonUtil.jsonToList(cursor.getString(9), String.class));
				// The isNull guards keep a missing number as null, where getDouble, getLong or
				// getInt would give 0.
				enquiry.setCommittedFee(cursor.isNull(10) ? null : cursor.getDouble(10));
				enquiry.setGrossAmount(cursor.isNull(11) ? null : cursor.getDouble(11));
				enquiry.setDateTime(cursor.isNull(12) ? null : cursor.getLong(12));
				enquiry.setEnquirySource(cursor.getString(13));
				enquiry.setGuardianName(cursor.getString(14));
				enquiry.setGuardianContactNo(cursor.getString(15));
				enquiry.setRemark(cursor.getString(16));
				enquiry.setAttenderUserId(cursor.isNull(17) ? null : cursor.getInt(17));
				enquiry.setEnquiryType(cursor.getString(18));
				list.add(enquiry);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** ids: enquiry ids joined by commas, e.g. "12,17"; "" deletes nothing. */
	public void deleteEnquiryBulk(String ids) {
		if (ids == null || ids.trim().isEmpty()) {
			return;
		}
		// Example: "12, 17" splits into "12" and " 17", which are trimmed to "12" and "17"; the
		// marks become "?,?", giving IN (?,?). A trailing comma adds no id, because split drops
		// trailing empty parts.
		String[] idArray = ids.split(",");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < idArray.length; i++) {
			marks.append(i == 0 ? "?" : ",?");
			idArray[i] = idArray[i].trim();
		}
		// The ids are bound as text. SQLite applies the column's integer affinity to them before
		// comparing, so "17" matches enquiry 17.
		getDB().execSQL("DELETE FROM enquiry WHERE enquiryId IN (" + marks + ")", idArray);
	}

	public void deleteAllEnquiry() {
		// No institute filter here, unlike the other deletes: enquiries of every institute are
		// removed.
		getDB().execSQL("DELETE FROM enquiry");
	}

	// ----------------------------------------------------------------- module apps and permissions

	/**
	 * One menu per module app of the institute, its permission apps as submenus; never null.
	 */
	public List<Menu> findAllPermittedMenus(Integer instId) {
		// The list is empty when the institute has no module apps, and a module app without
		// permission apps gets an empty submenu list.
		List<Menu> menus = new ArrayList<>();
		Cursor cursor = getDB().rawQuery("SELECT instModuleAppId, name FROM instmoduleapp WHERE instituteId=?"
				+ " ORDER BY instModuleAppId", new String[]{String.valueOf(instId)});
		try {
			while (cursor.moveToNext()) {
				Menu menu = new Menu();
				menu.setInstModuleAppId(cursor.getInt(0));
				menu.setName(cursor.getString(1));
				// A second query runs for each module app while this cursor is still open; menus
				// and submenus come in order of their ids.
				menu.setSubMenus(findSubMenus(menu.getInstModuleAppId(), instId));
				menus.add(menu);
			}
		} finally {
			cursor.close();
		}
		return menus;
	}

	private List<SubMenu> findSubMenus(Integer instModuleAppId, Integer instId) {
		List<SubMenu> subMenus = new ArrayList<>();
		Cursor cursor = getDB().rawQuery("SELECT name, restAction FROM permissionapp WHERE instModuleAppId=?"
				+ " AND instituteId=? ORDER BY permissionAppId", new String[]{String.valueOf(instModuleAppId), String.valueOf(instId)});
		try {
			while (cursor.moveToNext()) {
				SubMenu subMenu = new SubMenu();
				subMenu.setName(cursor.getString(0));
				subMenu.setRestAction(cursor.getString(1));
				subMenus.add(subMenu);
			}
		} finally {
			cursor.close();
		}
		return subMenus;
	}

	public void saveAllInstModuleApp(List<InstModuleApp> apps, Integer instId) {
		List<Object[]> rows = new ArrayList<>();
		for (InstModuleApp app : apps) {
			rows.add(new Object[]{app.getInstModuleAppId(), app.getName(), instId});
		}
		saveAll("INSERT INTO instmoduleapp (instModuleAppId, name, instituteId) VALUES (?,?,?)", rows);
	}

	public void deleteAllInstModuleApp(Integer instId) {
		deleteAll("instmoduleapp", instId);
	}

	public void saveAllInstPermissionApp(List<PermissionApp> permissionApps, Integer instId) {
		// A null list returns at once and saves nothing.
		if (permissionApps == null) {
			return;
		}
		List<Object[]> rows = new ArrayList<>();
		for (PermissionApp app : permissionApps) {
			// permissionapp has only an AUTOINCREMENT key. Saving the same list twice stores every
			// permission twice and doubles the submenus, unless the rows are deleted between
			// saves.
			rows.add(new Object[]{app.getInstModuleAppId(), app.getName(), app.getRestAction(), instId});
		}
		saveAll("INSERT INTO permissionapp (instModuleAppId, name, restAction, instituteId) VALUES (?,?,?,?)", rows);
	}

	public void deleteAllPermissionApp(Integer instModuleAppId, Integer instId) {
		// Clears one module app's permissions for one institute, not the whole table.
		getDB().execSQL("DELETE FROM permissionapp WHERE instModuleAppId=? AND instituteId=?",
				new Object[]{instModuleAppId, instId});
	}

	// ----------------------------------------------------------------- form config

	public boolean isFormConfigAvailable(Integer instId) {
		// Counts instFormConfig rows directly, while deleteAllConfig goes through
		// InstFormConfigDao.
		return count("instFormConfig", instId) > 0;
	}

	public void deleteAllConfig() {
		instFormConfigDao.deleteAll();
	}

	// ----------------------------------------------------------------- online test

	public void truncateOnlineTestRelatedTables() {
		// The listed tables have no instituteId column, so every row goes. Each DELETE runs on its
		// own, outside a transaction.
		for (String table : ONLINE_TEST_TABLES) {
			getDB().execSQL("DELETE FROM " + table);
		}
	}
}
