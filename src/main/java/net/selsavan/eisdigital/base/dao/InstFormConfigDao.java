/*
 * Stores and reads per-institute form settings as rows of property name, value, form name,
 * institute id and remark in the local instFormConfig table, using the database from BaseService.
 * save appends rows, and the delete methods clear one form, one institute or the whole table.
 * Every reader keeps only the row with the highest instFormConfigId for the given form, property
 * and institute, so when duplicates exist the latest insert wins. The typed getters convert that
 * stored text to a boolean, string or Integer and return a default when no usable value is found.
 */
package net.selsavan.eisdigital.base.dao;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.cloud.base.hib.InstFormConfigDomain;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.db.BaseService;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.StringUtility;

public class InstFormConfigDao extends BaseService {

	public InstFormConfigDao(Context context) {
		super(context);
	}

	public List<InstFormConfigDomain> findByForm(String formName) {
		return null;
	}

	/**
	 * Appends without checking for an existing row, so saving the same form and property again
	 * adds a second row, which later reads prefer. No id is bound here.
	 */
	public void save(InstFormConfigDomain instFormConfigDomian) {

		StringBuilder sql=new StringBuilder();
		sql.append("INSERT into instFormConfig (propName ,propValue ,formName ,instituteId ,remark)");
		sql.append(" VALUES (?,?,?,?,?) ");

		List<Object> objList=new ArrayList<Object>();

		objList.add(instFormConfigDomian.getPropName());
		objList.add(instFormConfigDomian.getPropValue());
		objList.add(instFormConfigDomian.getFormName());
		objList.add(instFormConfigDomian.getInstituteId());
		objList.add(instFormConfigDomian.getRemark());

		getDB().execSQL(sql.toString(),objList.toArray());
	}

	public void deleteByForm(String formName, Integer instituteId) {
		// formName is bound as a parameter, while instituteId is joined into the SQL text; a null
		// id produces "instituteId=null", which in SQL matches no row.
		String sql="DELETE FROM instFormConfig WHERE formName=? AND instituteId="+instituteId;
		
		getDB().execSQL(sql, new Object[]{String.valueOf(formName)});
	}
	
	public void deleteAll(Integer instituteId) {
		String sql="DELETE FROM instFormConfig WHERE instituteId="+instituteId;
		
		getDB().execSQL(sql);
	}
	
	public void deleteAll() {
		String sql="DELETE FROM instFormConfig";
		
		getDB().execSQL(sql);
	}
	
	public InstFormConfigDomain findByFormAndProperty(String formName, String propName, Integer instituteId) {
		
		// A null id becomes the text "null" and is bound as such.
		String tmp_instituteId=String.valueOf(instituteId);
		
		InstFormConfigDomain domain=null;
		StringBuilder sql=new StringBuilder();
		sql.append("SELECT instFormConfigId  instFornConfigId  ,propName ,propValue ,formName ,instituteId ,remark  ");
		sql.append(" FROM instFormConfig  ");
		sql.append(" WHERE formName=?  AND propName=?  AND instituteId=?");
		// Orders by the alias given to instFormConfigId in the select list, so the newest row
		// comes first.
		sql.append(" ORDER BY instFornConfigId DESC ");
		Cursor cursor =getDB().rawQuery(sql.toString(), new String[]{String.valueOf(formName), String.valueOf(propName), tmp_instituteId});
		// Only the first, newest row is mapped; the method returns null when nothing matches.
		if(cursor.moveToNext()){
			domain=new InstFormConfigDomain();
			domain.setInstFormConfigId(cursor.getInt(0));
			domain.setPropName(cursor.getString(1));
			domain.setPropValue(cursor.getString(2));
			domain.setFormName(cursor.getString(3));
			domain.setInstituteId(cursor.getInt(4));
			domain.setRemark(cursor.getString(5));
		}
		cursor.close();
		return domain;
	}

	/**
	 * Returns false when the row is missing, the value is empty or the query fails;
	 * Boolean.parseBoolean gives true only for "true" in any case, so "yes" gives false.
	 */
	public boolean getConfigBoolean(String propName, String formName, Integer instituteId) {
        boolean propValue=false;
	    try{
            String sql="SELECT propValue FROM instformconfig WHERE propName=? AND formName=? AND instituteId="+instituteId+" ORDER BY instFormConfigId DESC";
            Cursor cursor=getDB().rawQuery(sql, new String[]{String.valueOf(propName), String.valueOf(formName)});
            if(cursor.moveToNext()) {
                if(StringUtility.isNotEmpty(cursor.getString(0))) {
                    propValue=Boolean.parseBoolean(cursor.getString(0));
                }
            }
            cursor.close();
        }
        catch(Exception ex){
	        ex.printStackTrace();
        }
	    return propValue;
    }

    /**
     * Returns "" when no row exists, the stored value is empty, or the query throws.
     */
    public String getConfigString(String propName, String formName, Integer instituteId) {
        String propValue="";
	    try{
            String sql="SELECT propValue FROM instformconfig WHERE propName=? AND formName=? AND instituteId="+instituteId+" ORDER BY instFormConfigId DESC";
            Cursor cursor=getDB().rawQuery(sql, new String[]{String.valueOf(propName), String.valueOf(formName)});
            if(cursor.moveToNext()) {
                if(StringUtility.isNotEmpty(cursor.getString(0))) {
                    propValue=cursor.getString(0);
                }
            }
            cursor.close();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return propValue;
    }

    /**
     * The enum's string form is placed in quotes in the SQL text. A stored "12" yields 12, while a
     * non-numeric value throws NumberFormatException, which is caught and leaves the result null.
     */
    public Integer getConfigInt(ConfigPropName propName, String formName, Integer instituteId) {
        Integer propValue=null;
        try{
            String sql="SELECT propValue FROM instformconfig WHERE propName='"+propName+"' AND formName=? AND instituteId="+instituteId+" ORDER BY instFormConfigId DESC";
            Cursor cursor=getDB().rawQuery(sql, new String[]{String.valueOf(formName)});
            if(cursor.moveToNext()) {
                if(StringUtility.isNotEmpty(cursor.getString(0))) {
                    propValue=Integer.parseInt(cursor.getString(0));
                }
            }
            cursor.close();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return propValue;
    }
}
