package net.selsavan.eisdigital.studentparent.dao;

import android.content.Context;

import net.selsavan.eisdigital.db.BaseService;

/**
 * The ottestquestion table. The question order of a test on the device comes from its
 * ottestquestionresult rows, so nothing is read from here.
 */
public class OttestQuestionDao extends BaseService {

	public OttestQuestionDao(Context context) {
		super(context);
	}
}
